/*
 * Tests the preferences screen reached through the settings screen's openSettings. It covers the
 * keys and defaults listed, the preset list that stores a position string and retitles itself, and
 * the about dialog. It also covers the feedback row, whose stars open a rating dialog. Effect
 * settings live in the LiveWallpaperSettings store and the rating under store_user_rating in the
 * default store. The helpers drive the real ListView and RatingBar, idling the main looper after
 * each step so posted work and dialogs settle before asserting.
 */
package com.solvelin.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calnotro.wallpapers.transparent.TransparentLiveSettingsActivity;
import com.solvelin.appsupport.activity.PreferenceBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PreferencesScreenTest {

	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Effect preferences are read from this named store and the rating from the default store
	 * below; writing to the wrong one changes nothing on screen.
	 */
	SharedPreferences settings = app.getSharedPreferences("LiveWallpaperSettings", 0);
	SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
	LivePreferanceActivity activity;
	PreferenceScreen screen;
	ListView list;

	/** Opens the screen as the settings screen's openSettings() does. */
	void open() {
		shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
		TransparentLiveSettingsActivity settingsScreen = Robolectric.buildActivity(TransparentLiveSettingsActivity.class).setup().get();
		settingsScreen.openSettings();
		Intent intent = shadowOf(settingsScreen).getNextStartedActivity();
		activity = Robolectric.buildActivity(LivePreferanceActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		// The preference fragment sits in contentFrame; its list view is what tap and row drive.
		PreferenceBaseActivity.PreferencesFragment fragment = (PreferenceBaseActivity.PreferencesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
		screen = fragment.getPreferenceScreen();
		list = fragment.getListView();
	}

	/** Taps the preference's row in the list. */
	void tap(String key) {
		// Rows are matched by identity with the Preference object, so the position is the
		// adapter's own. A key with no row clicks nothing.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == screen.findPreference(key))
				list.performItemClick(null, i, i);
		ShadowLooper.idleMainLooper();
	}

	/** The preference's row, scrolled into view. */
	View row(String key) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == screen.findPreference(key)) {
				// Selecting the position scrolls it into view and the idle lays it out. The child
				// index is the position minus the first visible one: position 6 with first visible
				// 4 is child 2.
				list.setSelection(i);
				ShadowLooper.idleMainLooper();
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		throw new AssertionError(key);
	}

	/** A finger tap on the given star. */
	static void touch(RatingBar bar, int star) {
		// Aims at the middle of the given star inside the padding. With width 200, no padding and
		// 5 stars, star 2 is at 200 × 1.5 / 5 = 60.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (star - 0.5f) / bar.getNumStars();
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms later at half height make one tap that the bar reads as a rating.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		ShadowLooper.idleMainLooper();
	}

	Dialog openFeedback() {
		((TextView) row("feedback").findViewById(R.id.label)).performClick();
		ShadowLooper.idleMainLooper();
		// The dialog that clicking the feedback row's label opened.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void screenFromOpenSettingsListsThePreferencesWithTheirDefaults() {
		open();
		for (String key : new String[]{"effects_preset", "effects_timeofday", "effects_blur", "effects_sensor", "effects_adjust_zoom", "about", "feedback"})
			assertTrue(key, screen.findPreference(key) != null);
		// With nothing stored, the title names the default effect.
		assertEquals("Effect: None", screen.findPreference("effects_preset").getTitle());
		assertFalse(((CheckBoxPreference) screen.findPreference("effects_blur")).isChecked());
		assertFalse(((CheckBoxPreference) screen.findPreference("effects_sensor")).isChecked());
		assertFalse(((CheckBoxPreference) screen.findPreference("effects_timeofday")).isChecked());
		assertTrue(((CheckBoxPreference) screen.findPreference("effects_adjust_zoom")).isChecked());
	}

	@Test
	public void choosingAPresetStoresItAndNamesItInTheTitle() {
		settings.edit().putString("effects_preset", "3").commit();
		open();
		assertEquals("Effect: Negative", screen.findPreference("effects_preset").getTitle());
		tap("effects_preset");
		// Item 1 is stored as the string "1" and the title follows, so list positions and stored
		// values must stay in the same order.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		assertEquals("1", settings.getString("effects_preset", null));
		assertEquals("Effect: Sepia", screen.findPreference("effects_preset").getTitle());
	}

	@Test
	public void aboutDialogShowsVersionAndroidLevelDisplayAndImageSize() {
		// lastVideoSize is static; it is set before the screen opens and cleared after reading so
		// later tests don't see it. The expected text follows Robolectric's default display,
		// 320x470 at medium density, and SDK 35.
		LiveWallpaperService.lastVideoSize = "1920x1080";
		open();
		tap("about");
		String info = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info)).getText().toString();
		LiveWallpaperService.lastVideoSize = null;
		assertTrue(info, info.startsWith("Version: 1.0\n\nAndroid: 35\n\nDisplay resolution: 320x470\n\n"
				+ "Display size bucket: normal\n\nDisplay density bucket: medium (density: 1.0)\n\nImage size: 1920x1080"));
	}

	@Test
	public void feedbackRowShowsTheStoredRatingOpensTheDialogAndCancelSendsNothing() {
		defaults.edit().putInt("store_user_rating", 3).commit();
		open();
		RatingBar rowBar = row("feedback").findViewById(R.id.rating);
		assertEquals(3f, rowBar.getRating(), 0);

		// Touching the row's stars opens the rating dialog.
		touch(rowBar, 2);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.dismiss();
		ShadowLooper.idleMainLooper();

		dialog = (AlertDialog) openFeedback();
		RatingBar bar = dialog.findViewById(R.id.rating);
		// The dialog starts at the stored rating. Choosing 2 stars only changes the description,
		// and Cancel stores nothing and starts nothing.
		assertEquals(3f, bar.getRating(), 0);
		touch(bar, 2);
		assertEquals("Fair", ((TextView) dialog.findViewById(R.id.rating_description)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(3, defaults.getInt("store_user_rating", 0));
	}

	@Test
	public void fiveStarsOpenTheStorePageAndWithoutACommentStoreTheRatingAndClose() {
		open();
		Dialog dialog = openFeedback();
		// Five stars with an empty comment open the store page at once, store 5, update the row's
		// bar and close the dialog.
		touch((RatingBar) dialog.findViewById(R.id.rating), 5);
		assertEquals("market://details?id=com.calnotro.wallpapers.transparent", shadowOf(app).getNextStartedActivity().getDataString());
		assertEquals(5, defaults.getInt("store_user_rating", 0));
		assertEquals(5f, ((RatingBar) row("feedback").findViewById(R.id.rating)).getRating(), 0);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void okStoresTheRatingAndMailsTheCommentAfterFiveStarsKeptTheDialogForIt() {
		open();
		AlertDialog dialog = (AlertDialog) openFeedback();
		((TextView) dialog.findViewById(R.id.comment)).setText("Nice");
		// With a comment typed, five stars still open the store page, but the dialog stays open
		// and nothing is stored until OK.
		touch((RatingBar) dialog.findViewById(R.id.rating), 5);
		assertEquals("market://details?id=com.calnotro.wallpapers.transparent", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(dialog.isShowing());
		assertEquals(0, defaults.getInt("store_user_rating", 0));

		// OK stores the rating and sends the comment through a chooser wrapping an ACTION_SEND
		// whose subject ends with the rating out of 5.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(5, defaults.getInt("store_user_rating", 0));
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Review: Transparent Screen (5/5)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Nice", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutAppFromTheOptionsMenuShowsTheBaseViewAndTheInfoText() {
		open();
		Toolbar toolbar = activity.findViewById(R.id.menuToolbar);
		// Item 0 of the options menu is About. The dialog's content holds the app name and, below
		// it, the info text, which here begins with two blank lines.
		toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("About", shadowOf(dialog).getTitle());
		ViewGroup content = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		assertEquals("Transparent Screen", ((TextView) content.getChildAt(0)).getText().toString());
		String info = ((TextView) content.getChildAt(1)).getText().toString();
		assertTrue(info, info.startsWith("\n\nVersion: 1.0\n\nAndroid: 35\n\nDisplay resolution: 320x470"));
	}
}
