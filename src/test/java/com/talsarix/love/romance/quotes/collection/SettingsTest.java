/*
 * Tests the settings activity against an open main screen: the main activity is built and its list
 * filled first, then the settings activity is built separately and its preferences are driven by
 * calling their listeners directly. Checks cover a background style change reaching the main
 * screen, the text size dialog, the feedback mail intent and its failure toast, and the store
 * link.
 */
package com.talsarix.love.romance.quotes.collection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talsarix.love.romance.quotes.collection.activity.SmsCollectionPlusMainActivity;
import com.talsarix.love.romance.quotes.collection.preferences.SmsPreferenceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SmsCollectionPlusMainActivity main;
    private SmsPreferenceActivity settings;
    private SharedPreferences prefs;

    @Before
    public void openSettingsFromTheMainScreen() {
        // The main screen is opened first so the style test can check that an open screen changes.
        main = Robolectric.buildActivity(SmsCollectionPlusMainActivity.class).setup().get();
        Screens.waitForList(main);
        settings = Robolectric.buildActivity(SmsPreferenceActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(settings);
    }

    @SuppressWarnings("deprecation")
    private Preference preference(String key) {
        return settings.findPreference(key);
    }

    /**
     * Calls the preference's click listener directly rather than clicking a view.
     */
    private void click(String key) {
        Preference p = preference(key);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
    }

    @Test
    public void backgroundStyleChangesTheOpenMainScreenAtOnce() {
        Preference style = preference("backgroundStyle");
        // Choosing style "2" stores 2 as the colour value and LTGRAY as the style value, switches
        // the main background to background_dark and colours category names LTGRAY.
        style.getOnPreferenceChangeListener().onPreferenceChange(style, "2");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, prefs.getInt("backgroundColorValue", -1));
        assertEquals(Color.LTGRAY, prefs.getInt("backgroundStyleValue", -1));
        assertEquals(R.drawable.background_dark, shadowOf(
                main.findViewById(R.id.mainParentLayout).getBackground()).getCreatedFromResId());
        ListView list = Screens.waitForList(main);
        // getChildAt needs laid-out rows, which waitForList provides.
        TextView name = (TextView) list.getChildAt(0).findViewById(R.id.category_name);
        assertEquals(Color.LTGRAY, name.getCurrentTextColor());
    }

    @Test
    public void textSizeDialogSavesFifteenPlusProgress() {
        click("textSize");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.your_dialog_seekbar)).setProgress(7);
        assertEquals("Text Size is: 22", ((TextView) dialog.findViewById(R.id.textSizeView)).getText().toString());
        dialog.findViewById(R.id.your_dialog_button).performClick();
        assertEquals(22, prefs.getInt("textSize", -1));
    }

    @Test
    public void feedbackWritesAMailOrSaysThereIsNoMailApp() {
        click("feedbackPref");
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + settings.getString(R.string.emailid), mail.getDataString());
        assertEquals("[Love Library] Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("[ - Version: 1.0]", mail.getStringExtra(Intent.EXTRA_TEXT));

        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // handles the intent, so the second click must show the error toast instead.
        shadowOf(settings.getApplication()).checkActivities(true);
        click("feedbackPref");
        assertEquals("Error in opening mail client", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeLinkOpensThisAppsPage() {
        // The "mobilelocator" preference opens the market_lovelibrary link.
        click("mobilelocator");
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(settings.getString(R.string.market_lovelibrary), store.getDataString());
    }
}
