package com.talsarix.love.romance.quotes.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarix.love.romance.quotes.collection.activity.SmsCollectionPlusMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private SmsCollectionPlusMainActivity activity;
    private ListView list;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(SmsCollectionPlusMainActivity.class).setup().get();
        list = Screens.waitForList(activity);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTopLevelCategoriesFromTheDatabase() {
        assertEquals("Love Romance Quotes", activity.getActionBar().getTitle());
        assertEquals(11, list.getAdapter().getCount());
        View row = list.getAdapter().getView(
                Screens.positionOf(list, "sms_cat_name", "Romantic"), null, list);
        assertEquals("Romantic", text(row, R.id.category_name));
        assertEquals("Tender words for the one you hold dear", text(row, R.id.categoryDescription));
        assertEquals("(3)", text(row, R.id.category_count));
    }

    @Test
    public void tappingACategoryShowsItsQuotesAndBackReturns() {
        shadowOf(list).performItemClick(Screens.positionOf(list, "sms_cat_name", "Love Quotes"));
        ListView quotes = Screens.waitForList(activity);
        assertEquals("Love Quotes", activity.getActionBar().getTitle());
        assertEquals(3, quotes.getAdapter().getCount());
        boolean stripped = false;
        for (int i = 0; i < 3; i++) {
            String shown = text(quotes.getAdapter().getView(i, null, quotes), R.id.textDescription);
            stripped |= shown.equals("Love does not look with the eyes, but with the mind.");
        }
        assertTrue(stripped);

        activity.onBackPressed();
        Screens.waitForList(activity);
        assertEquals("Love Romance Quotes", activity.getActionBar().getTitle());
    }
}
