/*
 * Three public String fields, null until a caller assigns them.
 */
package app.renrotro;

public class Triple {
	public String second;
	public String first;
	public String third;
}
