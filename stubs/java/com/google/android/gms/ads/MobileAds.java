/*
 * Stand-in for the ad service's start-up call (ad services are not rebuilt): does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	/**
	 * Does nothing here; the real call starts the ads SDK.
	 */
	public static void initialize(Context context, String applicationCode) {
	}
}
