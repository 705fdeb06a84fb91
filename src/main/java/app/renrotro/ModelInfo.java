/*
 * Plain model fields; Detail, an inner class, needs an enclosing ModelInfo instance.
 */
package app.renrotro;

public class ModelInfo
{
	public String label;


	public String code;

	public String title;
	public String description;

	public class Detail
	{
		public String key;
		public String value;
	}

	public Detail detail;

	public ModelExtra extra;

}
