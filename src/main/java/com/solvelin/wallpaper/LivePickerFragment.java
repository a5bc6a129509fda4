package com.solvelin.wallpaper;

import android.support.v4.app.Fragment;

/**
 * The launcher picker's content; the picker moves on to the settings screen at once.
 */
public class LivePickerFragment extends Fragment {
}
