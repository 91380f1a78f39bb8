/*
 * Drives the quotes screen through the main activity: openCategory builds the activity, waits for
 * the categories, taps one by name and waits for its quotes list. Tests cover toggling a bookmark
 * by long press, sharing edited or unedited text through the edit dialog, keeping that dialog
 * working across recreation, and the favourites-only mode set by the static categoryType. Because
 * the adapter's cursor changes only after its loader reloads, assertions on a changed bookmark
 * first wait with Screens.waitUntil.
 */
package com.talsarix.love.romance.quotes.collection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarix.love.romance.quotes.collection.activity.SmsCollectionPlusMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest {

    private static final String PROVIDER =
            "content://com.talsarix.love.romance.quotes.collection.providers.smscontentprovider/";
    private ActivityController<SmsCollectionPlusMainActivity> controller;
    private SmsCollectionPlusMainActivity activity;

    /**
     * categoryType is static, so it is reset after every test to keep favourites mode from leaking
     * into later tests.
     */
    @After
    public void allCategories() {
        SmsCollectionPlusMainActivity.categoryType = 0;
    }

    private ListView openCategory(String name) {
        controller = Robolectric.buildActivity(SmsCollectionPlusMainActivity.class).setup();
        activity = controller.get();
        ListView list = Screens.waitForList(activity);
        shadowOf(list).performItemClick(Screens.positionOf(list, "sms_cat_name", name));
        return Screens.waitForList(activity);
    }

    /**
     * Index 2 of getCompoundDrawables is the right-hand drawable; its source resource id tells
     * which bookmark icon the row shows.
     */
    private static int bookmarkIcon(ListView quotes, int pos) {
        TextView row = (TextView) quotes.getAdapter().getView(pos, null, quotes)
                .findViewById(R.id.textDescription);
        Drawable right = row.getCompoundDrawables()[2];
        return shadowOf(right).getCreatedFromResId();
    }

    /**
     * Scans the fav route for the category; -1 means it is not listed, so an expected 0 also
     * checks that the category appears.
     */
    private static int favouriteCount(int catId) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse(PROVIDER + "smscategory/fav"), null, null, null, null);
        int count = -1;
        while (c.moveToNext()) {
            if (c.getInt(c.getColumnIndex("cat_id")) == catId) {
                count = c.getInt(c.getColumnIndex("sms_count"));
            }
        }
        c.close();
        return count;
    }

    /**
     * Reads the bookmark column from the adapter's current cursor, which reflects a change only
     * after the loader reloads.
     */
    private static int bookmarkOf(ListView quotes, int pos) {
        Cursor c = (Cursor) quotes.getAdapter().getItem(pos);
        return c.getInt(c.getColumnIndex("bookmark"));
    }

    @Test
    public void longPressTogglesTheBookmark() {
        // Kisses is category 81, as the favourite counts below show.
        ListView quotes = openCategory("Kisses");
        assertEquals(R.drawable.bookmark_inactive, bookmarkIcon(quotes, 0));
        assertEquals(0, favouriteCount(81));

        // Calls the long-press listener directly with the row's id, as a real long press would.
        quotes.getOnItemLongClickListener().onItemLongClick(quotes, null, 0, quotes.getItemIdAtPosition(0));
        Screens.waitUntil(() -> bookmarkOf(quotes, 0) == 1);
        assertEquals(R.drawable.bookmark_active, bookmarkIcon(quotes, 0));
        assertEquals(1, favouriteCount(81));

        // A second long press must restore both the inactive icon and a favourite count of 0.
        quotes.getOnItemLongClickListener().onItemLongClick(quotes, null, 0, quotes.getItemIdAtPosition(0));
        Screens.waitUntil(() -> bookmarkOf(quotes, 0) == 0);
        assertEquals(R.drawable.bookmark_inactive, bookmarkIcon(quotes, 0));
        assertEquals(0, favouriteCount(81));
    }

    private String share(ListView quotes, int pos, String edited) {
        shadowOf(quotes).performItemClick(pos);
        return submit(edited);
    }

    /**
     * Waits for the dialog by its "dialog" tag, types the edited text and submits; the started
     * intent must be a chooser wrapping a text/plain SEND, whose text is returned.
     */
    private String submit(String edited) {
        Screens.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        android.app.Dialog dialog = ((android.support.v4.app.DialogFragment) activity
                .getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.message)).setText(edited);
        dialog.findViewById(R.id.submit).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void tapSharesTheEditedTextOrTheOriginalWhenEmpty() {
        ListView quotes = openCategory("Romantic");
        int pos = Screens.positionOf(quotes, "sms_body", "You are my today<br>and all of my tomorrows.");
        assertEquals("Forever yours", share(quotes, pos, "Forever yours"));
        // Waits until the first dialog is gone so the second share finds the new dialog rather
        // than the old one.
        Screens.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        // An empty edit shares the original quote, with its br tag turned into a newline.
        assertEquals("You are my today\nand all of my tomorrows.", share(quotes, pos, ""));
    }

    @Test
    public void theEditDialogStillSharesAfterTheScreenIsRecreated() {
        shadowOf(openCategory("Romantic")).performItemClick(0);
        // Recreation restores the open dialog; submitting it must still start the share.
        activity = controller.recreate().get();
        assertEquals("Forever yours", submit("Forever yours"));
    }

    @Test
    public void favouritesTypeShowsOnlyBookmarkedQuotes() {
        ContentValues bookmarked = new ContentValues();
        bookmarked.put("bookmark", 1);
        // Bookmarks one Love Quotes quote directly in the provider before the screen loads.
        RuntimeEnvironment.getApplication().getContentResolver().update(
                Uri.parse(PROVIDER + "smscategory/82"), bookmarked, "sms_body = ?",
                new String[] {"Where there is love there is life."});
        SmsCollectionPlusMainActivity.categoryType = 1;

        ListView quotes = openCategory("Love Quotes");
        // With categoryType 1 the category lists only that bookmarked quote.
        assertEquals(1, quotes.getAdapter().getCount());
        Cursor c = (Cursor) quotes.getAdapter().getItem(0);
        assertEquals("Where there is love there is life.", c.getString(c.getColumnIndex("sms_body")));
    }
}
