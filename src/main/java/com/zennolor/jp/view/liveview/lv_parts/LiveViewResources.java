/*
 * Holds one static live-view panel layout read from an XML string, answers per-item questions
 * about it, and builds layered bitmaps for items. selectModel decides whether the layout held for
 * a camera model can be reused; if not, loadLayout parses the XML into text maps and a map of
 * PanelItem objects keyed by id. Lookup methods then resolve an item, first from the bitmap cache
 * and otherwise from that map, and choose fixed constants or view-name strings from the item's y/x
 * grid position and substrings of its id. loadBitmap composites an item's image layers, caches the
 * result and counts references, and release drops all of it. setLocale must run before values are
 * read for items that carry per-language lists.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.log.XmlNode;
import app.store.AppContainer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LiveViewResources
{
	/**
	 * Clears the text maps, releases and clears the panel items and the cache, and nulls every
	 * loaded structure and the locale. model is not reset, so a later selectModel with the same
	 * model returns false, because panelTexts is null, and the caller reloads.
	 */
	public static void release()
	{
		if (liveviewTexts != null)
		{
			liveviewTexts.clear();
		}
		if (panelTexts != null)
		{
			panelTexts.clear();
		}
		if (panels != null)
		{
			// An item that loadBitmap also put in the cache is released once here and once more by
			// releaseAll below, which drops both references. For example, refCount 2 after
			// loadBitmap with no caller release goes to 1 here and to 0 in releaseAll, which
			// recycles its bitmap.
			for (PanelItem p : panels.values())
			{
				p.release();
			}
			panels.clear();
		}
		if (bitmapCache != null)
		{
			bitmapCache.releaseAll();
		}

		liveviewTexts = null;
		panelTexts = null;
		panels = null;
		bitmapCache = null;

		locale = null;
	}

	/**
	 * The cache is checked first, and its get also marks the entry most recently used. Cache
	 * entries come from panels via loadBitmap, so both paths read the same object. The fallback to
	 * panels is taken when the entry is absent or its bitmap was recycled and nulled, and it needs
	 * loadLayout to have run since the last release.
	 */
	public static String getGravity(String itemId)
	{
		PanelItem panelitem = null;
		if (bitmapCache != null)
		{
			panelitem = bitmapCache.get(itemId);
		}
		if (panelitem == null || panelitem.bitmap == null)
		{
			panelitem = panels.get(itemId);
			if (panelitem == null)
			{
				// An unknown id gives "" rather than null.
				return "";
			}
		}
		return panelitem.gravity;
	}

	/**
	 * Resolves the item as getGravity does and returns the item's own x_size, or 0 when that
	 * attribute was absent. 1.0f comes back only when no item has this id.
	 */
	public static float getSize(String itemId)
	{
		PanelItem panelitem = null;
		if (bitmapCache != null)
		{
			panelitem = bitmapCache.get(itemId);
		}
		if (panelitem == null || panelitem.bitmap == null)
		{
			panelitem = panels.get(itemId);
			if (panelitem == null)
			{
				return 1.0f;
			}
		}
		return panelitem.size;
	}

	/**
	 * Holds the x_size of the last "panel" element loadLayout read, or "" if no layout has been
	 * read.
	 */
	public static String getPanelWidth()
	{
		return panelWidth;
	}

	/** The number of panel items the layout XML defines, "" before one was read. */
	public static String getLayoutCount()
	{
		return panels == null || panels.isEmpty() ? "" : String.valueOf(panels.size());
	}

	/**
	 * Resolves the item as getGravity does, then chooses a constant from its (y, x) grid position,
	 * and some positions split further by substrings of the id. For example, y=0, x=5 gives
	 * 2131296966 for an id containing "item_52" and 2131296982 for any other id. A position not
	 * listed falls through to 0.
	 */
	public static int getIconResId(String itemId)
	{
		PanelItem panelitem = null;
		if (bitmapCache != null)
		{
			panelitem = bitmapCache.get(itemId);
		}
		if (panelitem == null || panelitem.bitmap == null)
		{
			panelitem = panels.get(itemId);
			if (panelitem == null)
			{
				return 0;
			}
		}
		
		// x and y are floats compared with exact literals. Whole numbers, and the halves used by
		// the other lookups, compare exactly, but a parsed position such as 5.25 matches no
		// branch.
		if (panelitem.y == 0.0)
		{
			if (panelitem.x == 0.0)
			{
				return 2131296960;
			} else if (panelitem.x == 1.0)
			{
				return 2131296971;
			} else if (panelitem.x == 2.0)
			{
				return 2131296972;
			} else if (panelitem.x == 3.0)
			{
				return 2131296965;
			} else if (panelitem.x == 4.0)
			{
				return 2131296975;
			} else if (panelitem.x == 5.0)
			{
				if (itemId.contains("item_52"))
				{
						return 2131296966;
				}
				
				return 2131296982;
			} else if (panelitem.x == 6.0)
			{
				return 2131296979;
			} else if (panelitem.x == 7.0)
			{
				if (itemId.contains("item_53"))
				{
					return 2131296967;
				}
				return 2131296983;
			} else if (panelitem.x == 8.0)
			{
				return 2131296968;
			} else if (panelitem.x == 9.0)
			{
				return 2131296986;
			} else if (panelitem.x == 10.0)
			{
				return 2131296987;
			} else if (panelitem.x == 11.0)
			{
				return 2131296988;
			} else if (panelitem.x == 12.0)
			{
				return 2131296989;
			} else if (panelitem.x == 13.0)
			{
				return 2131296961;
			} else if (panelitem.x == 14.0)
			{
				return 2131296962;
			} else if (panelitem.x == 15.0)
			{
				return 2131296963;
			} else if (panelitem.x == 16.0)
			{
				return 2131296964;
			}
		} else
		{
			// Outside row 0, only rows 11, 1 and 8 are handled here. In rows 1 and 8 only column 0
			// with one specific id returns a nonzero value.
			if (panelitem.y == 11.0)
			{
				if (panelitem.x == 0.0)
				{
					return 2131296944;
				} else if (panelitem.x == 1.0)
				{
					return 2131296949;
				} else if (panelitem.x == 2.0)
				{
					return 2131296950;
				} else if (panelitem.x == 3.0)
				{
					return 2131296951;
				} else if (panelitem.x == 4.0)
				{
					return 2131296952;
				} else if (panelitem.x == 6.0)
				{
					return 2131296953;
				} else if (panelitem.x == 8.0)
				{
					return 2131296954;
				} else if (panelitem.x == 9.0)
				{
					return 2131296955;
				} else if (panelitem.x == 11.0)
				{
					return 2131296956;
				} else if (panelitem.x == 13.0)
				{
					return 2131296957;
				} else if (panelitem.x == 14.0)
				{
					return 2131296958;
				} else if (panelitem.x == 15.0)
				{
					return 2131296959;
				} else if (panelitem.x == 16.0)
				{
					return 2131296945;
				} else if (panelitem.x == 18.0)
				{
					return 2131296946;
				}
			}else if(panelitem.y == 1) {
				if(panelitem.x==0) {
					if(itemId.contains("item_115")) {
						return 2131297063;
					}
				}
			}else if(panelitem.y == 8) {
				if(panelitem.x==0) {
					if(itemId.contains("item_117")) {
						return 2131297061;
					}
				}
			}
		}

		return 0;
	}

	/**
	 * Uses the same resolution as getIconResId, but its grid includes half-step columns such as
	 * 3.5, 5.5 and 7.5. For example, y=0, x=3.5 gives 2131296976 for an id containing "item_11"
	 * and 2131296977 otherwise. Unmatched positions return 0.
	 */
	public static int getSmallIconResId(String itemId)
	{
		PanelItem panelitem = null;
		if (bitmapCache != null)
		{
			panelitem = bitmapCache.get(itemId);
		}
		if (panelitem == null || panelitem.bitmap == null)
		{
			panelitem = panels.get(itemId);
			if (panelitem == null)
			{
				return 0;
			}
		}

		if (panelitem.y == 0.0)
		{
			if (panelitem.x == 0.0)
			{
				return 2131296960;
			} else if (panelitem.x == 1.0)
			{
				return 2131296971;
			} else if (panelitem.x == 2.0)
			{
				return 2131296972;
			} else if (panelitem.x == 3.0)
			{
				return 2131296965;
			} else if (panelitem.x == 3.5)
			{
				// contains is a substring test, so ids such as "item_110" or "item_115" also take
				// this branch.
				if (itemId.contains("item_11"))
				{
					return 2131296976;
				}
				
				return 2131296977;
			} else if (panelitem.x == 5.0)
			{
				return 2131296983;
			} else if (panelitem.x == 5.5)
			{
				return 2131296984;
			} else if (panelitem.x == 6.0)
			{
				return 2131296986;
			} else if (panelitem.x == 7.0)
			{
				return 2131296988;
			} else if (panelitem.x == 8.0)
			{
				return 2131296989;
			} else if (panelitem.x == 9.0)
			{
				return 2131296961;
			} else if (panelitem.x == 10.0)
			{
				return 2131296962;
			} else if (panelitem.x == 11.0)
			{
				return 2131296963;
			}
		} else
		{
			if (panelitem.y == 11)
			{
				if (panelitem.x == 0)
				{
					return 2131296944;
				} else if (panelitem.x == 1)
				{
					return 2131296949;
				} else if (panelitem.x == 2)
				{
					return 2131296950;
				} else if (panelitem.x == 3)
				{
					return 2131296951;
				} else if (panelitem.x == 5)
				{
					return 2131296953;
				} else if (panelitem.x == 7)
				{
					return 2131296956;
				} else if (panelitem.x == 7.5)
				{
					return 2131296956;
				} else if (panelitem.x == 9)
				{
					return 2131296945;
				}
			} else if (panelitem.y == 1)
			{
				if (panelitem.x == 0)
				{
					return 2131297017;
				} else if (panelitem.x == 1)
				{
					return 2131297018;
				} else if (panelitem.x == 2)
				{
					return 2131297009;
				} else if (panelitem.x == 3)
				{
					return 2131297010;
				} else if (panelitem.x == 4)
				{
					// At y=1, x=4 the "item_115" id picks its own constant and every other id at
					// that spot gets the default below.
					if (itemId.contains("item_115"))
					{
						return 2131297012;
					}

					return 2131297011;
				} else if (panelitem.x == 5)
				{
					return 2131296892;
				} else if (panelitem.x == 9)
				{
					return 2131297022;
				} else if (panelitem.x == 10)
				{
					return 2131297023;
				} else if (panelitem.x == 11)
				{
					if (itemId.contains("item_47"))
					{
						return 2131297023;
					} else {
						return 2131297014;
					}
					
				}
			} else if (panelitem.y == 2)
			{
				// Both "item_43" and "item_44" select the same constant here, and all other ids in
				// column 0 get 2131297019.
				if (panelitem.x == 0)
				{
					if (itemId.contains("item_43"))
					{
						return 2131297015;
					}
					if (itemId.contains("item_44"))
					{
						return 2131297015;
					}
					return 2131297019;
				} else if (panelitem.x == 1)
				{
					if (itemId.contains("item_66"))
					{
						return 2131297024;
					}
					return 2131297020;
				} else if (panelitem.x == 2)
				{
					return 2131297016;
				}
			} else if (panelitem.y == 10)
			{
				if (panelitem.x == 0)
				{
					return 2131296999;
				}
			}
		}

		return 0;
	}

	/**
	 * Takes the first value string and cuts it at its first dot. For example, ["base_a.png",
	 * "top.png"] gives "base_a", and "a.b.png" gives "a". It returns "" when the item is unknown,
	 * has no values, or the first value has no dot.
	 */
	public static String getBaseName(String itemId)
	{
		List<String> values = getValues(itemId);
		if (values != null && values.size() > 0)
		{
			int index = values.get(0).indexOf(".");
			if (index > -1)
			{
				return values.get(0).substring(0, index);
			}
		}
		return "";
	}

	/**
	 * Applies the same first-dot cut to every value in order and silently skips values without a
	 * dot. For example, ["x.png", "y", "z.png"] gives ["x", "z"]. An unknown item gives an empty
	 * list, not null.
	 */
	public static List<String> getBaseNames(String itemId)
	{
		List<String> names = new ArrayList<String>();
		List<String> values = getValues(itemId);
		if (values != null && values.size() > 0)
		{
			for (int i = 0; i < values.size(); i++)
			{
				int index = values.get(i).indexOf(".");
				if (index > -1)
				{
					names.add(values.get(i).substring(0, index));
				}
			}
		}
		return names;
	}

	/**
	 * Resolves the item as getGravity does and chooses a constant on the same y/x positions as
	 * getViewName. isTouch changes the result only at row 11, columns 11 and 16, where some ids
	 * get a different constant when isTouch is false.
	 */
	public static int getLargeIconResId(String itemId, boolean isTouch)
	{
		PanelItem panelitem = null;
		if (bitmapCache != null)
		{
			panelitem = bitmapCache.get(itemId);
		}
		if (panelitem == null || panelitem.bitmap == null)
		{
			panelitem = panels.get(itemId);
			if (panelitem == null)
			{
				return 0;
			}
		}

		if (panelitem.y == 0.0)
		{
			if (panelitem.x == 0.0)
			{
				if (itemId.contains("item_07"))
				{
					return 2131296832;
				}
				
				return 2131296817;
			} else if (panelitem.x == 1.0)
			{
				if (itemId.contains("item_38"))
				{
					return 2131296838;
				}
				if (itemId.contains("item_40"))
				{
					return 2131296837;
				}
				
				return 2131296836;
			} else if (panelitem.x == 2.0)
			{
				if (itemId.contains("item_05"))
				{
					return 2131296840;
				}
				if (itemId.contains("item_63"))
				{
					return 2131296841;
				}
				if (itemId.contains("item_64"))
				{
					return 2131296842;
				}
				
				return 2131296839;
			} else if (panelitem.x == 3.0)
			{
				if (itemId.contains("item_119"))
				{
					return 2131296827;
				}
				
				return 2131296826;
			} else if (panelitem.x == 4.0)
			{
				if (itemId.contains("item_82"))
				{
					return 2131296852;
				}
				
				return 2131296844;
			} else if (panelitem.x == 5.0)
			{
				if (itemId.contains("item_101"))
				{
					return 2131296860;
				}
				if (itemId.contains("item_84"))
				{
					return 2131296861;
				}
				// Order matters because contains matches substrings. "item_101" is tested first
				// and gets 2131296860, but an id such as "item_105" contains "item_10" and gets
				// 2131296862.
				if (itemId.contains("item_10"))
				{
					return 2131296862;
				}
				if (itemId.contains("item_114"))
				{
					return 2131296865;
				}
				if (itemId.contains("item_52"))
				{
					return 2131296828;
				}
				
				return 2131296853;
			} else if (panelitem.x == 6.0)
			{
				// In this column "item_10" also matches ids like "item_101", and "item_11" also
				// matches "item_110" to "item_119", so the earlier test wins.
				if (itemId.contains("item_13"))
				{
					return 2131296855;
				}
				if (itemId.contains("item_10"))
				{
					return 2131296856;
				}
				if (itemId.contains("item_11"))
				{
					return 2131296857;
				}
				if (itemId.contains("item_15"))
				{
					return 2131296858;
				}
				if (itemId.contains("item_84"))
				{
					return 2131296859;
				}
				
				return 2131296854;
			} else if (panelitem.x == 7.0)
			{
				if (itemId.contains("item_85"))
				{
					return 2131296870;
				}
				if (itemId.contains("item_61"))
				{
					return 2131296871;
				}
				if (itemId.contains("item_53"))
				{
					return 2131296829;
				}
				
				return 2131296868;
			} else if (panelitem.x == 8.0)
			{
				return 2131296830;
			} else if (panelitem.x == 9.0)
			{
				// This column has no default, so an id without "item_16" or "item_72" falls
				// through to the 0 at the end.
				if (itemId.contains("item_16"))
				{
					return 2131296873;
				}
				if (itemId.contains("item_72"))
				{
					return 2131296879;
				}
			} else if (panelitem.x == 10.0)
			{
				if (itemId.contains("item_71"))
				{
					return 2131296875;
				}
				if (itemId.contains("item_72"))
				{
					return 2131296876;
				}
				if (itemId.contains("item_58"))
				{
					return 2131297431;
				}
				
				return 2131296874;
			} else if (panelitem.x == 11.0)
			{
				return 2131296880;
			} else if (panelitem.x == 12.0)
			{
				if (itemId.contains("item_19"))
				{
					return 2131296884;
				}
				
				return 2131296883;
			} else if (panelitem.x == 13.0)
			{
				if (itemId.contains("item_109"))
				{
					return 2131296831;
				}				
				if (itemId.contains("item_126"))
				{
					return 2131296831;
				}
				
				return 2131296818;
			} else if (panelitem.x == 14.0)
			{
				return 2131296822;
			} else if (panelitem.x == 15.0)
			{
				return 2131296823;
			} else if (panelitem.x == 16.0)
			{
				return 2131296824;
			}
		} else if (panelitem.y == 11.0)
		{
			if (panelitem.x == 0.0)
			{
				if (itemId.contains("item_45"))
				{
					return 2131296780;
				}
				if (itemId.contains("item_94"))
				{
					return 2131296792;
				}
				if (itemId.contains("item_95"))
				{
					return 2131296795;
				}
				
				return 2131296796;
			} else if (panelitem.x == 1.0)
			{
				return 2131296797;
			} else if (panelitem.x == 2.0)
			{
				if (itemId.contains("item_02"))
				{
					return 2131296800;
				}
				if (itemId.contains("item_27"))
				{
					return 2131296801;
				}
				
				return 2131296799;
			} else if (panelitem.x == 3.0)
			{
				if (itemId.contains("item_25"))
				{
					return 2131296803;
				}
				
				return 2131296804;
			} else if (panelitem.x == 4.0)
			{
				return 2131297423;
			} else if (panelitem.x == 6.0)
			{
				if (itemId.contains("item_73"))
				{
					return 2131296805;
				}
				
				return 2131297424;
			} else if (panelitem.x == 8.0)
			{
				// Like column 9 below, this column has no default and other ids return 0.
				if (itemId.contains("item_74"))
				{
					return 2131296808;
				}
				if (itemId.contains("item_32"))
				{
					return 2131296806;
				}
			} else if (panelitem.x == 9.0)
			{
				if (itemId.contains("item_33"))
				{
					return 2131296807;
				}
			} else if (panelitem.x == 11.0)
			{
				// The id tests run in sequence, with the isTouch-guarded tests placed ahead of
				// their plain twins. For example, an "item_59" id returns 2131297425 when isTouch
				// is false and 2131296810 when it is true. Ids matching none of the tests get
				// 2131296809.
				if (itemId.contains("item_113") && !isTouch)
				{
					return 2131297427;
				}
				if (itemId.contains("item_112"))
				{
					return 2131296812;
				}
				if (itemId.contains("item_111") && !isTouch)
				{
					return 2131297426;
				}
				if (itemId.contains("item_110"))
				{
					return 2131296811;
				}
				if (itemId.contains("item_59") && !isTouch)
				{
					return 2131297425;
				}
				if (itemId.contains("item_59"))
				{
					return 2131296810;
				}
				
				return 2131296809;
			} else if (panelitem.x == 13.0)
			{
				return 2131296814;
			} else if (panelitem.x == 14.0)
			{
				return 2131296815;
			} else if (panelitem.x == 15.0)
			{
				return 2131296816;
			} else if (panelitem.x == 16.0)
			{
				// With isTouch true, both "item_46" and "item_45" skip these tests and take
				// 2131296781.
				if (itemId.contains("item_46") && !isTouch)
				{
					return 2131297412;
				}
				if (itemId.contains("item_45") && !isTouch)
				{
					return 2131297413;
				}
				
				return 2131296781;
			} else if (panelitem.x == 18)
			{
				if (itemId.contains("item_106"))
				{
					return 2131296788;
				}
				if (itemId.contains("item_23"))
				{
					return 2131296789;
				}
				
				return 2131296785;
			}
		}else if(panelitem.y == 1) {
			if(panelitem.x==0) {
				if(itemId.contains("item_115")) {
					return 2131297489;
				}
			}
		}else if(panelitem.y == 8) {
			if(panelitem.x==0) {
				if(itemId.contains("item_117")) {
					return 2131296570;
				}
			}
		}

		return 0;
	}

	/**
	 * Resolves the item as getGravity does and chooses a constant on the same y/x positions as
	 * getAltViewName, including the half-step columns. isTouch matters only for "item_59" at y=11,
	 * x=7.5.
	 */
	public static int getPressedIconResId(String itemId, boolean isTouch)
	{
		PanelItem panelitem = null;
		if (bitmapCache != null)
		{
			panelitem = bitmapCache.get(itemId);
		}
		if (panelitem == null || panelitem.bitmap == null)
		{
			panelitem = panels.get(itemId);
			if (panelitem == null)
			{
				return 0;
			}
		}

		if (panelitem.y == 0.0)
		{
			if (panelitem.x == 0.0)
			{
				if (itemId.contains("item_02"))
				{
					return 2131296833;
				}
				
				return 2131296817;
			} else if (panelitem.x == 1.0)
			{
				if (itemId.contains("item_05"))
				{
					return 2131296837;
				}
				
				return 2131296836;
			} else if (panelitem.x == 2.0)
			{
				if (itemId.contains("item_06"))
				{
					return 2131296839;
				}
				
				return 2131296840;
			} else if (panelitem.x == 3.5)
			{
				if (itemId.contains("item_11"))
				{
					return 2131296845;
				}
				
				return 2131296847;
			} else if (panelitem.x == 5.0)
			{
				if (itemId.contains("item_13"))
				{
					return 2131296871;
				}
				
				return 2131296868;
			} else if (panelitem.x == 5.5)
			{
				return 2131296869;
			} else if (panelitem.x == 6.0)
			{
				if (itemId.contains("item_116"))
				{
					return 2131296877;
				}
				
				return 2131296873;
			} else if (panelitem.x == 7.0) 
			{
				if (itemId.contains("item_72"))
				{
					return 2131296882;
				}
				if (itemId.contains("item_71"))
				{
					return 2131296881;
				}
				
				return 2131296880;
			} else if (panelitem.x == 8.0)
			{
				return 2131296883;
			} else if (panelitem.x == 9.0)
			{
				return 2131296818;
			} else if (panelitem.x == 10.0)
			{
				return 2131296822;
			} else if (panelitem.x == 11.0)
			{
				return 2131296823;
			}
		} else
		{
			if (panelitem.y == 11)
			{
				if (panelitem.x == 0)
				{
					if (itemId.contains("item_26"))
					{
						return 2131296780;
					}
					
					return 2131296792;
				} else if (panelitem.x == 1)
				{
					if (itemId.contains("item_62"))
					{
						return 2131296797;
					}
					
					return 2131296798;
				} else if (panelitem.x == 2)
				{
					if (itemId.contains("item_73"))
					{
						return 2131296802;
					}
					
					return 2131297420;
				} else if (panelitem.x == 3)
				{
					return 2131297422;
				} else if (panelitem.x == 5)
				{
					// Only an "item_74" id returns a value here. Other ids at y=11, x=5 fall
					// through to 0.
					if (itemId.contains("item_74"))
					{
						return 2131296805;
					}
				} else if (panelitem.x == 7)

				{
					return 2131296809;
				}
				else if (panelitem.x == 7.5)
				{
					if (itemId.contains("item_59") && !isTouch)
					{
						return 2131297428;
					}
					return 2131296813;
				} else if (panelitem.x == 9)
				{
					if (itemId.contains("item_40"))
					{
						return 2131296783;
					}
					if (itemId.contains("item_38"))
					{
						return 2131296784;
					}
					
					return 2131296781;
				}
			}else if(panelitem.y == 1) {
				if(panelitem.x==0) {
					return 2131296898;
				}else if(panelitem.x==1) {
					return 2131296899;
				}else if(panelitem.x==2) {
					return 2131296888;
				}else if(panelitem.x==3) {
					return 2131296889;
				}else if(panelitem.x==4) {
					if(itemId.contains("item_115")) {
						return 2131296891;
					}
					return 2131296890;
				}else if(panelitem.x==5) {
					return 2131296892;
				}else if(panelitem.x==9) {
					return 2131296903;
				}else if(panelitem.x==10) {
					return 2131297433;
				}else if(panelitem.x==11) {
					if(itemId.contains("item_79")) {
						return 2131296894;
					}
					return 2131296893;
				}
			}else if(panelitem.y == 2) {
				if(panelitem.x==0) {
					if(itemId.contains("item_43")) {
						return 2131296897;
					}
					if(itemId.contains("item_44")) {
						return 2131296895;
					}
					return 2131296900;
				}else if(panelitem.x==1) {
					if(itemId.contains("item_66")) {
						return 2131296904;
					}
					return 2131296901;
				}else if(panelitem.x==2) {
					return 2131296896;
				}
			}else if(panelitem.y == 10) {
				if(panelitem.x==0) {
					if(itemId.contains("item_117")) {
						return 2131296887;
					}
				}
			}
		}

		return 0;
	}

	/**
	 * Returns a view name for the item on the same y/x positions that getLargeIconResId uses. It
	 * returns "" for an unknown item or an unmatched position.
	 */
	public static String getViewName(String itemId, boolean isTouch)
	{
		PanelItem panelitem = null;
		if (bitmapCache != null)
		{
			panelitem = bitmapCache.get(itemId);
		}
		if (panelitem == null || panelitem.bitmap == null)
		{
			panelitem = panels.get(itemId);
			if (panelitem == null)
			{
				return "";
			}
		}

		if (panelitem.y == 0.0)
		{
			if (panelitem.x == 0.0)
			{
				if (itemId.contains("item_07"))
				{
					return "image_view_1_1_2nd";
				}
				
				return "image_view_1_1";
			} else if (panelitem.x == 1.0)
			{
				return "image_view_1_2";
			} else if (panelitem.x == 2.0)
			{
				if (itemId.contains("item_05"))
				{
					return "image_view_1_3_2nd";
				}
				if (itemId.contains("item_63"))
				{
					return "image_view_1_3_3rd";
				}
				if (itemId.contains("item_64"))
				{
					return "image_view_1_3_4th";
				}
				
				return "image_view_1_3";
			} else if (panelitem.x == 3.0)
			{
				return "image_view_1_14";
			} else if (panelitem.x == 4.0)
			{
				if (itemId.contains("item_82"))
				{
					return "image_view_1_4_2nd";
				}
				
				return "image_view_1_4";
			} else if (panelitem.x == 5.0)
			{
				if (itemId.contains("item_101"))
				{
					return "image_view_1_5_2nd";
				}
				if (itemId.contains("item_84"))
				{
					return "image_view_1_5_3rd";
				}
				if (itemId.contains("item_10"))
				{
					return "image_view_1_5_4th";
				}
				if (itemId.contains("item_114"))
				{
					return "image_view_1_5_5th";
				}
				
				return "image_view_1_5";
			} else if (panelitem.x == 6.0)
			{
				if (itemId.contains("item_13"))
				{
					return "image_view_1_5_2_2nd";
				}
				if (itemId.contains("item_10"))
				{
					return "image_view_1_5_2_3rd";
				}
				if (itemId.contains("item_11"))
				{
					return "image_view_1_5_2_4th";
				}
				if (itemId.contains("item_15"))
				{
					return "image_view_1_5_2_5th";
				}
				if (itemId.contains("item_84"))
				{
					return "image_view_1_5_2_6th";
				}
				
				return "image_view_1_5_2";
			} else if (panelitem.x == 7.0)
			{
				if (itemId.contains("item_53"))
				{
					return "image_view_1_16";
				}
				if (itemId.contains("item_85"))
				{
					return "image_view_1_6_2nd";
				}
				if (itemId.contains("item_61"))
				{
					return "image_view_1_6_3rd";
				}
				
				return "image_view_1_6";
			} else if (panelitem.x == 8.0)
			{
				return "image_view_1_17";
			} else if (panelitem.x == 9.0)
			{
				// Ids without "item_16" or "item_72" at this position fall through to the final
				// "".
				if (itemId.contains("item_16"))
				{
					return "image_view_1_7";
				}
				if (itemId.contains("item_72"))
				{
					return "image_view_1_7_top";
				}
			} else if (panelitem.x == 10.0)
			{
				if (itemId.contains("item_71"))
				{
					return "image_view_1_7_2_2nd";
				}
				if (itemId.contains("item_72"))
				{
					return "image_view_1_7_2_3rd";
				}
				
				return "image_view_1_7_2";
			} else if (panelitem.x == 11.0)
			{
				return "image_view_1_8";
			} else if (panelitem.x == 12.0)
			{
				if (itemId.contains("item_19"))
				{
					return "image_view_1_9_2nd";
				}
				
				return "image_view_1_9";
			} else if (panelitem.x == 13.0)
			{
				if (itemId.contains("item_109"))
				{
					return "image_view_1_19";
				}				
				
				return "image_view_1_10";
			} else if (panelitem.x == 14.0)
			{
				return "image_view_1_11";
			} else if (panelitem.x == 15.0)
			{
				return "image_view_1_12";
			} else if (panelitem.x == 16.0)
			{
				return "image_view_1_13";
			}
		} else if (panelitem.y == 11.0)
		{
			if (panelitem.x == 0.0)
			{
				if (itemId.contains("item_45"))
				{
					return "image_view_12_1";
				}
				if (itemId.contains("item_94"))
				{
					return "image_view_12_1_2nd";
				}
				if (itemId.contains("item_95"))
				{
					return "image_view_12_1_top";
				}
				
				return "image_view_12_1_top_2nd";
			} else if (panelitem.x == 1.0)
			{
				return "image_view_12_2";
			} else if (panelitem.x == 2.0)
			{
				if (itemId.contains("item_02"))
				{
					return "image_view_12_3_2nd";
				}
				if (itemId.contains("item_27"))
				{
					return "image_view_12_3_3rd";
				}
				
				return "image_view_12_3";
			} else if (panelitem.x == 3.0)
			{
				if (itemId.contains("item_25"))
				{
					return "image_view_12_4";
				}
				
				return "image_view_12_4_top";
			} else if (panelitem.x == 4.0)
			{
				return "text_view_12_5";
			} else if (panelitem.x == 6.0)
			{
				if (itemId.contains("item_73"))
				{
					return "image_view_12_6_top";
				}
				
				return "text_view_12_6";
			} else if (panelitem.x == 8.0)
			{
				if (itemId.contains("item_74"))
				{
					return "image_view_12_7_top";
				}
				if (itemId.contains("item_32"))
				{
					return "image_view_12_7";
				}
			} else if (panelitem.x == 9.0)
			{
				if (itemId.contains("item_33"))
				{
					return "image_view_12_7_2";
				}
			} else if (panelitem.x == 11.0)
			{
				// The isTouch-guarded tests yield "text_view_" names and their touch twins yield
				// "image_view_" names. For example, an "item_59" id gives "text_view_12_8" without
				// touch and "image_view_12_8_2nd" with touch.
				if (itemId.contains("item_113") && !isTouch)
				{
					return "text_view_12_8_3rd";
				}
				if (itemId.contains("item_112"))
				{
					return "image_view_12_8_4th";
				}
				if (itemId.contains("item_111") && !isTouch)
				{
					return "text_view_12_8_2nd";
				}
				if (itemId.contains("item_110"))
				{
					return "image_view_12_8_3rd";
				}
				if (itemId.contains("item_59") && !isTouch)
				{
					return "text_view_12_8";
				}
				if (itemId.contains("item_59"))
				{
					return "image_view_12_8_2nd";
				}
				
				return "image_view_12_8";
			} else if (panelitem.x == 13.0)
			{
				return "image_view_12_9";
			} else if (panelitem.x == 14.0)
			{
				return "image_view_12_9_2";
			} else if (panelitem.x == 15.0)
			{
				return "image_view_12_9_3";
			} else if (panelitem.x == 16.0)
			{
				if (itemId.contains("item_46") && !isTouch)
				{
					return "text_view_12_10";
				}
				if (itemId.contains("item_45") && !isTouch)
				{
					return "text_view_12_10_2nd";
				}
				
				return "image_view_12_10";
			} else if (panelitem.x == 18.0)
			{
				if (itemId.contains("item_106"))
				{
					return "image_view_12_11_top";
				}
				if (itemId.contains("item_23"))
				{
					return "image_view_12_11_top_2nd";
				}
				
				return "image_view_12_11";
			}
		}else if(panelitem.y == 1) {
			if(panelitem.x==0) {
				if(itemId.contains("item_115")) {
					return "top_down1_left_id_5";
				}
			}
		}else if(panelitem.y == 8) {
			if(panelitem.x==0) {
				if(itemId.contains("item_117")) {
					return "bottom_up1_left_id_0";
				}
			}
		}

		return "";
	}

	/**
	 * Returns a second view name for the item on the same positions as getPressedIconResId,
	 * including half-step columns. It returns "" when the item is unknown or the position is
	 * unmatched.
	 */
	public static String getAltViewName(String itemId, boolean isTouch)
	{
		PanelItem panelitem = null;
		if (bitmapCache != null)
		{
			panelitem = bitmapCache.get(itemId);
		}
		if (panelitem == null || panelitem.bitmap == null)
		{
			panelitem = panels.get(itemId);
			if (panelitem == null)
			{
				return "";
			}
		}

		if (panelitem.y == 0.0)
		{
			if (panelitem.x == 0.0)
			{
				if (itemId.contains("item_02"))
				{
					return "image_view_1_1_3rd";
				}
				
				return "image_view_1_1";
			} else if (panelitem.x == 1.0)
			{
				if (itemId.contains("item_05"))
				{
					return "image_view_1_2_2nd";
				}
				
				return "image_view_1_2";
			} else if (panelitem.x == 2.0)
			{
				if (itemId.contains("item_06"))
				{
					return "image_view_1_3";
				}
				
				return "image_view_1_3_2nd";
			} else if (panelitem.x == 3.5)
			{
				if (itemId.contains("item_11"))
				{
					return "image_view_1_4_1";
				}
				
				return "image_view_1_4_2";
			} else if (panelitem.x == 5.0)
			{
				if (itemId.contains("item_13"))
				{
					return "image_view_1_6_3rd";
				}
				
				return "image_view_1_6";
			} 
			else if (panelitem.x == 5.5)
			{
				return "image_view_1_6_2";
			}
			else if (panelitem.x == 6.0)
			{
				if (itemId.contains("item_116"))
				{
					return "image_view_1_7_2nd";
				}
				
				return "image_view_1_7";
			} else if (panelitem.x == 7.0) 
			{
				if (itemId.contains("item_72"))
				{
					return "image_view_1_8_top";
				}
				if (itemId.contains("item_71"))
				{
					return "image_view_1_8_3rd";
				}
				
				return "image_view_1_8";
			} else if (panelitem.x == 8.0)
			{
				return "image_view_1_9";
			} else if (panelitem.x == 9.0)
			{
				return "image_view_1_10";
			} else if (panelitem.x == 10.0)
			{
				return "image_view_1_11";
			} else if (panelitem.x == 11.0)
			{
				return "image_view_1_12";
			}
		} else if (panelitem.y == 11.0)
		{
			if (panelitem.x == 0.0)
			{
				if (itemId.contains("item_26"))
				{
					return "image_view_12_1";
				}
				
				return "image_view_12_1_2nd";
			} else if (panelitem.x == 1.0)
			{
				if (itemId.contains("item_62"))
				{
					return "image_view_12_2";
				}
				
				return "image_view_12_2_2nd";
			} else if (panelitem.x == 2.0)
			{
				if (itemId.contains("item_73"))
				{
					return "image_view_12_3_top";
				}
				
				return "text_view_12_3";
			} else if (panelitem.x == 3.0)
			{
				return "text_view_12_4";
			} else if (panelitem.x == 5.0)
			{
				if (itemId.contains("item_74"))
				{
					return "image_view_12_6_top";
				}
			} else if (panelitem.x == 7.0)
			{
				return "image_view_12_8";
			}
			else if (panelitem.x == 7.5)
			{
				// For "item_59" without touch the name is a text view. With touch, or for any
				// other id, it is the image view.
				if (itemId.contains("item_59") && !isTouch)
				{
					return "text_view_12_8_5_2";
				}
				
				return "image_view_12_8_5_2";
			}
			else if (panelitem.x == 9.0)
			{
				if (itemId.contains("item_40"))
				{
					return "image_view_12_10_3rd";
				}
				if (itemId.contains("item_38"))
				{
					return "image_view_12_10_top_2nd";
				}
				
				return "image_view_12_10";
			}
		}else if(panelitem.y == 1) {
			if(panelitem.x==0) {
				return "image_view_top_down2_2";
			}else if(panelitem.x==1) {
				return "image_view_top_down2_3";
			}else if(panelitem.x==2) {
				return "image_view_top_down1_1";
			}else if(panelitem.x==3) {
				return "image_view_top_down1_2";
			}else if(panelitem.x==4) {
				if(itemId.contains("item_115")) {
					return "image_view_top_down1_3_2nd";
				}
				return "image_view_top_down1_3";
			}else if(panelitem.x==5) {
				return "image_view_top_down1_4";
			}else if(panelitem.x==9) {
				return "image_view_top_down2_8";
			}else if(panelitem.x==10) {
				return "text_view_top_down2_8";
			}else if(panelitem.x==11) {
				if(itemId.contains("item_79")) {
					return "image_view_top_down1_5_2nd";
				}
				return "image_view_top_down1_5";
			}
		}else if(panelitem.y == 2) {
			if(panelitem.x==0) {
				if(itemId.contains("item_43")) {
					return "image_view_top_down2_1_2nd";
				}
				if(itemId.contains("item_44")) {
					return "image_view_top_down2_1";
				}
				return "image_view_top_down2_4";
			}else if(panelitem.x==1) {
				if(itemId.contains("item_66")) {
					return "image_view_top_down2_9";
				}
				return "image_view_top_down2_5";
			}else if(panelitem.x==2) {
				return "image_view_top_down2_10";
			}
		}else if(panelitem.y == 10) {
			if(panelitem.x==0) {
				if(itemId.contains("item_117")) {
					return "image_view_bottom_up1_1";
				}
			}
		}

		return "";
	}

	/**
	 * Sets the key used to pick an item's per-language value list. It must be non-null before
	 * getValues reaches an item that has localizedValues, since that path calls locale.equals, and
	 * release clears it again.
	 */
	public static void setLocale(String locale)
	{
		LiveViewResources.locale = locale;
	}

	private static String locale;

	/**
	 * When true, getValues looks up the locale in localizedValues directly, even for the French
	 * keys below.
	 */
	private static boolean localeOverride;

	/**
	 * These keys are compared exactly, so a locale such as "fr-FR" is not among them and is looked
	 * up in localizedValues like any other locale.
	 */
	private static String frLocale = "fr";
	private static String frCaLocale = "fr_CA";
	private static String frCaHyphenLocale = "fr-CA";

	/**
	 * Returns false and releases all loaded state when a different model is requested. With the
	 * same model it returns whether texts were loaded, so a false result tells the caller to call
	 * loadLayout.
	 */
	public static boolean selectModel(CameraModel camraModel)
	{
		if (model != camraModel)
		{
			release();
			return false;
		}
		return panelTexts != null;
	}

	/**
	 * Replaces all layout state with what the XML holds. Its "panelset" element may contain
	 * "panellist" and "liveview" text lists and any number of "panel" elements, whose item
	 * children become PanelItem entries keyed by id.
	 */
	public static void loadLayout(String xml, CameraModel camraModel)
	{
		// Any exception, such as a NumberFormatException from parsePanels, silently ends parsing,
		// and the maps keep whatever was read up to that point.
		try
		{
			// model and the fresh maps are assigned before parsing, so even after a failed parse
			// selectModel with the same model returns true, because panelTexts is already
			// non-null.
			model = camraModel;
			panelTexts = new HashMap<String, String>();
			liveviewTexts = new HashMap<String, String>();
			panels = new HashMap<String, PanelItem>();
			// The old cache is released before it is replaced, dropping the references it held to
			// bitmaps of the previous layout.
			if (bitmapCache != null)
			{
				bitmapCache.releaseAll();
			}
			// PanelSpec, PanelItem and BitmapLruCache are non-static inner classes, so an outer
			// instance is created only to construct them.
			LiveViewResources outer = new LiveViewResources();
			bitmapCache = outer.new BitmapLruCache();
			XmlNode root = XmlNode.parse(xml);
			if (root != null && root.getChildren() != null)
			{
				XmlNode down_panelset = null;
				// Only the first "panelset" child is used, and later ones are ignored.
				for (XmlNode node : root.getChildren())
				{
					if (node.getName().equals("panelset"))
					{
						down_panelset = node;
						break;
					}
				}

				// Without a "panelset", the maps stay empty, and getLayoutCount then returns "".
				if (down_panelset == null)
				{
					return;
				}

				for (XmlNode node : down_panelset.getChildren())
				{
					if (node.getName().equals("panellist"))
					{
						parseTexts(panelTexts, node.getChildren());
					} else if (node.getName().equals("liveview"))
					{
						parseTexts(liveviewTexts, node.getChildren());
					} else if (node.getName().equals("panel"))
					{
						node.getAttribute("id");
						node.getAttribute("x_pos");
						// panelY is static and parsePanels reads it for children that lack y_pos,
						// so it is set before that call. Each "panel" element overwrites it.
						panelY = node.getAttribute("y_pos");
						panelWidth = node
								.getAttribute("x_size");
						parsePanels(panels, node.getChildren());
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Maps each child's element name to its text. A repeated name keeps the text of the last
	 * occurrence.
	 */
	private static void parseTexts(Map<String, String> texts,
			List<XmlNode> nodes)
	{
		for (XmlNode node : nodes)
		{
			texts.put(node.getName(), node.getText());
		}
	}

	/**
	 * Returns null for an unknown id. Otherwise it picks a per-language list when the item has
	 * localizedValues, and falls back to the item's default values.
	 */
	public static List<String> getValues(String itemId)
	{
		PanelItem panelItem = panels.get(itemId);
		if (panelItem == null)
		{
			return null;
		}
		List<String> values = null;
		// Items whose values were given as attributes on the item element have no localizedValues
		// and always return their plain values.
		if (panelItem.localizedValues != null)
		{
			if (localeOverride)
			{
				values = panelItem.localizedValues.get(locale);
			} else 
				if(locale.equals(frLocale) // French locales use the default values
					|| locale.equals(frCaLocale)
					|| locale.equals(frCaHyphenLocale))
			{
				values = panelItem.values;
			} 
			else 
			{
				values = panelItem.localizedValues.get(locale);
			}
		}
		// A locale with no list of its own, for example "ja" when only "de" was given, falls back
		// to the default list, which may itself be null if no "default" child existed.
		if (values == null)
		{
			values = panelItem.values;
		}
		return values;
	}

	/**
	 * Builds a PanelSpec from each panel child's position, gravity and folder attributes and hands
	 * it to parseItems with that child's own children. A malformed number here throws out to
	 * loadLayout's catch, which stops parsing the remaining panels.
	 */
	private static void parsePanels(Map<String, PanelItem> panels,
			List<XmlNode> nodes)
	{
		LiveViewResources outer = new LiveViewResources();
		if (nodes != null)
		{
			for (XmlNode node : nodes)
			{
				PanelSpec spec = outer.new PanelSpec();
				spec.id = node.getAttribute("id");

				String x = node.getAttribute("x_pos");
				if (x != null)
				{
					spec.x = Float.parseFloat(x);
				}
				String y = node.getAttribute("y_pos");
				if (y != null)
				{
					spec.y = Float.parseFloat(y);
				}
				else
				{
					// A child without y_pos inherits the enclosing panel element's y_pos. If that
					// is absent as well, y stays 0.
					if (panelY != null)
					{
						spec.y = Float.parseFloat(panelY);
					}
				}

				String x_size = node.getAttribute("x_size");
				if (x_size != null)
				{
					spec.size = Float.parseFloat(x_size);
				}

				if (node.getAttribute("folder") != null)
				{
					spec.folder = node.getAttribute("folder");
				}

				if (node.getAttribute("gravity") != null)
				{
					spec.gravity = node.getAttribute("gravity");
				}

				parseItems(panels, spec, node.getChildren());
			}
		}
	}

	/**
	 * Turns each child into a PanelItem and stores it in panels under its id. x, y and gravity
	 * come from the spec, while size, type and folder come from the item element itself.
	 */
	private static void parseItems(Map<String, PanelItem> panels,
			PanelSpec spec, List<XmlNode> nodes)
	{
		LiveViewResources outer = new LiveViewResources();
		if (nodes != null)
		{
			for (XmlNode node : nodes)
			{
				// A NumberFormatException from this item's x_size skips only this item, and its
				// siblings are still parsed.
				try
				{
					PanelItem item = outer.new PanelItem();
					item.id = node.getAttribute("id");
					item.type = node.getAttribute("type");
					item.x = spec.x;
					item.y = spec.y;
					
					String x_size = node.getAttribute("x_size");
					if (x_size != null)
					{
						item.size = Float.parseFloat(x_size);
					}
					item.folder = node.getAttribute("folder");
					item.gravity = spec.gravity;
					// Without children, values come from numbered attributes read until the first
					// gap. For example, value1, value2 and value4 yield only the first two.
					if (node.getChildren() == null)
					{
						item.values = new LinkedList<String>();
						int j = 1;
						for (;;)
						{
							String value = node.getAttribute("value"
									+ Integer.toString(j));
							if (value == null)
							{
								break;
							}
							item.values.add(value);
							++j;
						}
					} else
					{
						parseLocalizedValues(item, node.getChildren());
					}
					// A repeated id replaces the earlier item in the map.
					panels.put(item.id, item);
				}
				catch (NumberFormatException ex)
				{
				}
			}
		}
	}

	/**
	 * Each child gives one list read from value1, value2 and so on up to the first gap. lang
	 * "default" makes it the item's plain values, any other lang is stored under that key, and a
	 * child without lang is dropped.
	 */
	private static void parseLocalizedValues(PanelItem item,
			List<XmlNode> nodes)
	{
		item.localizedValues = new HashMap<String, List<String>>();
		for (XmlNode node : nodes)
		{
			try
			{
				String lang = node.getAttribute("lang");
				List<String> list = new LinkedList<String>();
				int j = 1;
				for (;;)
				{
					String value = node.getAttribute("value"
							+ Integer.toString(j));
					if (value == null)
					{
						break;
					}
					list.add(value);
					++j;
				}
				if (lang != null)
				{
					if (lang.equals("default"))
					{
						item.values = list;
					} else
					{
						item.localizedValues.put(lang, list);
					}
				}
			}
			catch (NumberFormatException ex)
			{
			}
		}
	}

	/**
	 * Returns the item with its composited bitmap, building the bitmap when the cache has none,
	 * and counts one more reference per call. It returns null when the id is not cached and has no
	 * values.
	 */
	public static PanelItem loadBitmap(Class clazz, String itemId)
	{
		Paint paint = new Paint();
		PanelItem item = null;
		if (bitmapCache != null)
		{
			item = bitmapCache.get(itemId);
		}
		// A cached item whose bitmap was recycled to null is rebuilt in place rather than
		// replaced.
		if (item == null || item.bitmap == null)
		{
			List<String> values = getValues(itemId);
			if (values != null)
			{
				if (item == null)
				{
					item = panels.get(itemId);
				}
				Bitmap bitmap = null;
				Canvas canvas = null;
				for (String name : values)
				{
					// Each layer is looked up on the classpath under /res/drawable-hdpi/ first,
					// then through AppContainer. A name found in neither place is skipped.
					InputStream is = clazz
							.getResourceAsStream("/res/drawable-hdpi/" + name);
					if (is == null)
					{
						is = AppContainer.openDrawable(name);
					}

					if (is != null)
					{
						// The canvas takes the size of the first layer found. Later layers are
						// drawn at the top-left, so any part beyond that size is cut off.
						if (bitmap == null)
						{
							// The first layer only sizes the canvas; the stream is reopened to draw it
							BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inJustDecodeBounds = true;
							BitmapFactory.decodeStream(is, null, opts);
							opts.inJustDecodeBounds = false;
							bitmap = Bitmap.createBitmap(opts.outWidth,
									opts.outHeight, Bitmap.Config.ARGB_8888);
							canvas = new Canvas(bitmap);

							try
							{
								is.close();
							} catch (IOException ex)
							{
							}
							is = clazz.getResourceAsStream("/res/drawable-hdpi/"
									+ name);
							if (is == null)
							{
								is = AppContainer.openDrawable(name);
							}
						}
						// Layers are drawn in list order, so later values appear on top of earlier
						// ones.
						Bitmap tmp = BitmapFactory.decodeStream(is);
						try
						{
							is.close();
						} catch (IOException ex)
						{
						}
						canvas.drawBitmap(tmp, 0, 0, paint);
						// The decoded layer is recycled at once, since its pixels are already on
						// the canvas.
						tmp.recycle();
					}
				}
				// If no layer could be opened, bitmap stays null and the next call tries to build
				// it again.
				item.bitmap = bitmap;
				// refCount is set to 1 here and incremented below, so a freshly built item holds
				// 2: one for the cache and one for this caller.
				item.refCount = 1;
				bitmapCache.put(itemId, item);
			}
		}
		// Cache hits also add one, so every successful call must be matched by one release by its
		// caller.
		if (item != null)
		{
			item.refCount++;
		}
		return item;
	}

	/**
	 * Holds the attributes read from one panel child while its items are parsed.
	 */
	public class PanelSpec
	{
		public String id;
		public float x;
		public float y;
		public float size;
		public String folder;
		public String gravity;
	}

	/**
	 * One panel item. values is the default ordered list of layer file names and localizedValues
	 * holds lists per language. refCount counts holders of bitmap, and the bitmap is recycled when
	 * the count returns to zero.
	 */
	public class PanelItem
	{
		public int refCount;
		public String id;
		public List<String> values;
		public Map<String, List<String>> localizedValues;
		public String type;
		public float x;
		public float y;
		public float size;
		public String folder;
		public String gravity;
		public Bitmap bitmap;

		/**
		 * Only a positive count is decremented, so extra releases do nothing. For example, with a
		 * count of 1, one call recycles and nulls bitmap, and a further call leaves it unchanged.
		 */
		public void release()
		{
			if (refCount > 0)
			{
				refCount--;
				if (refCount == 0)
				{
					if (bitmap != null && !bitmap.isRecycled())
					{
						bitmap.recycle();
						bitmap = null;
					}
				}
			}
		}
	}

	// Access-ordered cache that releases an item whenever it is replaced, removed or evicted
	private class BitmapLruCache extends LinkedHashMap<String, PanelItem>
	{
		private static final long serialVersionUID = -7666033113016742448L;

		/**
		 * Once a put grows the map past this many entries, the eldest entry is released and
		 * evicted.
		 */
		int maxSize = 50;

		/**
		 * 50 is only the initial capacity. The map keeps insertion order, and get's re-insertion
		 * is what moves a used entry to the newest end.
		 */
		public BitmapLruCache()
		{
			super(50);
		}

		/**
		 * A hit is removed and put back through the superclass methods, so it moves to the newest
		 * end without being released.
		 */
		@Override
		public synchronized PanelItem get(Object key)
		{
			PanelItem item = super.get(key);
			if (null != item)
			{
				super.remove(key);
				super.put((String) key, item);
			}
			return item;
		}

		/**
		 * Replacing an entry with a different item releases the old one, while putting the same
		 * object again does not lower its count. It returns the previous item, or null.
		 */
		@Override
		public synchronized PanelItem put(String key, PanelItem value)
		{
			PanelItem old = super.get(key);
			if (old != null)
			{
				if (old != value)
				{
					old.release();
				}
				super.remove(key);
			}
			super.put(key, value);
			return old;
		}

		/**
		 * Releases the stored item before removing it and returns it, or null when the key was
		 * absent.
		 */
		@Override
		public synchronized PanelItem remove(Object key)
		{
			PanelItem item = super.get(key);
			if (item != null)
			{
				item.release();
			}
			return super.remove(key);
		}

		/**
		 * Releases every stored item once and empties the map.
		 */
		public synchronized void releaseAll()
		{
			for (PanelItem item : this.values())
			{
				item.release();
			}
			this.clear();
		}

		/**
		 * The superclass calls this after each insert. For example, the 51st entry makes size 51 >
		 * 50, so the eldest is released and then dropped.
		 */
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, PanelItem> eldest)
		{
			boolean ret = this.size() > maxSize;
			if (ret)
			{
				eldest.getValue().release();
			}
			return ret;
		}
	}

	/**
	 * Compared by identity in selectModel to decide whether the loaded layout can be kept.
	 */
	public enum CameraModel
	{
		GH3, Mirrorless, Mirrorless2, Mirrorless3, Mirrorless4, Mirrorless5, Mirrorless6, Compact
	};

	/**
	 * Filled from the "liveview" list. Like the other three structures, it is created in
	 * loadLayout and nulled in release.
	 */
	private static Map<String, String> liveviewTexts;
	/**
	 * Filled from the "panellist" list. Its being non-null is what selectModel treats as a layout
	 * being loaded.
	 */
	private static Map<String, String> panelTexts;
	/**
	 * Holds every parsed item keyed by its id attribute. The lookups fall back to it when the
	 * cache has no usable entry.
	 */
	private static Map<String, PanelItem> panels;
	private static BitmapLruCache bitmapCache;

	/**
	 * The model whose layout is loaded. It is set at the start of loadLayout and only compared in
	 * selectModel.
	 */
	private static CameraModel model;
	/**
	 * Holds the y_pos of the panel element being parsed. parsePanels uses it for child panels that
	 * have no y_pos of their own.
	 */
	private static String panelY = "";
	private static String panelWidth = "";
}
