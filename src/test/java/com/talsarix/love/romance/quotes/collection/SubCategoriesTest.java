/*
 * These tests run the main activity under Robolectric, open its More Apps list and check that
 * list's rows, icon and toolbar spinner, and that Back leaves it. They also check the dialog shown
 * for an app that is not installed, the launch of an installed one, and the favourites filter
 * chosen from the spinner. The @Before step leaves the list in apps. tapApp and press click and
 * then idle the main looper, so work posted by the click runs before any assertion. Packages are
 * installed through the shadow PackageManager, which changes what the activity sees as installed.
 */
package com.talsarix.love.romance.quotes.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.talsarix.love.romance.quotes.collection.activity.SmsCollectionPlusMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SubCategoriesTest {

    /**
     * Kept so a test can recreate the activity; activity must be reassigned from it after each
     * recreate.
     */
    private ActivityController<SmsCollectionPlusMainActivity> controller;
    private SmsCollectionPlusMainActivity activity;
    /**
     * Set once per test and reused after spinner selections, which the last test expects to change
     * its adapter's rows.
     */
    private ListView apps;

    @Before
    public void openMoreApps() {
        controller = Robolectric.buildActivity(SmsCollectionPlusMainActivity.class).setup();
        activity = controller.get();
        ListView list = Screens.waitForList(activity);
        shadowOf(list).performItemClick(Screens.positionOf(list, "sms_cat_name", "More Apps"));
        // The second wait takes whatever list is on screen after the click, so apps holds the More
        // Apps list and not the category list.
        apps = Screens.waitForList(activity);
    }

    private void tapApp(String name) {
        shadowOf(apps).performItemClick(Screens.positionOf(apps, "sms_cat_name", name));
        // Without idling, a dialog or activity start posted by the click would not exist yet when
        // the caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** List navigation shows as a spinner in the toolbar. */
    private boolean listNavigationShown() {
        // Only direct children of the toolbar are checked, so a spinner nested deeper would not
        // count as shown.
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof Spinner) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void moreAppsListsTheCompanionAppsAndBackReturns() {
        assertEquals(9, apps.getAdapter().getCount());
        assertTrue(listNavigationShown());
        android.view.View row = apps.getAdapter().getView(0, null, apps);
        // The shadow drawable reports the resource it was inflated from, which checks which icon
        // the adapter chose for the first row.
        assertEquals(R.drawable.cat_icon_app,
                shadowOf(row.findViewById(R.id.icon).getBackground()).getCreatedFromResId());

        activity.onBackPressed();
        Screens.waitForList(activity);
        // After Back the title returns to the app name and the spinner is gone, so list navigation
        // belongs to the More Apps screen only.
        assertEquals("Love Romance Quotes", activity.getActionBar().getTitle());
        assertFalse(listNavigationShown());
    }

    @Test
    public void missingAppOffersItsStoreLink() {
        tapApp("Bible Verses");
        // The dialog is reached through the DialogFragment registered under the tag "dialog"; a
        // missing fragment here would throw a NullPointerException.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getDialog();
        assertTrue(dialog.isShowing());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // getNextStartedActivity removes the intent it returns, so the null check after Cancel
        // sees only starts made after this one.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.play_bible), store.getDataString());

        tapApp("Tongue Twisters");
        dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getDialog();
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    private void installOmgFacts() {
        PackageInfo info = new PackageInfo();
        // Registering a PackageInfo with this name makes the package appear installed to the
        // activity's PackageManager.
        info.packageName = activity.getString(R.string.package_omg);
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private void assertOmgFactsLaunchedAndNoDialog() {
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals(activity.getString(R.string.class_omg), launch.getComponent().getClassName());
        // A null fragment under the "dialog" tag means no dialog was left showing.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void installedAppIsLaunched() {
        installOmgFacts();
        tapApp("OMG Facts");
        assertOmgFactsLaunchedAndNoDialog();
    }

    @Test
    public void appInstalledWhileItsDialogIsOpenIsLaunchedOnceOnRecreation() {
        // The dialog opens while the app is missing; installing it afterwards and recreating must
        // launch it and drop the dialog.
        tapApp("OMG Facts");
        installOmgFacts();
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertOmgFactsLaunchedAndNoDialog();
        // A second recreate must start nothing, so the launch happens once, not on each
        // recreation.
        activity = controller.recreate().get();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void favouritesNavigationListsOnlyAppsWithBookmarks() {
        ContentValues quote = new ContentValues();
        quote.put("cat_id", 372);
        quote.put("sms_body", "A saved message");
        quote.put("bookmark", 1);
        // One bookmarked message for category 372 is inserted through the content provider, giving
        // one app with a bookmark.
        activity.getContentResolver().insert(Uri.parse(
                "content://com.talsarix.love.romance.quotes.collection.providers.smscontentprovider/smscategory/372/post"),
                quote);

        // Item 1 should leave one row, SMS Collection; item 0 brings back all nine.
        activity.getActionBar().setSelectedNavigationItem(1);
        Screens.waitUntil(() -> apps.getAdapter().getCount() == 1);
        assertEquals(0, Screens.positionOf(apps, "sms_cat_name", "SMS Collection"));

        activity.getActionBar().setSelectedNavigationItem(0);
        Screens.waitUntil(() -> apps.getAdapter().getCount() == 9);
    }
}
