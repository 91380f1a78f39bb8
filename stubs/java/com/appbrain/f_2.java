/*
 * Stand-in for the AppBrain interstitial builder (ad services are not rebuilt): no interstitial is
 * ever shown, so c(Context) answers false.
 */
package com.appbrain;

import android.content.Context;

public class f_2 {

	public static f_2 a() {
		return new f_2();
	}

	public f_2 a(Context context) {
		return this;
	}

	public boolean c(Context context) {
		return false;
	}
}
