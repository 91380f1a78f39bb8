/*
 * Exercises the quotes content provider through the application's ContentResolver under
 * Robolectric, covering category listings, favourites, hidden categories, search and suggestions,
 * update times, inserts, deletes, bulk inserts, change notifications, MIME types and unknown URIs.
 * Helpers build URIs from BASE, count rows and close the cursor, and build ContentValues from
 * alternating key/value arguments. The expected counts are absolute, so each test relies on
 * starting from the same seeded data, and a test that changes rows checks counts before and after
 * its own change.
 */
package com.talsarix.love.romance.quotes.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The provider's routes, through the app's ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    /**
     * Every route below is appended to this authority, e.g. BASE + "smscategory/fav".
     */
    private static final String BASE =
            "content://com.talsarix.love.romance.quotes.collection.providers.smscontentprovider/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private Cursor query(String path, String... args) {
        // Arguments go to the provider as selection arguments with a null selection; with none,
        // null is passed.
        return resolver.query(Uri.parse(BASE + path), null, null, args.length == 0 ? null : args, null);
    }

    private int count(String path, String... args) {
        Cursor c = query(path, args);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Arguments must come in key/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
     * Every value is stored as a string, so ("bookmark", 1) stores "1".
     */
    private static ContentValues values(Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return v;
    }

    /**
     * Marks the quote with this exact body as bookmarked through the smsfav/0 route.
     */
    private void bookmark(String body) {
        resolver.update(Uri.parse(BASE + "smsfav/0"), values("bookmark", 1), "sms_body = ?", new String[] {body});
    }

    @Test
    public void categoryRoutesListTopLevelChildrenFavouritesAndHidden() {
        // Eleven top-level categories, nine children under parent 371, twenty rows on the fav
        // route, and no favourites yet.
        assertEquals(11, count("smscategory"));
        assertEquals(9, count("smscategory/parent/371"));
        assertEquals(20, count("smscategory/fav"));
        assertEquals(0, count("smsfav/0"));

        bookmark("Be mine today, tomorrow and always.");
        Cursor fav = query("smsfav/0");
        assertTrue(fav.moveToFirst());
        // After one bookmark the favourites route lists one category, 83, with a count of 1.
        assertEquals(83, fav.getInt(fav.getColumnIndex("cat_id")));
        assertEquals(1, fav.getInt(fav.getColumnIndex("sms_count")));
        fav.close();

        // Bookmarking category 86 on the category route hides it: the top level drops from 11 to
        // 10, and the fav route's 20 rows split into 1 hidden and 19 not hidden.
        resolver.update(Uri.parse(BASE + "smscategory"), values("bookmark", 1), "cat_id = ?", new String[] {"86"});
        assertEquals(10, count("smscategory"));
        assertEquals(1, count("smscategoryhide/1"));
        assertEquals(19, count("smscategoryhide/0"));
    }

    @Test
    public void searchSuggestionsAndUpdateTimes() {
        // The query "kiss" matches two quotes, while the two-letter suggestion query "ki" returns
        // a null cursor.
        assertEquals(2, count("search", "kiss"));
        assertNull(query(SearchManager.SUGGEST_URI_PATH_QUERY, "ki"));
        Cursor suggestions = query(SearchManager.SUGGEST_URI_PATH_QUERY, "tomorrows");
        assertTrue(suggestions.moveToFirst());
        // The suggestion's second text column holds the quote with a newline where the stored body
        // has a br tag, as the same quote in QuotesTest shows.
        assertEquals("You are my today\nand all of my tomorrows.", suggestions.getString(
                suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));

        Cursor latest = query("smsupdatetime");
        latest.moveToFirst();
        // The first column of the first row must equal 1700000000 + 22 * 60, that is 1700001320.
        assertEquals(1700000000L + 22 * 60, latest.getLong(0));
        assertEquals(3, count("smsupdatetime/3"));
    }

    @Test
    public void insertingAPostHandsBackItsIdsAndDeletingTheLastPostRemovesItsCategory() {
        resolver.insert(Uri.parse(BASE + "smscategory"),
                values("cat_id", 500, "sms_cat_name", "Valentine's Day", "parent_id", 0));
        ContentValues first = values("cat_id", 500, "sms_cat_name", "Valentine's Day", "sms_body", "One");
        resolver.insert(Uri.parse(BASE + "smscategory/500/post"), first);
        assertEquals(Integer.valueOf(500), first.getAsInteger("cat_id"));
        long firstId = first.getAsLong("post_id");
        ContentValues second = values("cat_id", 500, "sms_cat_name", "Valentine's Day", "sms_body", "Two");
        resolver.insert(Uri.parse(BASE + "smscategory/500/post"), second);
        // Post ids are handed out in sequence: the second insert gets the first id plus one.
        assertEquals(firstId + 1, (long) second.getAsLong("post_id"));
        assertEquals(12, count("smscategory"));
        Cursor post = query("smscategory/500/post/" + firstId);
        assertEquals(1, post.getCount());
        post.moveToFirst();
        assertEquals("One", post.getString(post.getColumnIndex("sms_body")));
        post.close();

        // Deleting one of two posts leaves 23 posts and keeps the category, so the count stays at
        // 12.
        assertEquals(1, resolver.delete(Uri.parse(BASE + "smscategory/500/post/" + firstId), null, null));
        assertEquals(23, count("smspost"));
        assertEquals(12, count("smscategory"));
        // Deleting the last post also removes category 500, bringing the count back to the
        // original 11.
        assertEquals(1, resolver.delete(Uri.parse(BASE + "smscategory/500/post/" + (firstId + 1)),
                "_id = ?", new String[] {String.valueOf(firstId + 1)}));
        assertEquals(11, count("smscategory"));
    }

    @Test
    public void bulkInsertCountsTheCategoriesItInserted() {
        // Two new categories are counted as 2 and raise the top level from 11 to 13.
        assertEquals(2, resolver.bulkInsert(Uri.parse(BASE + "smscategory"), new ContentValues[] {
                values("cat_id", 600, "sms_cat_name", "New A"), values("cat_id", 601, "sms_cat_name", "New B")}));
        assertEquals(13, count("smscategory"));
        // The update-time route accepts the bulk insert but reports 0 rows inserted.
        assertEquals(0, resolver.bulkInsert(Uri.parse(BASE + "smsupdatetime"),
                new ContentValues[] {values("cat_id", 602)}));
    }

    @Test
    public void updatesNotifyTheCategoryObservers() {
        List<Uri> changes = new ArrayList<>();
        // Registered with notifyForDescendants true so a notification on a child URI of
        // smscategory/82 still reaches it.
        resolver.registerContentObserver(Uri.parse(BASE + "smscategory/82"), true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        assertEquals(3, resolver.update(Uri.parse(BASE + "smscategory/82"), values("bookmark", 1),
                "cat_id = ?", new String[] {"82"}));
        // The three updated rows produce exactly one notification, on the limit/0 child URI.
        assertEquals(List.of(Uri.parse(BASE + "smscategory/82/limit/0")), changes);
    }

    @Test
    public void typesAndUnknownUris() {
        // Collection URIs give the dir type, single category URIs the item type, and the
        // suggestion path the search suggestion type.
        assertEquals("vnd.android.cursor.dir/vnd.cliqs.event", resolver.getType(Uri.parse(BASE + "smscategory")));
        assertEquals("vnd.android.cursor.item/vnd.cliqs.event", resolver.getType(Uri.parse(BASE + "smscategory/82")));
        assertEquals(SearchManager.SUGGEST_MIME_TYPE,
                resolver.getType(Uri.parse(BASE + SearchManager.SUGGEST_URI_PATH_QUERY)));
        Uri unknown = Uri.parse(BASE + "nothing");
        List<Runnable> calls = List.of(
                () -> resolver.getType(unknown),
                () -> resolver.query(unknown, null, null, null, null),
                () -> resolver.insert(unknown, new ContentValues()),
                () -> resolver.update(unknown, new ContentValues(), null, null),
                () -> resolver.delete(unknown, null, null));
        // fail throws an AssertionError, which the catch below does not take, so an accepted URI
        // ends the test.
        for (Runnable call : calls) {
            try {
                call.run();
                fail("an unknown URI was accepted");
            } catch (IllegalArgumentException expected) {
                assertTrue(expected.getMessage().startsWith("Unknown URI"));
            }
        }
    }
}
