/*
 * List preference for picking an effects preset, whose title shows the chosen entry's name. On
 * construction it reads the saved value straight from the "LiveWallpaperSettings" file, falls back
 * to the first preset value, and shows that entry. On each change the listener finds the picked
 * entry by value and applies it. Every title update also sends the raw value out as an
 * "effects-preset" wallpaper event.
 */
package com.solvelin.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import com.solvelin.wallpaper.R;
import com.solvelin.wallpaper.utils.DWH;

public class EffectsPresetsListPreference extends ListPreference {

	public EffectsPresetsListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPreference(context, attrs);
	}

	private void initPreference(final Context context, AttributeSet attrs) {

		setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference pref, Object newValue) {
					// The new value is matched against the entry values one by one. A value not in
					// the list changes no title and sends no event, but the listener still accepts
					// it by returning true.
					for(int i = 0; i < getEntryValues().length; i++) {
						if(getEntryValues()[i].equals(newValue)) {
							setValueIndex(i);
							_updateSelection(getEntries()[i], getEntryValues()[i]);
							break;
						}
					}
					return true;
				}
			});

		SharedPreferences sharedPreferences = context.getSharedPreferences("LiveWallpaperSettings", Context.MODE_PRIVATE);
		String prefValue = sharedPreferences.getString(getKey(), null);

		String[] values = context.getResources().getStringArray(R.array.sett_effects_preset_values);
		String[] names = context.getResources().getStringArray(R.array.sett_effects_preset_names);
		if(prefValue == null) {
			prefValue = values[0];
		}
		for(int i = 0; i < values.length; i++) {
			if(values[i].equals(prefValue)) {
				_updateSelection(names[i], values[i]);
				break;
			}
		}
	}


	@Override
	public void setValueIndex(int index) {
		super.setValueIndex(index);
		_updateSelection(getEntries()[index], getEntryValues()[index]);
	}

	protected void _updateSelection(CharSequence text, CharSequence value) {
		setTitle(getContext().getResources().getString(R.string.sett_effects_preset_title, text));
		DWH.sendWallpaperEvent("effects-preset", value + "", 0, 0.01f);
	}
}
