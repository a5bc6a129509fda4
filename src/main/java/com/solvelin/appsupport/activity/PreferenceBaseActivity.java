package com.solvelin.appsupport.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvelin.appsupport.R;
import com.solvelin.appsupport.helper.AH;

/**
 * The app's preferences (R.xml.preferences) stored in the settings store, with an About item in
 * the options menu.
 */
public abstract class PreferenceBaseActivity extends AppCompatActivity {

	/** Shows the preferences and hands them to the activity once added. */
	public static class PreferencesFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			getPreferenceManager().setSharedPreferencesName(AH.SETTINGS);
			addPreferencesFromResource(R.xml.preferences);
			((PreferenceBaseActivity) getActivity()).onCreatePrefereces(this, getPreferenceManager().getSharedPreferences());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		// the theme has no action bar: the layout's toolbar holds the options menu
		setSupportActionBar((Toolbar) findViewById(R.id.menuToolbar));
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.contentFrame, new PreferencesFragment()).commit();
	}

	public abstract void onCreatePrefereces(PreferenceFragment frag, SharedPreferences prefs);

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.appsupport_about).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				new AlertDialog.Builder(PreferenceBaseActivity.this)
						.setTitle(R.string.appsupport_about)
						.setView(getAboutAppDialogView())
						.setPositiveButton(R.string.Ok, null)
						.show();
				return true;
			}
		});
		return true;
	}

	/** A ScrollView holding a vertical LinearLayout that starts with the app's name. */
	protected View getAboutAppDialogView() {
		ScrollView view = new ScrollView(this);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		int p = AH.px(this, 16);
		content.setPadding(p, p, p, p);
		TextView name = new TextView(this);
		name.setText(getApplicationInfo().loadLabel(getPackageManager()));
		content.addView(name);
		view.addView(content);
		return view;
	}
}
