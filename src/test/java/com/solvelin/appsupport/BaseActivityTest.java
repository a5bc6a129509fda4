/*
 * Checks BaseActivity.runWithPermission against Robolectric's permission shadow. A permission
 * already held answers at once, without a request. A missing one is asked for once however many
 * callers wait, and every waiting listener gets the single answer in call order.
 */
package com.solvelin.appsupport;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.solvelin.appsupport.activity.BaseActivity;
import com.solvelin.appsupport.activity.BaseApplication;
import com.solvelin.appsupport.activity.BaseDrawerFragment;
import com.solvelin.appsupport.activity.state.BaseActivityState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	/**
	 * The smallest concrete BaseActivity; it supplies only a layout.
	 */
	public static class Screen extends BaseActivity<BaseApplication, BaseDrawerFragment, BaseActivityState> {
		@Override protected int getLayoutId() { return R.layout.activity_content; }
	}

	final List<Boolean> answers = new ArrayList<>();
	/**
	 * Records each answer's allGranted flag in order, so the list shows both how many callers
	 * heard back and what they heard.
	 */
	final BaseActivity.OnPermissionsGrantedListener listener = (allGranted, results) -> answers.add(allGranted);

	@Test
	public void grantedPermissionCallsBackAtOnceWithoutAsking() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		screen.runWithPermission(CAMERA, listener);
		assertEquals(List.of(true), answers);
		// No request was made, since the permission was already held.
		assertNull(shadowOf(screen).getLastRequestedPermission());
	}

	@Test
	public void deniedPermissionIsAskedOnceAndEveryWaitingCallerHearsNo() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		screen.runWithPermission(CAMERA, listener);
		screen.runWithPermission(CAMERA, listener);
		// Neither caller hears anything until the result arrives.
		assertEquals(List.of(), answers);
		ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
		assertEquals(List.of(CAMERA), List.of(request.requestedPermissions));
		shadowOf(screen).getNextStartedActivity(); // the system's permission dialog, started once
		// A second started activity would mean a second request; null shows the two calls shared
		// one.
		assertNull(shadowOf(screen).getNextStartedActivity());
		screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		// The single denial reaches both waiting listeners, each with false.
		assertEquals(List.of(false, false), answers);
	}
}
