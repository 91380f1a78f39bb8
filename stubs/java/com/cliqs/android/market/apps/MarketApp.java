/*
 * Stand-in for the maker's market library (not served): the apps that MarketLauncher can open,
 * each by its package name.
 */
package com.cliqs.android.market.apps;

public enum MarketApp {
	LOVEROMANCE("com.talsarix.love.romance.quotes.collection"),
	SMSLIBRARY("com.talsarix.sms.collection");

	public final String packageName;

	MarketApp(String packageName) {
		this.packageName = packageName;
	}
}
