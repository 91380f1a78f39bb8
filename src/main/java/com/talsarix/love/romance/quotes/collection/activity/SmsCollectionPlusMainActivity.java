/*
 * Main screen that shows the quote categories in a list fragment, takes its background from shared
 * preferences, and runs banner, interstitial and exit-time ads. onCreate must run first: it fills
 * the static fragmentManager, appContext and prefs that the static helpers openCategoryApp,
 * buildAppIntent, isPackageInstalled and getBackgroundStyle read. The nested CategoryListFragment
 * loads categories through a CursorLoader whose URI depends on the static categoryType. It reports
 * each click to the activity, so the click counts towards an interstitial, and opens the chosen
 * category in a detail fragment tagged "QuotesList". A preference listener redraws the background
 * and the visible list when the background color setting changes.
 */
package com.talsarix.love.romance.quotes.collection.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.appbrain.f_2;
import com.cliqs.android.market.MarketLauncher;
import com.cliqs.android.market.apps.MarketApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.talsarix.love.romance.quotes.collection.R;
import com.talsarix.love.romance.quotes.collection.categories.CategoryCursorAdapter;
import com.talsarix.love.romance.quotes.collection.categories.InstallAppDialogFragment;
import com.talsarix.love.romance.quotes.collection.categories.QuotesListFragment;
import com.talsarix.love.romance.quotes.collection.listeners.Callbacks;
import com.talsarix.love.romance.quotes.collection.preferences.SmsPreferenceActivity;
import com.talsarix.love.romance.quotes.collection.providers.SMSContentProvider;
import com.talsarix.love.romance.quotes.collection.support.AppConfig;

import java.util.Random;

