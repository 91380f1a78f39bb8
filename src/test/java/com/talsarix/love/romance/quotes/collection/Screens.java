package com.talsarix.love.romance.quotes.collection;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

/** Waits for the loaders, which run on their own threads, to fill the visible list. */
public final class Screens {

    /** The list position whose row has the given category name or quote text. */
    public static int positionOf(ListView list, String column, String value) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Cursor row = (Cursor) list.getAdapter().getItem(i);
            if (value.equals(row.getString(row.getColumnIndex(column)))) {
                return i;
            }
        }
        throw new AssertionError(value + " is not listed");
    }

    public static ListView waitForList(FragmentActivity activity) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            ListFragment shown = null;
            for (String tag : new String[] {"QuotesList", ""}) {
                ListFragment f = (ListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
                if (shown == null && f != null && f.isVisible()) {
                    shown = f;
                }
            }
            if (shown != null && shown.getListAdapter() != null && !shown.getListAdapter().isEmpty()) {
                return shown.getListView();
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the list was not filled in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
