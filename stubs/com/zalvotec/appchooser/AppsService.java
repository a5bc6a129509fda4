package com.zalvotec.appchooser;

import android.content.Context;

import com.solvelin.appsupport.helper.AH;
import com.solvelin.appsupport.runnables.Runnable1;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's app-promotion (ad) service. No promotion server is here: loadApps
 * reports no apps, on the UI thread.
 */
public class AppsService {
	public List<App> apps = new ArrayList<>();

	public AppsService(Context context, String category, boolean b) {
	}

	public void loadApps(int start, boolean b, final Runnable1<Boolean> onLoaded) {
		AH.runOnUiThread(new Runnable() {
			public void run() {
				onLoaded.run(false);
			}
		});
	}
}
