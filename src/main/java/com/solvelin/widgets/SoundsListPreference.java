/*
 * List preference for picking the sound source, titled with the chosen entry's name. Construction
 * reads the stored value from the "LiveWallpaperSettings" file, uses the first source value when
 * none is saved, and shows the matching entry. The change listener finds the picked value, sets
 * its index and refreshes the title. Each refresh forwards the value as a "sounds-source"
 * wallpaper event.
 */
package com.solvelin.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import com.solvelin.wallpaper.R;
import com.solvelin.wallpaper.utils.DWH;

public class SoundsListPreference extends ListPreference {

	public SoundsListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPreference(context, attrs);
	}

	private void initPreference(final Context context, AttributeSet attrs) {

		setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference pref, Object newValue) {
					for(int i = 0; i < getEntryValues().length; i++) {
						if(getEntryValues()[i].equals(newValue)) {
							setValueIndex(i);
							_updateSelection(context, getEntries()[i], getEntryValues()[i]);
							break;
						}
					}
					return true;
				}
			});

		SharedPreferences sharedPreferences = context.getSharedPreferences("LiveWallpaperSettings", Context.MODE_PRIVATE);
		String prefValue = sharedPreferences.getString(getKey(), null);

		String[] values = context.getResources().getStringArray(R.array.sett_sounds_source_values);
		String[] names = context.getResources().getStringArray(R.array.sett_sounds_source_names);

		if(prefValue == null) {
			prefValue = values[0];
		}
		for(int i = 0; i < values.length; i++) {
			if(values[i].equals(prefValue)) {
				// A stored value missing from the value array leaves the title unset and sends no
				// event.
				_updateSelection(context, names[i], values[i]);
				break;
			}
		}
	}


	protected void _updateSelection(Context context, CharSequence text, CharSequence value) {
		// The title string is a format whose argument is the entry's display name.
		setTitle(context.getResources().getString(R.string.sett_sounds_source_title, text));
		DWH.sendWallpaperEvent("sounds-source", value + "", 0, 0.01f);
	}
}
