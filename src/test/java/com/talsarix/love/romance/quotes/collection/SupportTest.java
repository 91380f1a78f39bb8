/*
 * These tests cover the support code. DatabaseCopyHelper copies its database from the assets only
 * when the file is first created. StreamUtils.copy returns the number of bytes copied, or -1 once
 * that count no longer fits in an int. AppConfig strips HTML and maps category ids to icons.
 */
package com.talsarix.love.romance.quotes.collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.talsarix.love.romance.quotes.collection.providers.DatabaseCopyHelper;
import com.talsarix.love.romance.quotes.collection.support.AppConfig;

import org.apache.io.util.StreamUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /**
     * Closing the helper after counting lets the next step open the same file from a clean state.
     */
    private static long rows(DatabaseCopyHelper helper) {
        SQLiteDatabase db = helper.getReadableDatabase();
        long n = android.database.DatabaseUtils.queryNumEntries(db, "smscategory");
        helper.close();
        return n;
    }

    @Test
    public void databaseIsCopiedFromTheAssetsOnlyWhenFirstCreated() {
        DatabaseCopyHelper first = new DatabaseCopyHelper(RuntimeEnvironment.getApplication(), "copy.db", 13);
        first.prepareDatabase();
        assertEquals(20, rows(first));
        // Deleting the rows with parent 371 takes the count from 20 to 11. The second helper, with
        // the same name and version 13, still sees 11, which shows the assets were not copied
        // again.
        first.getWritableDatabase().delete("smscategory", "parent_id = 371", null);
        first.close();

        DatabaseCopyHelper again = new DatabaseCopyHelper(RuntimeEnvironment.getApplication(), "copy.db", 13);
        again.prepareDatabase();
        assertEquals(11, rows(again));
    }

    @Test
    public void copyCountsWhatItCopiesAndLosesOnlyTheCountPastTwoGigabytes() throws IOException {
        byte[] data = new byte[10000];
        // A fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(10000, StreamUtils.copy(new ByteArrayInputStream(data), out));
        assertArrayEquals(data, out.toByteArray());

        InputStream huge = new InputStream() {
            // Integer.MAX_VALUE + 4096 bytes pushes the running total past the int range.
            long left = Integer.MAX_VALUE + 4096L;

            @Override
            public int read() {
                // Throwing here makes the test fail if copy reads one byte at a time; only
                // read(byte[]) is served.
                throw new UnsupportedOperationException();
            }

            @Override
            public int read(byte[] b) {
                if (left <= 0) {
                    return -1;
                }
                // The buffer is left unfilled, since the null stream discards the data; only the
                // counts matter.
                int n = (int) Math.min(b.length, left);
                left -= n;
                return n;
            }
        };
        assertEquals(-1, StreamUtils.copy(huge, OutputStream.nullOutputStream()));
        assertEquals(System.lineSeparator(), StreamUtils.LINE_SEPARATOR);
    }

    @Test
    public void stripHtmlDropsTagsAndBlanksNonAscii() {
        assertEquals("Roses are red,\nviolets are blue", AppConfig.stripHtml("Roses are <b>red</b>,<br>violets are blue"));
        // The right single quote U+2019 is not ASCII and is expected to become a space.
        assertEquals("Je t aime", AppConfig.stripHtml("Je t\u2019aime"));
    }

    @Test
    public void categoryIconsByIdWithTheAppIconAsDefault() {
        assertEquals(R.drawable.cat_icon_flirt, AppConfig.CategoryIcons.getCategoryIcon(77));
        assertEquals(R.drawable.cat_icon_letter, AppConfig.CategoryIcons.getCategoryIcon(86));
        assertEquals(R.drawable.cat_icon_app, AppConfig.CategoryIcons.getCategoryIcon(371));
    }
}
