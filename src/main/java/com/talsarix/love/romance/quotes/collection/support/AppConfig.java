/*
 * Static configuration shared across the app: ad unit IDs, logging switches, access flags and a
 * block of index values, plus stripHtml for plain-text output and CategoryIcons for choosing a
 * category's icon. The derived fields are computed once when the class is initialized, so later
 * changes to the fields they come from do not update them.
 */
package com.talsarix.love.romance.quotes.collection.support;

import android.text.Html;

import com.talsarix.love.romance.quotes.collection.R;

public class AppConfig {

	public static String APP_NAME			= "";
	public static String LOG_TAG			= "";
	public static boolean DEBUG_ENABLED		= false;
	public static boolean LITE_VERSION		= false;
	public static boolean FEATURE_FLAG		= false;
	public static String ADMOB_BANNER_ID	= "";
	public static String ADMOB_INTERSTITIAL_ID = "";
	public static int ACCESS_LEVEL			= 0;
	public static int START_YEAR			= 1911;
	public static String APP_SHARE_TEXT		= "";
	public static final Integer MAX_QUOTES  = 150;

	public static int baseIndex;
	/**
	 * Computed at class initialization while baseIndex still holds its default 0, so index1 to
	 * index11 are 1 to 11 and do not follow later changes to baseIndex.
	 */
	public static int index1    = baseIndex+1;
	public static int index2    = baseIndex+2;
	public static int index3	  = baseIndex+3;
	public static int index4    = baseIndex+4;
	public static int index5		  = baseIndex+5;
	public static int index6		  = baseIndex+6;
	public static int index7		  = baseIndex+7;
	public static int index8		  = baseIndex+8;
	public static int index9		  = baseIndex+9;
	public static int index10		  = baseIndex+10;
	public static int index11		  = baseIndex+11;

	/**
	 * Evaluated once from ACCESS_LEVEL: level 0 makes both false, level 1 gives basic access only,
	 * and level 2 or more gives both.
	 */
	public static boolean hasExtendedAccess	= ACCESS_LEVEL > 1;
	public static boolean hasBasicAccess		= ACCESS_LEVEL > 0;

	public static String[] digits = {String.valueOf(0),String.valueOf(1),
		String.valueOf(2),String.valueOf(3)};

	/** Converts HTML to plain text and replaces every non-ASCII character with a space. */
	public static String stripHtml(String html) {
		String p = Html.fromHtml(html).toString();
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < p.length(); i++) {
			// Any char above 127 becomes one space, so "café" turns into "caf "; chars of 127 and
			// below are kept.
			if (p.charAt(i) > 127) {
				result.append(" ");
			} else {
				result.append(p.charAt(i));
			}
		}
		return result.toString();
	}

	/** Maps a category code to its icon drawable. */
	public static class CategoryIcons {
		public static int getCategoryIcon(int categoryCode)
		{
			switch (categoryCode)
			{
				case 77:
					return R.drawable.cat_icon_flirt;
				case 78:
					return R.drawable.cat_icon_romantic;
				case 79:
					return R.drawable.cat_icon_iloveyou;
				case 80:
					return R.drawable.cat_icon_poem;
				case 81:
					return R.drawable.cat_icon_kiss;
				case 82:
					return R.drawable.cat_icon_quotes;
				case 83:
					return R.drawable.cat_icon_valentine;
				case 84:
					return R.drawable.cat_icon_letter;
				case 85:
					return R.drawable.cat_icon_gifts;
				// Codes 84 and 86 share the letter icon, and any unlisted code falls through to
				// the app icon.
				case 86:
					return R.drawable.cat_icon_letter;
				default:
					return R.drawable.cat_icon_app;
			}
		}
	}
}
