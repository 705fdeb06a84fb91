/*
 * Named category holding entries by key in insertion order; addEntry returns true only when it
 * stores a new, non-null entry.
 */
package app.renrotro;

import java.util.LinkedHashMap;
import java.util.Map;

public class Category
{
	private String name;
	private String description;

    Map<String, Entry> entries;
    
    public Category(String name, String description)
    {
		this.name = name;
		this.description = description;
		entries = new LinkedHashMap<String, Entry>();
	}
    
	public boolean addEntry(Entry ent)
	{
		boolean bRet = false;
		if(ent==null) return bRet;
		// The first entry with a key wins; a later duplicate is left out and false is returned.
		boolean bExist = entries.containsKey(ent.getKey());
		if(false==bExist)
		{
			entries.put(ent.getKey(), ent);
			bRet = true;
		}
		return bRet;
	}
	
	public String getName()
	{
		return name;
	}

	/** One entry of a category, kept under its key. */
	public static class Entry
	{
		private final String key;

		public Entry(String key)
		{
			this.key = key;
		}

		public String getKey()
		{
			return key;
		}
	}
}
