/*
 * Lets the user change app settings from an XML preference screen. It wires click and change
 * listeners onto four keyed preferences, and every write goes to the app's default
 * SharedPreferences. The text-size entry opens a dialog with a seek bar. Its live preview is
 * driven by the seek bar listener, and the value is saved only when the dialog button is pressed.
 * A background-style change stores both the chosen index and a colour derived from it. The
 * feedback and store entries only launch outside activities through intents.
 */
package com.talsarix.love.romance.quotes.collection.preferences;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarix.love.romance.quotes.collection.R;
import com.talsarix.love.romance.quotes.collection.support.AppConfig;

public class SmsPreferenceActivity extends PreferenceActivity {
	private final String tag = AppConfig.LOG_TAG;
	private SharedPreferences sharedPreferences;
	/**
	 * Holds the most recently built text-size dialog so the button handler can dismiss it; each
	 * opening of the dialog replaces it.
	 */
	private AlertDialog textSizeDialog;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The XML must be loaded before the findPreference calls below; any key missing from it
		// yields null, and setting its listener then throws.
		this.addPreferencesFromResource(R.xml.preferences);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		Preference textSizePref = findPreference("textSize");
		textSizePref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Returning true marks the click as handled, so no default preference
						// behaviour runs.
						showTextSizeDialog();
						return true;
					}
				});

		ListPreference backgroundPref = (ListPreference) this
				.findPreference("backgroundStyle");

		backgroundPref
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// newValue is the selected list entry value as a string, for example "2",
						// which stores 2 under backgroundColorValue and Color.LTGRAY under
						// backgroundStyleValue; a non-numeric value throws NumberFormatException.
						SharedPreferences.Editor editor = sharedPreferences
								.edit();
						editor.putInt("backgroundColorValue",
								Integer.parseInt((String) newValue));
						editor.putInt(
								"backgroundStyleValue",
								backgroundColorFor(Integer
										.parseInt((String) newValue)));
						editor.commit();
						// Returning true also lets the ListPreference persist its own value under
						// its key.
						return true;
					}
				});

		Preference feedbackPref = this
				.findPreference("feedbackPref");

		feedbackPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						sendFeedback();
						return true;
					}
				});

		findPreference("mobilelocator")
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						openMarket();
						return true;
					}
				});

	}

	private void openMarket() {

		try {
			// The target URI comes from a string resource; when no app can handle it, the
			// exception is swallowed and nothing is shown.
			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse(getResources().getString(
							R.string.market_lovelibrary)));
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			// no Market app!
		}
	}

	private void sendFeedback() {
		try {
			Intent i = new Intent(Intent.ACTION_SENDTO);
			i.setData(Uri.parse("mailto:"
					+ getResources().getString(R.string.emailid)));
			i.putExtra(Intent.EXTRA_SUBJECT, "[Love Library] Feedback");
			String version = " - Version: "
					+ this.getPackageManager().getPackageInfo(
							this.getPackageName(), 0).versionName;
			i.putExtra(Intent.EXTRA_TEXT, "[" + version + "]");
			startActivity(i);
		} catch (Exception e) {
			Toast.makeText(this, "Error in opening mail client",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void showTextSizeDialog() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		final View dialogView = layoutInflater.inflate(
				R.layout.sms_text_size_seek_bar,
				(ViewGroup) findViewById(R.id.seekbar_parent));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView).setTitle("Choose text size!");
		textSizeDialog = builder.create();
		textSizeDialog.show();
		Button btn = (Button) dialogView.findViewById(R.id.your_dialog_button);
		final TextView textSizeView = (TextView) dialogView
				.findViewById(R.id.textSizeView);
		// A missing key gives 20, and a stored negative value is also reset to 20.
		int currentTextSize = sharedPreferences.getInt("textSize", 20);
		if (currentTextSize < 0) {
			currentTextSize = 20;
		}
		textSizeView.setText("Text Size is: " + currentTextSize);
		textSizeView.setTextSize(currentTextSize);
		final SeekBar seekBar = (SeekBar) dialogView
				.findViewById(R.id.your_dialog_seekbar);
		// The seek bar position is the text size minus 15, so a stored 20 shows as progress 5.
		seekBar.setProgress(currentTextSize - 15);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this click saves the size; dragging the seek bar alone changes just the
				// preview.
				int progressValue = seekBar.getProgress();
				sharedPreferences.edit()
						.putInt("textSize", 15 + progressValue).commit();
				if (textSizeDialog != null && textSizeDialog.isShowing()) {
					textSizeDialog.dismiss();
				}
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Reverses the offset, so progress 0 previews size 15 and progress 10 previews
				// size 25.
				progress = 15 + progress;
				textSizeView.setText("Text Size is: " + progress);
				textSizeView.setTextSize(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/**
	 * Maps a list index to a colour: 0 and 1 give dark grey, 2 gives light grey, and any other
	 * index gives transparent.
	 */
	private int backgroundColorFor(int id) {
		switch (id) {
		case 1:
			return Color.DKGRAY;
		case 2:
			return Color.LTGRAY;
		case 0:
			return Color.DKGRAY;
		default:
			return Color.TRANSPARENT;
		}
	}
}
