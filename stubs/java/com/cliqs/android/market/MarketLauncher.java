/*
 * Stand-in for the maker's market library (not served): opens an app's store page with
 * ACTION_VIEW on market://details?id=<package>.
 */
package com.cliqs.android.market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cliqs.android.market.apps.MarketApp;

public class MarketLauncher {

	public static void rateApp(Context context, MarketApp app) {
		showApp(context, app);
	}

	public static void showApp(Context context, MarketApp app) {
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + app.packageName)));
	}
}
