/*
 * Stand-in for the ad service's banner sizes (ad services are not rebuilt).
 */
package com.google.android.gms.ads;

public class AdSize {

	/**
	 * Unlike the real AdSize, this holds no width or height.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}
