/*
 * Test helpers that poll the main looper until a condition holds, find the visible filled list
 * fragment, and locate a list row by a column value. The loaders fill lists on their own threads,
 * so waitUntil idles the main looper, checks the condition and sleeps, up to ten seconds.
 * waitForList builds on waitUntil, and positionOf reads rows through the adapter's cursor.
 */
package com.talsarix.love.romance.quotes.collection;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

/** Waits for the loaders, which run on their own threads, and finds rows in the lists. */
public final class Screens {

    /**
     * Each pass idles the main looper first so posted loader results reach the views before the
     * condition is checked; it polls every 20 ms and throws an AssertionError after 10 seconds.
     */
    public static void waitUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the screen did not change in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt also ends the wait as a test failure, keeping the cause.
                throw new AssertionError(e);
            }
        }
    }

    /** The visible list, once its loader has filled it. */
    public static ListView waitForList(FragmentActivity activity) {
        // A one-element array lets the lambda hand the found fragment out, since it can only
        // capture effectively final locals.
        ListFragment[] shown = new ListFragment[1];
        waitUntil(() -> {
            // Cleared on every pass so a fragment that has stopped being visible is not kept from
            // an earlier pass.
            shown[0] = null;
            // The quotes list tagged "QuotesList" is checked before the fragment tagged ""; the
            // first visible one wins.
            for (String tag : new String[] {"QuotesList", ""}) {
                ListFragment f = (ListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
                if (shown[0] == null && f != null && f.isVisible()) {
                    shown[0] = f;
                }
            }
            // Returns only when the list has an adapter holding at least one row, so an empty list
            // times out.
            return shown[0] != null && shown[0].getListAdapter() != null
                    && !shown[0].getListAdapter().isEmpty();
        });
        return shown[0].getListView();
    }

    /** The list position whose row has the given value in the given column. */
    public static int positionOf(ListView list, String column, String value) {
        // Linear scan; equals on the cell value means a null cell never matches, and a missing
        // value throws an AssertionError.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Cursor row = (Cursor) list.getAdapter().getItem(i);
            if (value.equals(row.getString(row.getColumnIndex(column)))) {
                return i;
            }
        }
        throw new AssertionError(value + " is not listed");
    }
}