public class SmsCollectionPlusMainActivity extends BaseAdActivity implements
		Callbacks.ItemClickListener {

	/**
	 * Static so the static helpers below can reach them; all three are set in onCreate and stay
	 * null until then.
	 */
	private static FragmentManager fragmentManager;
	private static Context appContext;
	private static SharedPreferences prefs;
	private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
	/**
	 * Selects which category list is shown: 0 loads all categories and 1 loads favorites. It is
	 * static, so the nested fragment reads it directly and it outlives activity recreation in the
	 * same process.
	 */
	public static int categoryType = 0;

	public SmsCollectionPlusMainActivity() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sms_main);

		MobileAds.initialize(this, "");
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// The dialog cannot be cancelled and is dismissed by a timer one second later, regardless
		// of when the categories actually finish loading.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("Loading Categories....");
		appBrainAd = f_2.a()
				.a(this)
				.a(this);
		dialog.show();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();

			}
		}, 1000);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The shared ID set is filled from the comma-separated "cat_update" preference only while
		// it is empty, so a recreated activity in the same process keeps the IDs already in
		// memory.
		if (LoveApplication.updatedCategoryIds.isEmpty())
			LoveApplication.updatedCategoryIds.addAll(LoveApplication.parseIdSet(
					prefs.getString("cat_update", ""), ","));

		appContext = getApplicationContext();
		loadInterstitial();
		// A one-element array lets the anonymous preference listener below update the current
		// color, which it could not do by reassigning a captured local int.
		final int[] colorHolder = new int[] { prefs.getInt(
				"backgroundColorValue", 0) };
		final LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainParentLayout);
		mainLayout.setBackgroundDrawable(getBackgroundDrawable(colorHolder[0]));

		//AdMob code
		LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout);
		// false: only the banner is requested here, because loadInterstitial has already created
		// interstitialAd.
		loadAds(layout, false);

		fragmentManager = getSupportFragmentManager();
		// Only on a fresh start; after recreation the fragment manager restores the previous
		// fragments itself.
		if (savedInstanceState == null) {
			CategoryListFragment categories = new CategoryListFragment();
			Bundle arg = new Bundle();
			arg.putInt("type", categoryType);
			FragmentTransaction ft = fragmentManager.beginTransaction();
			categories.setArguments(arg);
			ft.replace(R.id.content_main_activity, categories, "").commit();
		}
		// Kept in a field because SharedPreferences holds only a weak reference to registered
		// listeners; onDestroy unregisters it.
		prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences prefs,
												  String key) {
				if (key.equals("backgroundColorValue")) {
					colorHolder[0] = SmsCollectionPlusMainActivity.prefs.getInt(
							"backgroundColorValue", 0);
					mainLayout.setBackgroundDrawable(
							getBackgroundDrawable(colorHolder[0]));
					mainLayout.invalidate();
					LoveApplication.backgroundStyle = getBackgroundStyle();
					// Only the visible list is invalidated, the category list first and otherwise
					// a detail list, so its rows redraw with the new style.
					Fragment f1 = fragmentManager
							.findFragmentByTag("");
					if (f1 != null && f1.isVisible()) {
						((CategoryListFragment) f1).getListView()
								.invalidateViews();
					} else {
						Fragment f2 = fragmentManager
								.findFragmentByTag("QuotesList");
						if (f2 != null && f2.isVisible()) {
							((ListFragment) f2).getListView()
									.invalidateViews();
						}
					}
				}
			}
		};
		prefs.registerOnSharedPreferenceChangeListener(prefsListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
		if (bannerAd!=null) {
			bannerAd.destroy();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Creates a fresh interstitial and starts loading it, replacing the interstitialAd field each
	 * time. The close handler calls this again, so a new ad is already loading once the previous
	 * one has been shown.
	 */
	private void loadInterstitial() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("");
		AdRequest adRequest1 = new AdRequest.Builder()
				.addTestDevice("")
				.addTestDevice("")
				.build();
		interstitialAd.loadAd(adRequest1);
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				loadInterstitial();
			}
		});
	}

	/**
	 * Maps the stored color choice to a background: 0 pink, 1 brown texture, 2 dark, and any other
	 * value, such as 3 or -1, light brown.
	 */
	private Drawable getBackgroundDrawable(int i) {
		Drawable draw;
		switch (i) {
			case 0:
				draw = getResources().getDrawable(R.drawable.background_pink);
				break;
			case 1:
				draw = getResources().getDrawable(R.drawable.background_brown_texture);
				break;
			case 2:
				draw = getResources().getDrawable(R.drawable.background_dark);
				break;
			default:
				draw = getResources().getDrawable(R.drawable.background_light_brown);
				break;
		}
		return draw;
	}

	/**
	 * Reads the stored style, with Color.DKGRAY as the default. It relies on prefs having been set
	 * in onCreate.
	 */
	public static int getBackgroundStyle() {
		return prefs.getInt("backgroundStyleValue", Color.DKGRAY);
	}

	// ///////////////////////////////////////
	// ////////// ORIENTATION CHANGES //////////
	// ///////////////////////////////////////
	public void onSaveInstanceState(Bundle outState) {
		// categoryType is saved under "msg"; onRestoreInstanceState reads it back with 0 as the
		// default.
		outState.putInt("msg", categoryType);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		categoryType = savedInstanceState.getInt("msg", 0);
		super.onRestoreInstanceState(savedInstanceState);
	}

	// ///////////////////////////////////////
	// ////////// FRAGMENT INTERCOMS ///////////
	// ///////////////////////////////////////

	@Override
	public void onItemClick() {
		// The interstitial is offered on every seventh click, starting from the second (counts 2,
		// 9, 16 and so on). It only shows if an ad has finished loading; otherwise that chance is
		// skipped.
		adCounter++;
		if ((adCounter % 7)==2) {
			if (interstitialAd!=null) {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		}
	}

	private int adCounter = 0;

	@Override
	public void onBackPressed() {

		// A visible bottom bar fragment is removed first, and back handling then carries on in the
		// same call.
		Fragment bottomBar = fragmentManager.findFragmentByTag(
				"bottomBarFragmentLayout");
		if (bottomBar != null && bottomBar.isVisible()) {
			fragmentManager.beginTransaction().remove(bottomBar).commit();
		}

		// With a non-default category type and the category list on screen, back switches the
		// action bar navigation to item 0 instead of leaving.
		if(categoryType!= 0){
			Fragment categoryList = getSupportFragmentManager().findFragmentByTag("");
			if (categoryList != null && categoryList.isVisible()) {
				getSupportActionBar().setSelectedNavigationItem(0);
			}else {
				super.onBackPressed();
			}
		}else{
			// Uses the same tag onCreate gave the category list. The exit flow runs only while
			// that list is visible; otherwise the default back handling pops a detail fragment
			// from the back stack or closes the activity.
			Fragment categoryList = getSupportFragmentManager().findFragmentByTag("");
			if (categoryList != null && categoryList.isVisible()) {
				if (appBrainAd != null) {
					// If this call returns true, the default back handling runs; otherwise an exit
					// confirmation dialog is built.
					final boolean shown = appBrainAd.c(this);
					if (shown) {
						super.onBackPressed();
					} else {
						AlertDialog.Builder build = new AlertDialog.Builder(this);
						build.setMessage("Do you want to exit?");
						build.setIcon(R.drawable.ic_launcher);
						build.setPositiveButton("Exit", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						// The negative button adds nothing beyond the dialog's own dismissal,
						// which returns the user to the list.
						build.setNegativeButton("", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});

						Random random = new Random();
						// nextInt() can be negative, but % 2 gives 0 exactly for even values, so
						// each neutral button is chosen about half the time.
						if (random.nextInt() % 2 == 0) {
							build.setNeutralButton("Rate App", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									MarketLauncher.rateApp(SmsCollectionPlusMainActivity.this, MarketApp.LOVEROMANCE);
								}
							});
						} else {
							build.setNeutralButton("SMS Collection", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse(getString(R.string.play_sms))));
								}
							});
						}

						final AlertDialog dialog = build.create();
						dialog.show();
					}
				}else{
					// The same exit dialog as above, used when appBrainAd is null.
					AlertDialog.Builder build = new AlertDialog.Builder(this);
					build.setMessage("Do you want to exit?");
					build.setIcon(R.drawable.ic_launcher);
					build.setPositiveButton("Exit", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					build.setNegativeButton("", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}

					});

					Random random = new Random();
					if (random.nextInt() % 2 == 0) {
						build.setNeutralButton("Rate App", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								MarketLauncher.rateApp(SmsCollectionPlusMainActivity.this, MarketApp.LOVEROMANCE);
							}
						});
					} else {
						build.setNeutralButton("SMS Collection", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse(getString(R.string.play_sms))));
							}
						});
					}

					final AlertDialog dialog = build.create();
					dialog.show();
				}
			}else{
				super.onBackPressed();
			}
		}
	}

	private f_2 appBrainAd;

	/**
	 * Launches the companion app for a category when it is installed; otherwise shows an install
	 * dialog for it. Needs onCreate to have set appContext and fragmentManager.
	 */
	public static void openCategoryApp(int id, String catName) {
		Intent intent = SmsCollectionPlusMainActivity.buildAppIntent(id);
		if (intent != null) {
			appContext.startActivity(intent);
		} else {
			InstallAppDialogFragment.newInstance(id, catName,
					appContext).show(fragmentManager, "dialog");
		}
	}

	/**
	 * Returns a launcher intent for category IDs 372 to 380, each mapped to a package and class
	 * held in string resources, but only when that package is installed. Every other ID, and any
	 * app that is not installed, gives null.
	 */
	private static Intent buildAppIntent(int categoryId) {
		Intent appIntent = new Intent(Intent.ACTION_MAIN, null);
		appIntent.setAction(Intent.ACTION_MAIN);
		appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Needed because openCategoryApp starts the activity from the application context rather
		// than from an activity.
		appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		ComponentName overrideApp = null;

		switch (categoryId) {
			case 372:
				overrideApp = new ComponentName(
						appContext.getString(R.string.package_sms),
						appContext.getString(R.string.class_sms));
				break;
			case 373:
				overrideApp = new ComponentName(
						appContext.getString(R.string.package_motivational),
						appContext.getString(R.string.class_motivational));
				break;
			case 374:
				overrideApp = new ComponentName(
						appContext.getString(R.string.package_pickuplines),
						appContext.getString(R.string.class_pickuplines));
				break;
			case 375:
				overrideApp = new ComponentName(
						appContext.getString(R.string.package_bible),
						appContext.getString(R.string.class_bible));
				break;
			case 376:
				overrideApp = new ComponentName(
						appContext.getString(R.string.package_mobile),
						appContext.getString(R.string.class_mobile));
				break;
			case 377:
				overrideApp = new ComponentName(
						appContext.getString(R.string.package_omg),
						appContext.getString(R.string.class_omg));
				break;
			case 378:
				overrideApp = new ComponentName(
						appContext.getString(R.string.package_tongue),
						appContext.getString(R.string.class_tongue));
				break;
			case 379:
				overrideApp = new ComponentName(
						appContext.getString(R.string.package_graffiti),
						appContext.getString(R.string.class_graffiti));
				break;
			case 380:
				overrideApp = new ComponentName(
						appContext.getString(R.string.package_ascii),
						appContext.getString(R.string.class_ascii));
				break;
			default:
				overrideApp = null;
		}


		appIntent.setComponent(overrideApp);

		if (overrideApp != null) {
			if (isPackageInstalled(overrideApp.getPackageName())) {
				return appIntent;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, and that is the only
	 * path that returns false.
	 */
	public static boolean isPackageInstalled(String packagename) {
		PackageManager pm = appContext.getPackageManager();
		boolean installed = true;
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * A static nested fragment, so the system can recreate it without an outer instance. It
	 * reaches activity state through the static categoryType and fragmentManager.
	 */
	public static class CategoryListFragment extends ListFragment implements
			LoaderManager.LoaderCallbacks<Cursor> {
		public static final Uri allCategoriesUri = Uri
				.parse("content://com.talsarix.love.romance.quotes.collection.providers.smscontentprovider/smscategory");

		public static final Uri favoritesUri = Uri
				.parse("content://com.talsarix.love.romance.quotes.collection.providers.smscontentprovider/smscategory/fav");
		private Callbacks.ItemClickListener clickListener;

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// The host activity must implement ItemClickListener; otherwise this cast throws
			// ClassCastException.
			clickListener = (Callbacks.ItemClickListener) activity;
		}

		CategoryCursorAdapter categoryAdapter;

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			Uri uri = null;
			// 0 selects all categories and 1 selects favorites, using the static categoryType at
			// the moment the loader is created.
			switch (categoryType){
				case 0:
					uri = CategoryListFragment.allCategoriesUri;
					break;
				case 1:
					uri = CategoryListFragment.favoritesUri;
					break;
			}

			return new CursorLoader(getActivity(), uri, null,
					null, null, null);
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			outState.putInt("msg", categoryType);
			super.onSaveInstanceState(outState);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			categoryAdapter.swapCursor(cursor);
			if (AppConfig.DEBUG_ENABLED)
				Log.w(AppConfig.LOG_TAG,"" + cursor.getCount());
			// The list is animated in only while the fragment is resumed; otherwise it appears
			// immediately.
			if (isResumed())
				setListShown(true);
			else
				setListShownNoAnimation(true);

			if (cursor.getCount() == 0) {
				setEmptyText("Empty");
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// Drops the adapter's reference to the old cursor once the loader releases it.
			categoryAdapter.swapCursor(null);
		}

		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
		}

		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			inflater.inflate(R.menu.shortcuts, menu);
			super.onCreateOptionsMenu(menu, inflater);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {

			int id = item.getItemId();
			if (id == R.id.rate) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(getString(R.string.market_lovelibrary))));
			} else if (id == R.id.settings) {
				startActivity(new Intent(getActivity(),
						SmsPreferenceActivity.class));
			} else if (id == R.id.smsCollection) {
				MarketLauncher.showApp(getActivity(), MarketApp.SMSLIBRARY);
			}
			// Each handled item still falls through to the superclass, so the method returns that
			// result rather than true.
			return super.onOptionsItemSelected(item);
		}

		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			setHasOptionsMenu(true);
			ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
			ab.setTitle(getString(R.string.omg_facts));
			ab.setSubtitle(null);
			ab.setDisplayShowTitleEnabled(true);
			ab.setHomeButtonEnabled(false);
			ab.setDisplayHomeAsUpEnabled(false);
			ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

			setEmptyText("Loading..!!");
			// The adapter starts with no cursor and onLoadFinished swaps one in; until then
			// setListShown(false) keeps the list hidden.
			categoryAdapter = new CategoryCursorAdapter(
					getActivity(),
					R.layout.category_row,
					null,
					SMSContentProvider.CATEGORY_COUNT_PROJECTION,
					new int[] {R.id.icon,R.id.category_name},
					0
			);
			setListAdapter(categoryAdapter);
			setHasOptionsMenu(true);
			setListShown(false);

			getListView().setOnCreateContextMenuListener(this);

			getListView().setCacheColorHint(Color.TRANSPARENT);
			getListView().setDivider(getResources().getDrawable(R.drawable.divider));
			getListView().setDividerHeight(1);

			// The loader ID is AppConfig.baseIndex, and forceLoad makes the CursorLoader run its
			// query right away.
			getLoaderManager().initLoader(
					AppConfig.baseIndex, null, this).forceLoad();
		}

		@Override
		public void onListItemClick(ListView listView, View view, int position, long id) {
			// The host is told first, so its interstitial counter advances on every category tap.
			clickListener.onItemClick();
			Cursor categoryCursor = (Cursor)categoryAdapter.getItem(position);
			int catId = categoryCursor.getInt(categoryCursor.getColumnIndex("cat_id"));
			// For example, cat_id 12 gives .../smscategory/12.
			Uri detailUri = Uri.parse("content://com.talsarix.love.romance.quotes.collection.providers.smscontentprovider/smscategory/"+ catId);
			Bundle bundle = new  Bundle();
			bundle.putString("uri", detailUri.toString());
			bundle.putInt("cat_id", catId);
			// Both cat_bookmark and cat_name carry the sms_cat_name column.
			bundle.putString("cat_bookmark",
					categoryCursor.getString(categoryCursor.getColumnIndex("sms_cat_name")));
			bundle.putString("cat_name",
					categoryCursor.getString(categoryCursor.getColumnIndex("sms_cat_name")));
			bundle.putInt("type", categoryType);
			// A category with no quotes of its own lists its sub-categories instead.
			ListFragment details = categoryCursor.getInt(categoryCursor.getColumnIndex("sms_count")) == 0
					? new com.talsarix.love.romance.quotes.collection.categories.CategoryListFragment()
					: new QuotesListFragment();
			details.setArguments(bundle);

			// Show the category's quotes, keeping this list on the back stack.
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.addToBackStack(null);
			// Both detail kinds use the "QuotesList" tag, which the background listener in
			// onCreate looks up to refresh the visible list.
			ft.replace(R.id.content_main_activity, details, "QuotesList").commit();
		}
	}
}
