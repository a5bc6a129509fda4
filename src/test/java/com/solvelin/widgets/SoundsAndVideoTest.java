/*
 * Tests media widgets on Robolectric's ShadowMediaPlayer. It checks SoundsPlayer's volume, pause
 * and release, and the SoundsListPreference title built from the chosen entry. It also follows
 * VideoMediaPlayer's tracked state through start, pause, revive, stop, reset and release,
 * including the video width it passes to a renderer.
 */
package com.solvelin.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;

import com.solvelin.wallpaper.R;
import com.solvelin.wallpaper.gl.VideoTextureSurfaceRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundsAndVideoTest {

	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void mediaInfo() {
		// Every data source is reported as 1000 ms long with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void soundPlaysAtClampedVolumeAndZeroPausesAndRewinds() {
		SoundsPlayer sp = new SoundsPlayer(context, "tone", context.getPackageName());
		ShadowMediaPlayer player = shadowOf(sp.player);
		// The request yields a left volume of 1, the top of the clamped range.
		sp.setVolume(0.8f, 1.5f);
		assertTrue(sp.player.isPlaying());
		assertEquals(1f, player.getLeftVolume(), 0);
		player.setCurrentPosition(300);
		// Zero volume pauses and rewinds: the position set to 300 reads 0 once the main looper
		// runs.
		sp.setVolume(0f, 1f);
		ShadowLooper.idleMainLooper();
		assertFalse(sp.player.isPlaying());
		assertEquals(0, sp.getPosition());
		sp.recycle();
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
	}

	@Test(expected = Error.class)
	public void unknownSoundThrows() {
		// A sound name that cannot be found throws Error.
		new SoundsPlayer(context, "no_such_sound", context.getPackageName());
	}

	@Test
	public void soundsListTitleShowsTheChosenSource() {
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.key, "sounds_source")
				.addAttribute(android.R.attr.title, "Sound")
				.addAttribute(android.R.attr.entries, "@array/sett_sounds_source_names")
				.addAttribute(android.R.attr.entryValues, "@array/sett_sounds_source_values").build();
		// With nothing saved, the title is the base title, a colon and the entry name for tone.
		assertEquals("Sound: Tone", new SoundsListPreference(context, attrs).getTitle().toString());

		context.getSharedPreferences("LiveWallpaperSettings", 0).edit().putString("sounds_source", "gone").commit();
		// A saved value outside the entry values leaves only the base title; picking tone through
		// the change listener restores the suffix.
		SoundsListPreference pref = new SoundsListPreference(context, attrs);
		assertEquals("Sound", pref.getTitle().toString());
		pref.getOnPreferenceChangeListener().onPreferenceChange(pref, "tone");
		assertEquals("Sound: Tone", pref.getTitle().toString());
	}

	@Test
	public void videoPlayerTracksStateRevivesAndFeedsTheRenderer() throws Exception {
		// The renderer gets a SurfaceView holder and a 100x200 size; only its videoWidth is read
		// later.
		VideoTextureSurfaceRenderer renderer = new VideoTextureSurfaceRenderer(context, new SurfaceView(context).getHolder(), 100, 200);
		VideoMediaPlayer vmp = new VideoMediaPlayer(context, renderer);
		vmp.setVideo(R.raw.video);
		vmp.start();
		assertEquals(VideoMediaPlayer.State.Started, vmp.state);
		assertTrue(vmp.isLooping());

		ShadowMediaPlayer shadow = shadowOf(vmp);
		// The shadow's video size is set and the player's own size listener is called by hand; the
		// renderer must then hold a width of 64.
		ReflectionHelpers.setField(shadow, "videoWidth", 64);
		ReflectionHelpers.setField(shadow, "videoHeight", 48);
		MediaPlayer.OnVideoSizeChangedListener l = ReflectionHelpers.getField(vmp, "mOnVideoSizeChangedListener");
		l.onVideoSizeChanged(vmp, 64, 48);
		assertEquals(64, (int) ReflectionHelpers.getField(renderer, "videoWidth"));

		vmp.pause();
		assertEquals(VideoMediaPlayer.State.Paused, vmp.state);
		shadow.setCurrentPosition(400);
		// After a pause at position 400, revive restarts playback at that same position once the
		// main looper runs.
		vmp.revive();
		ShadowLooper.idleMainLooper();
		assertEquals(VideoMediaPlayer.State.Started, vmp.state);
		assertEquals(400, vmp.getCurrentPosition());
		vmp.stop();
		assertEquals(VideoMediaPlayer.State.Stopped, vmp.state);
		vmp.reset();
		assertEquals(VideoMediaPlayer.State.Idle, vmp.state);
		vmp.release();
		assertEquals(VideoMediaPlayer.State.End, vmp.state);
	}
}
