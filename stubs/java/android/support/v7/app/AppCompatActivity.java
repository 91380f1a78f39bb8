/*
 * Stand-in for appcompat's AppCompatActivity (appcompat is not served here): a support-v4
 * FragmentActivity whose Toolbar becomes the framework action bar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

	private ActionBar supportActionBar;

	public void setSupportActionBar(Toolbar toolbar) {
		// Needs API 21, unlike appcompat's own toolbar support.
		setActionBar(toolbar);
		supportActionBar = null;
	}

	public ActionBar getSupportActionBar() {
		if (supportActionBar == null && getActionBar() != null) {
			supportActionBar = new ActionBar(getActionBar());
		}
		return supportActionBar;
	}
}
