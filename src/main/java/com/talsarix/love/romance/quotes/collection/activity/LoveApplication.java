/*
 * Application class holding process-wide static state shared by the activities, such as load
 * flags, category ID sets and display settings.
 */
package com.talsarix.love.romance.quotes.collection.activity;

import android.app.Application;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class LoveApplication extends Application {
	public static boolean dataLoaded = false;
	public static boolean isInitialized = false;
	public static String cachedCategories = "";
	public static int backgroundStyle;
	/**
	 * 7*24*60*60*1000 = 604,800,000 ms, small enough for the int arithmetic before it is widened
	 * to long.
	 */
	public static long weekInMillis = 7*24*60*60*1000;

	public static String fontPath = "fonts/robotoregular.ttf";

	public static String[] facebookPermissions = new String[] {
		"offline_access", "publish_stream", "user_photos"
	}; 
	
	public static Set<Integer> favoriteIds = new HashSet<Integer>();
	public static Set<Integer> updatedCategoryIds = new HashSet<Integer>();
	
	private static Object[] possibleObjects = new Object[0];

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * regex is used as a set of delimiter characters, not as a regular expression. For example
	 * "3,5,3" with "," gives {3,5}, and an empty string gives an empty set. A non-numeric token
	 * throws NumberFormatException.
	 */
	public static Set<Integer> parseIdSet(String data, String regex) {
		Set<Integer> set = new HashSet<Integer>();
		StringTokenizer st = new StringTokenizer(data, regex);
		while (st.hasMoreTokens())
			set.add(Integer.valueOf(st.nextToken()));
		return set;
	}

}
