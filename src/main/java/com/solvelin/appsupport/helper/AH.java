package com.solvelin.appsupport.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.Set;

/**
 * Android helpers.
 */
public class AH {
	/** The settings store the wallpaper engine and the preferences screen read. */
	public static final String SETTINGS = "LiveWallpaperSettings";

	/** A screen at least 600dp wide (tablet). */
	public static boolean isDeviceWidthBig(Context context) {
		return context.getResources().getConfiguration().screenWidthDp >= 600;
	}

	public static int getCurrentThemeAttrColor(Context context, int attr) {
		TypedArray a = context.obtainStyledAttributes(new int[]{attr});
		int color = a.getColor(0, 0);
		a.recycle();
		return color;
	}

	public static int px(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** Sets the layout width and height in dp; the view must already have layout params. */
	public static void setWH(View view, int wDp, int hDp) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = px(view.getContext(), wDp);
		lp.height = px(view.getContext(), hDp);
		view.setLayoutParams(lp);
	}

	public static void runOnUI(Activity activity, Runnable runnable) {
		activity.runOnUiThread(runnable);
	}

	/** From any thread: runs at once on the main thread, else posts to it. */
	public static void runOnUiThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper())
			runnable.run();
		else
			new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static void msg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** Persists a Boolean, String, Float, Integer, Long or Set of Strings into the settings store. */
	@SuppressWarnings("unchecked")
	public static void setSetting(Context context, String key, Object value) {
		SharedPreferences.Editor e = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean)
			e.putBoolean(key, (Boolean) value);
		else if (value instanceof Float)
			e.putFloat(key, (Float) value);
		else if (value instanceof Integer)
			e.putInt(key, (Integer) value);
		else if (value instanceof Long)
			e.putLong(key, (Long) value);
		else if (value instanceof Set)
			e.putStringSet(key, (Set<String>) value);
		else
			e.putString(key, (String) value);
		e.apply();
	}
}
