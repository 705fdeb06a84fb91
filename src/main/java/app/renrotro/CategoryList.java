/*
 * Keeps categories by name in insertion order; addCategory rejects null and any name already
 * present, returning true only when it stores one.
 */
package app.renrotro;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * CategoryList will hold all the category data  
 */
public class CategoryList 
{
	private Map<String, Category> categories = new LinkedHashMap<String, Category>();

	public boolean addCategory( Category cat )
	{
		boolean bRet = false;

		if(null==cat) return bRet;
		boolean bExist = categories.containsKey(cat.getName());
		if(false==bExist)
		{
			categories.put(cat.getName(), cat);
			bRet = true;
		}


		return bRet;
	}
}
