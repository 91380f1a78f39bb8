/*
 * Starts the launcher activity under Robolectric, waits for its category list, and prints the
 * title and each row's name, count and description. It asserts nothing, so it passes whenever the
 * list fills within the ten-second wait.
 */
package com.talsarix.love.romance.quotes.collection;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarix.love.romance.quotes.collection.activity.SmsCollectionPlusMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the launcher activity under Robolectric and prints what its first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        SmsCollectionPlusMainActivity activity =
                Robolectric.buildActivity(SmsCollectionPlusMainActivity.class).setup().get();
        ListView list = Screens.waitForList(activity);
        System.out.println("== " + activity.getActionBar().getTitle() + " ==");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(text(row, R.id.category_name) + " " + text(row, R.id.category_count)
                    + " - " + text(row, R.id.categoryDescription));
        }
    }

    /**
     * Returns the raw CharSequence, which string concatenation turns into text.
     */
    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
