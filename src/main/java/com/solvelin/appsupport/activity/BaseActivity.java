package com.solvelin.appsupport.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.solvelin.appsupport.R;
import com.solvelin.appsupport.activity.state.BaseActivityState;
import com.solvelin.appsupport.components.ExtAlertDialog;
import com.solvelin.appsupport.helper.AH;

import java.util.ArrayList;

/**
 * A screen built from getLayoutId(), with the layout's toolbar (menuToolbar) and root (rootLayout).
 */
public abstract class BaseActivity<A extends BaseApplication, DF extends BaseDrawerFragment, S extends BaseActivityState>
		extends AppCompatActivity {

	public interface OnPermissionsGrantedListener {
		void onPermissionsGranted(boolean allGranted, int[] grantResults);
	}

	static final int REQUEST_PERMISSIONS = 1;
	static final String WHATS_NEW_VERSION = "whats_new_version";

	protected Toolbar menuToolbar;
	protected ViewGroup rootLayout;
	/** Callers waiting for the permission request in flight. */
	private final ArrayList<OnPermissionsGrantedListener> permissionListeners = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFullScreen())
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getLayoutId());
		rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
		menuToolbar = (Toolbar) findViewById(R.id.menuToolbar);
		if (menuToolbar != null)
			menuToolbar.setTitle(getActionbarTitle());
		initContentLayout();
		loadSettings();
		showWhatsNew();
	}

	protected abstract int getLayoutId();
	protected void initContentLayout() {}
	protected void loadSettings() {}
	protected boolean isFullScreen() { return false; }
	/** No screen here has a drawer; a subclass with one would set it up. */
	protected boolean hasDrawer() { return false; }
	public String getActionbarTitle() { return getTitle().toString(); }
	/** Adds the lines the what's-new dialog lists. */
	protected void setWhatsNewBasicInfo(ArrayList<String> list) {}

	/** Lists the setWhatsNewBasicInfo entries once per app version (versionCode). */
	protected void showWhatsNew() {
		ArrayList<String> list = new ArrayList<>();
		setWhatsNewBasicInfo(list);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		if (list.isEmpty() || prefs.getInt(WHATS_NEW_VERSION, -1) == version)
			return;
		prefs.edit().putInt(WHATS_NEW_VERSION, version).apply();
		new ExtAlertDialog.Builder(this, "\u2022 " + TextUtils.join("\n\u2022 ", list), getString(R.string.appsupport_whats_new)).createAndShow();
	}

	public Class<?> getPreferenceClass() { return null; }

	public void openSettings() {
		startActivity(new Intent(this, getPreferenceClass()));
	}

	/**
	 * Calls back at once when the permission is granted, else asks for it and calls back with the
	 * answer. Callers arriving while a request is in flight wait for that answer (one permission
	 * at a time: the app asks only for the camera).
	 */
	public void runWithPermission(String permission, OnPermissionsGrantedListener listener) {
		if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
			listener.onPermissionsGranted(true, new int[]{PackageManager.PERMISSION_GRANTED});
			return;
		}
		permissionListeners.add(listener);
		if (permissionListeners.size() == 1)
			ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSIONS);
	}

	/** An empty answer (request interrupted) counts as denied. */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_PERMISSIONS)
			return;
		boolean allGranted = grantResults.length > 0;
		for (int result : grantResults)
			allGranted &= result == PackageManager.PERMISSION_GRANTED;
		ArrayList<OnPermissionsGrantedListener> listeners = new ArrayList<>(permissionListeners);
		permissionListeners.clear();
		for (OnPermissionsGrantedListener listener : listeners)
			listener.onPermissionsGranted(allGranted, grantResults);
	}

	public void toast(String msg) {
		AH.msg(this, msg);
	}
}
