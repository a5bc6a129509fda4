package com.solvelin.appsupport.activity;

import android.support.v4.app.Fragment;

/**
 * The navigation drawer of activity A; no screen here has a drawer.
 */
public class BaseDrawerFragment<A extends BaseActivity> extends Fragment {
}
