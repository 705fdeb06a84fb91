/*
 * Holds the five attributes ApliListParser reads from one apli element.
 */
package app.renrotro;

public class AppliEntry
{

    public String os;
    public String version;
    public String osMin;
    public String osMax;
    public String url;

}
