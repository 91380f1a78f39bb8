/*
 * Robolectric tests of the main activity's first screen: category rows and their counts, reuse of
 * a row view, opening a category and returning, the new-category marker, the options menu and the
 * exit dialog. start() resets the static updated-category set and stores a "cat_update" preference
 * before building the activity, so every test sees the same marker state, then waits through
 * Screens for the category list to fill. Menu tests read the next started intent from the
 * activity's shadow, which consumes it, so each check takes its own intent.
 */
package com.talsarix.love.romance.quotes.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarix.love.romance.quotes.collection.activity.LoveApplication;
import com.talsarix.love.romance.quotes.collection.activity.SmsCollectionPlusMainActivity;
import com.talsarix.love.romance.quotes.collection.preferences.SmsPreferenceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private SmsCollectionPlusMainActivity activity;
    private ListView list;

    @Before
    public void start() {
        // The set is static and outlives a single test, so it is emptied to keep earlier tests
        // from leaking updated ids into this one.
        LoveApplication.updatedCategoryIds.clear();
        // commit writes synchronously, so the value is stored before the activity below reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("cat_update", "79,83").commit();
        activity = Robolectric.buildActivity(SmsCollectionPlusMainActivity.class).setup().get();
        list = Screens.waitForList(activity);
    }

    /**
     * Reads the text of one TextView inside a row built by the adapter.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTopLevelCategoriesFromTheDatabase() {
        assertEquals("Love Romance Quotes", activity.getActionBar().getTitle());
        // Eleven top-level categories, the same number ProviderTest gets from the smscategory
        // route.
        assertEquals(11, list.getAdapter().getCount());
        View row = list.getAdapter().getView(
                Screens.positionOf(list, "sms_cat_name", "Romantic"), null, list);
        assertEquals("Romantic", text(row, R.id.category_name));
        assertEquals("Tender words for the one you hold dear", text(row, R.id.categoryDescription));
        // A category's quote count is shown in parentheses, here "(3)".
        assertEquals("(3)", text(row, R.id.category_count));
    }

    @Test
    public void aReusedRowShowsNoCountForACategoryWithoutQuotes() {
        View row = list.getAdapter().getView(
                Screens.positionOf(list, "sms_cat_name", "Romantic"), null, list);
        row = list.getAdapter().getView(
                Screens.positionOf(list, "sms_cat_name", "More Apps"), row, list);
        assertEquals("More Apps", text(row, R.id.category_name));
        assertEquals("", text(row, R.id.category_count));
    }

    @Test
    public void tappingACategoryShowsItsQuotesAndBackReturns() {
        shadowOf(list).performItemClick(Screens.positionOf(list, "sms_cat_name", "Love Quotes"));
        ListView quotes = Screens.waitForList(activity);
        assertEquals("Love Quotes", activity.getActionBar().getTitle());
        assertEquals(3, quotes.getAdapter().getCount());
        boolean stripped = false;
        // The check passes if any of the three rows shows this exact plain sentence.
        for (int i = 0; i < 3; i++) {
            String shown = text(quotes.getAdapter().getView(i, null, quotes), R.id.textDescription);
            stripped |= shown.equals("Love does not look with the eyes, but with the mind.");
        }
        assertTrue(stripped);

        activity.onBackPressed();
        // Waits for the category list to be visible and filled again before reading the title.
        Screens.waitForList(activity);
        assertEquals("Love Romance Quotes", activity.getActionBar().getTitle());
    }

    @Test
    public void updatedCategoriesShowTheNewMarker() {
        // Of the three named categories, only Romantic is expected to show no marker, given the
        // "cat_update" value stored in start().
        for (String name : new String[] {"I Love You", "Valentine", "Romantic"}) {
            View row = list.getAdapter().getView(Screens.positionOf(list, "sms_cat_name", name), null, list);
            assertEquals(name, name.equals("Romantic") ? View.GONE : View.VISIBLE,
                    row.findViewById(R.id.newCatPostImage).getVisibility());
        }
    }

    /**
     * Checks that the item is on the toolbar's menu before clicking, then returns the intent the
     * click started, or null if none was started.
     */
    private Intent chooseMenuItem(int id) {
        assertNotNull(((android.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id));
        shadowOf(activity).clickMenuItem(id);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void optionsMenuRatesOpensSettingsAndShowsSmsCollection() {
        Intent rate = chooseMenuItem(R.id.rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens a VIEW intent on the market_lovelibrary string, settings opens the preference
        // activity, and the collection item opens a market details link built from package_sms.
        assertEquals(activity.getString(R.string.market_lovelibrary), rate.getDataString());
        assertEquals(SmsPreferenceActivity.class.getName(),
                chooseMenuItem(R.id.settings).getComponent().getClassName());
        assertEquals("market://details?id=" + activity.getString(R.string.package_sms),
                chooseMenuItem(R.id.smsCollection).getDataString());
    }

    @Test
    public void backOnTheMainListAsksBeforeExiting() {
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 64 && seen.size() < 2; i++) {
            activity.onBackPressed();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Do you want to exit?", shadowOf(dialog).getMessage().toString());
            String neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString();
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            // Idling the main looper runs the work posted by the button click before the started
            // intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // "Rate App" must open the market_lovelibrary link; any other label must open the
            // play_sms link.
            assertEquals(neutral.equals("Rate App")
                    ? activity.getString(R.string.market_lovelibrary)
                    : activity.getString(R.string.play_sms), store.getDataString());
            seen.add(neutral);
        }
        assertEquals(2, seen.size());

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms the exit and must finish the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
