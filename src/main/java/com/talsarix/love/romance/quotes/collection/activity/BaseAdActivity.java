/*
 * Base activity that gives its subclasses an AdMob banner, and optionally an interstitial, through
 * loadAds, and ties the banner to the activity lifecycle. A subclass calls loadAds during its own
 * setup and passes the layout that should hold the banner. The banner is kept in the shared
 * bannerAd field, which onPause, onResume and onDestroy then pause, resume and destroy. Each
 * lifecycle hook checks bannerAd for null, so a subclass that never calls loadAds passes through
 * them unchanged.
 */
package com.talsarix.love.romance.quotes.collection.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talsarix.love.romance.quotes.collection.support.AppConfig;

public class BaseAdActivity extends AppCompatActivity {
	/** Admob Variable*/
	public AdView bannerAd;
	protected InterstitialAd interstitialAd;
	private boolean adsEnabled = false;

	public BaseAdActivity() 
	{
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bannerAd!=null) {
			bannerAd.destroy();
		}
	}

	/**
	 * Builds a smart-size banner, adds it to adlayout and requests an ad. With withInterstitial
	 * true it also creates interstitialAd with the configured unit ID and starts loading it; with
	 * false, interstitialAd is left as it was. Each call replaces bannerAd with a new view.
	 */
	public void loadAds(LinearLayout adlayout, boolean withInterstitial)
	{
		if(withInterstitial)
		{
			bannerAd = new AdView(this);
			bannerAd.setAdUnitId(AppConfig.ADMOB_BANNER_ID);
			bannerAd.setAdSize(AdSize.SMART_BANNER);

			bannerAd.setAdListener(new AdListener()
			{
				//When Ads are loaded set it visible
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					bannerAd.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					// A failed request hides the banner so the empty view takes no space in the
					// layout.
					bannerAd.setVisibility(View.GONE);

				}
			});

			adlayout.addView(bannerAd);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("")
					.addTestDevice("")
					.build();
			bannerAd.loadAd(adRequest);
			// Hidden until an ad has loaded.
			bannerAd.setVisibility(View.GONE);
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(AppConfig.ADMOB_INTERSTITIAL_ID);

			AdRequest adRequest1 = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest1);
		}
		else
		{
			bannerAd = new AdView(this);
			bannerAd.setAdUnitId(AppConfig.ADMOB_BANNER_ID);
			bannerAd.setAdSize(AdSize.SMART_BANNER);
			bannerAd.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					bannerAd.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					bannerAd.setVisibility(View.GONE);
				}
			});

			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("")
					.addTestDevice("")
					.build();
			bannerAd.loadAd(adRequest);
			adlayout.addView(bannerAd);
			bannerAd.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		// The banner is paused before super.onPause and resumed after super.onResume, so it only
		// runs while the activity is in the foreground.
		if (bannerAd!=null)
			bannerAd.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (bannerAd!=null)
			bannerAd.resume();
	}

}
