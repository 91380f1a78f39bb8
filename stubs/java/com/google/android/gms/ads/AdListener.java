/*
 * Stand-in for the ad service's listener (ad services are not rebuilt).
 */
package com.google.android.gms.ads;

/**
 * Unlike the real AdListener, this one has no onAdOpened.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
