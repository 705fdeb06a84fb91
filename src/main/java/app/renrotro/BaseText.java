package app.renrotro;

/**
Base class for a text with a title 
*/  
public class BaseText 
{
	protected String title;
	protected String text;

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	/**
	 * Setters store values as given, without checks; fields start null.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	public void setText(String text) {
		this.text = text;
	}
}
