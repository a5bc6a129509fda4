/*
 * Shows a live preview of a wallpaper renderer on a full-screen SurfaceView placed behind the
 * layout, with a horizontal strip of tiles for other wallpaper apps loaded through AppsService.
 * The renderer comes from the subclass, gets onCreate before its surface exists, and is then
 * driven by the SurfaceHolder callbacks and by onPause/onResume for visibility. The strip's scroll
 * position moves between apps as the EXTRA_SCROLL int. It is read from saved state or from the
 * starting or new intent, written into the intent that opens another app, and restored by scrollTo
 * once the strip is filled. Tapping a tile opens that app if it is installed, or opens the market
 * through AppChooser otherwise.
 */
package com.solvelin.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvelin.SelfAdView;
import com.solvelin.appsupport.activity.BaseActivity;
import com.solvelin.appsupport.activity.BaseApplication;
import com.solvelin.appsupport.activity.BaseDrawerFragment;
import com.solvelin.appsupport.activity.state.BaseActivityState;
import com.solvelin.appsupport.components.ListItem;
import com.solvelin.appsupport.components.TabsView;
import com.solvelin.appsupport.components.TextViewExt;
import com.solvelin.appsupport.components.menu.MenuBuilder;
import com.solvelin.appsupport.components.menu.MenuToolbar;
import com.solvelin.appsupport.helper.AH;
import com.solvelin.appsupport.helper.DH;
import com.solvelin.appsupport.runnables.Runnable1;
import com.solvelin.wallpaper.engine.EngineRenderer;
import com.solvelin.wallpaper.helpers.WallpaperHelper;
import com.zalvotec.appchooser.App;
import com.zalvotec.appchooser.AppChooser;
import com.zalvotec.appchooser.AppsService;
import com.zalvotec.debug.D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The main activity for the live wallpaper preview
 */
public abstract class LiveSettingsActivity<ER extends EngineRenderer>
		extends BaseActivity<BaseApplication, BaseDrawerFragment<?>, BaseActivityState>
		implements SurfaceHolder.Callback {

	/**
	 * Created in initAds; its apps list is read in the load callback, and filled with a fixed
	 * fallback list when it comes back empty.
	 */
	protected AppsService appsService;

	/**
	 * Key used both in the saved-instance bundle and in intent extras for the strip's horizontal
	 * scroll offset, the x value later passed to scrollTo(x, 0).
	 */
	public static final String EXTRA_SCROLL = "EXT_SCROLL";

	public static final boolean START_APP_WITH_SETTINGS = true; // we will try to open the app start with the settings shown
	public static final boolean USE_BUILT_IN_PREVIEW = true; // use nice built-in preview or use launcers' one
	/**
	 * True when the activity is recreated from a saved bundle; initContentLayout then keeps the
	 * bundle's scroll instead of reading the intent.
	 */
	protected boolean initialisedBefore = false;
	/**
	 * Set at the start of initAds and cleared at the end of its load callback.
	 */
	protected boolean initializingAds = false;

	protected FloatingActionButton fabDone;
	/**
	 * Kept INVISIBLE from initContentLayout until the load callback either shows it directly or
	 * shows it through scrollTo.
	 */
	protected TabsView<ListItem> wallpapersTabsView;

	/**
	 * Wallpaper preview
	 */
	protected SurfaceView videoSurfaceView;
	/**
	 * Holder of videoSurfaceView; it is also the holder passed to every renderer call, including
	 * the surface callbacks.
	 */
	protected SurfaceHolder surfaceHolder;
	protected ER engineRenderer;

	/**
	 * Null means there is no position to restore, so the strip is shown with a slide-in animation
	 * instead of being scrolled.
	 */
	protected Integer scroll = null;


	// State
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both this flag and scroll are set before super.onCreate, so any layout work started from
		// there sees the restored values.
		initialisedBefore = savedInstanceState != null;
		loadState(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Lets the layout extend under the system bars, so the preview surface fills the whole
		// screen.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}
	protected void loadState(Bundle savedInstanceState) {
		// Leaves scroll unchanged when there is no bundle or no saved key, so a value taken from
		// the intent is not overwritten with null.
		if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_SCROLL))
			scroll = savedInstanceState.getInt(EXTRA_SCROLL);
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onRestoreInstanceState(savedInstanceState, persistentState);
		loadState(savedInstanceState);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// If the strip does not exist yet, 0 is stored, so after recreation the strip is scrolled
		// to its start instead of animating in.
		if (wallpapersTabsView != null)
			scroll = wallpapersTabsView.getScroll();
		else
			scroll = 0;
		outState.putInt(EXTRA_SCROLL, scroll);
		super.onSaveInstanceState(outState);
	}

	// UI
	/////////////////////////////
	@Override
	protected boolean isFullScreen() { return Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN; }
	@Override
	protected void setWhatsNewBasicInfo(ArrayList<String> list) {
		list.add("Improved layout design to match Lollipop guidelines;");
	}

	@Override
	public Class<?> getPreferenceClass() {return LivePreferanceActivity.class;}
	@Override protected int getLayoutId() {
		return R.layout.wallpaper_settings;
	}
	@Override
	public String getActionbarTitle() { return AH.isDeviceWidthBig(this) ? getString(R.string.wallpaper_title):""; }
	@Override protected boolean hasDrawer() {return false;}
	/**
	 * Passing 0 and 0 after super removes the exit animation.
	 */
	@Override public void onBackPressed() {super.onBackPressed();overridePendingTransition(0,0);}

	@Override
	protected void initContentLayout() {
		super.initContentLayout();

		// On first creation the intent decides; for example, a launch carrying EXT_SCROLL=300 sets
		// scroll to 300. After recreation the bundle value from loadState is kept instead.
		if (! initialisedBefore)
			scroll = getScrollFromIntent(getIntent());

		fabDone = (FloatingActionButton)findViewById(R.id.fabDone);
		fabDone.setOnClickListener(new View.OnClickListener() {public void onClick(View v){
			WallpaperHelper.showWallpaperPreview(LiveSettingsActivity.this);
		}});
		wallpapersTabsView = (TabsView<ListItem>)findViewById(R.id.wallpapersTabsView);
		wallpapersTabsView.setUseSeparators(false);
		wallpapersTabsView.setBackgroundDrawable(null);
		// Starts hidden so it doesn't appear empty before the apps load.
		wallpapersTabsView.setVisibility(View.INVISIBLE);

		// Both fabDone and wallpapersTabsView are assigned before initAds, and its callback
		// depends on them.
		initWallpaperPreview();
		initAds();
	}

	protected void initMenu() {
		// menuToolbar comes from the base class; this cast assumes it is a MenuToolbar.
		MenuToolbar menu = (MenuToolbar)menuToolbar;
		MenuToolbar.MenuBuilderGetter menuBuilderGetter = getMenuBuilderGetter();
		menu.setActivity(this);
		menu.backIconRes = R.drawable.ic_arrow_back_black_24dp;
		// The back icon's click finishes the activity.
		menu.showMenu(this, menuBuilderGetter.getMenuBuilder(), false, false, new View.OnClickListener() {public void onClick(View view) {
			finish();
		}});
	}
	/**
	 * The default builder adds no items.
	 */
	protected MenuToolbar.MenuBuilderGetter getMenuBuilderGetter(){
		D.w("this="+this);
		return new MenuToolbar.MenuBuilderGetter() {
			public MenuBuilder getMenuBuilder() {
				return new MenuBuilder();
			}};
	}


	// Wallpaper preview
	////////////////////////////
	private void initWallpaperPreview() {
		videoSurfaceView = new SurfaceView(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Index 0 places the surface behind the other children of rootLayout, so the controls draw
		// on top of the preview.
		rootLayout.addView(videoSurfaceView, 0, layoutParams);
		surfaceHolder = videoSurfaceView.getHolder();

		initWallpaperEngine();
	}
	/**
	 * The callback is registered first, then renderer.onCreate runs at once while the surface may
	 * not exist yet; the renderer gets its surface later in surfaceCreated.
	 */
	protected void initWallpaperEngine() {
		engineRenderer = getEngineRenderer();
		surfaceHolder.addCallback(this);
		engineRenderer.onCreate(surfaceHolder);
	}
	protected abstract ER getEngineRenderer();
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// onCreate was already called from initWallpaperEngine
		engineRenderer.onSurfaceCreated(surfaceHolder);
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// initMenu runs on every surface change, so the menu is rebuilt each time the preview size
		// or format changes.
		engineRenderer.onSurfaceChanged(surfaceHolder, format, width, height);
		initMenu();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		engineRenderer.onSurfaceDestroyed(holder);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Guards against a pause or resume arriving before initWallpaperEngine has assigned the
		// renderer.
		if (engineRenderer != null)
			engineRenderer.onVisibilityChanged(false);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (engineRenderer != null)
			engineRenderer.onVisibilityChanged(true);
	}


	/////////////////////////////
	// Ads
	/////////////////////////////
	private void initAds() {
		initializingAds = true;
		appsService = new AppsService(this, "wallpapers", false);
		// The success flag is not read; only whether the loaded list is empty decides what is
		// shown.
		appsService.loadApps(0, false, new Runnable1<Boolean>() { public void run(Boolean success) {
			List<App> apps = appsService.apps;
			boolean shouldBackupList = false;
			// An empty result switches to the fixed fallback list and tints the done button with
			// the theme accent colour; such entries later use text tiles.
			if (apps.size() == 0) {
				shouldBackupList = true;
				fabDone.setBackgroundTintList(ColorStateList.valueOf(AH.getCurrentThemeAttrColor(LiveSettingsActivity.this, R.attr.colorAccent)));
				apps.add(new App("Beach", "com.zalvotec.livewallpaper.beach"));
				apps.add(new App("Beach Palm Tree", "com.zalvotec.livewallpaper.beachpalmtree"));
				apps.add(new App("Beach", "com.solvelin.walls.BeachRealLiveWallpaper"));
				apps.add(new App("Beach Tree Cartoon", "com.solvelin.walls.BeachPalmTreeCartoonLiveWallpaper"));
				apps.add(new App("Beach Trees", "com.zalvotec.livewallpaper.beachtrees"));
				apps.add(new App("Blue Ocean", "com.zalvotec.livewallpaper.blueocean"));
				apps.add(new App("Flower", "com.zalvotec.livewallpaper.daffodils"));
				apps.add(new App("Flowers", "com.zalvotec.flowerslivewallpaper.tulips"));
				apps.add(new App("Grass", "com.solvelin.walls.CustomGrassRealLiveWallpaper"));
				apps.add(new App("Midnight Ocean", "com.zalvotec.livewallpaper.midnightbeach"));
				apps.add(new App("Ocean", "com.zalvotec.livewallpaper.ocean.sound"));
				apps.add(new App("Ocean", "com.zalvotec.livewallpaper.ocean"));
				apps.add(new App("Flowers", "com.solvelin.walls.WhiteFlowersRealLiveWallpaper"));
				apps.add(new App("Red Flower", "com.solvelin.walls.RedFlowerRealLiveWallpaper"));
				apps.add(new App("Sandy Beach", "com.zalvotec.livewallpaper.sandybeach"));
				apps.add(new App("Sunset Beach", "com.zalvotec.livewallpaper.sunsetbeach"));
				apps.add(new App("Waterfall", "com.zalvotec.livewallpaper.waterfall"));
				apps.add(new App("Waves", "com.zalvotec.livewallpaper.waves"));
				apps.add(new App("White Lilacs", "com.solvelin.walls.CustomWhiteLylacsRealLiveWallpaper"));
				apps.add(new App("Bee", "com.calnotro.wallpapers.real.bee"));
				apps.add(new App("Christmas Santa", "com.calnotro.wallpapers.real.christmassanta"));
				apps.add(new App("Christmas Tree", "com.calnotro.wallpapers.real.christmastree"));
				apps.add(new App("Earth", "com.calnotro.wallpapers.earth"));
				apps.add(new App("Cat", "com.calnotro.wallpapers.real.tomcat"));
				apps.add(new App("Ocean", "com.calnotro.wallpapers.real.ocean"));
				apps.add(new App("Spring", "com.calnotro.wallpapers.real.spring"));
				apps.add(new App("Tree", "com.calnotro.wallpapers.live.real.tree"));
				apps.add(new App("Waterfall", "com.calnotro.wallpapers.real.waterfall"));
				apps.add(new App("Sunrise Ocean", "com.calnotro.wallpapers.real.sunriseocean"));
				// Sorting is by package name, not label, so labels can come out non-alphabetical,
				// and repeated labels stay as separate tiles.
				Collections.sort(apps, new Comparator<App>() {
					public int compare(App o1, App o2) {return o1.packageName.compareTo(o2.packageName);}
				});
			}
			// A tile whose package equals this app's package is the current wallpaper: it is shown
			// with the accent background and the wallpaper title, and tapping it does nothing.
			String currentPackageName = LiveSettingsActivity.this.getPackageName();
			final Activity activity = LiveSettingsActivity.this;
			AppChooser.activity = activity;
			for (final App app : apps) {
				final boolean currentWallpaper = app.packageName.equals(currentPackageName);
				View v;
				// Icon tiles are used only for loaded apps other than this one; fallback entries
				// and the current wallpaper get text tiles.
				if (! currentWallpaper && ! shouldBackupList) {
					ImageView v2 = new ImageView(LiveSettingsActivity.this);
					v2.setImageBitmap(app.iconBitmap);
					wallpapersTabsView.addTab(v2);
					v = v2;
				}
				else {
					TextViewExt v2 = new TextViewExt(LiveSettingsActivity.this);
					// background
					Drawable backgroundDrawable = DH.getAttrTintedDrawable(activity,
							R.drawable.ic_selected_black_48dp, currentWallpaper?R.attr.colorAccent:R.attr.colorPrimary);
					v2.setBackgroundDrawable(backgroundDrawable);
					// text
					v2.setText(currentWallpaper ? getString(R.string.wallpaper_title) : app.label);
					v2.setGravity(Gravity.CENTER);
					v2.setTextColor(Color.WHITE);
					v2.setEllipsize(TextUtils.TruncateAt.END);
					final int textSize = 10;
					// setTextSize with one argument uses scaled pixels, so 10 means 10sp.
					v2.setTextSize(textSize);
					int p = AH.px(activity, 2);
					v2.setPadding(p, 0, p, 0);
					v2.setMaxLines(3);
					// setWH is applied after addTab, once the tile is in the strip.
					wallpapersTabsView.addTab(v2);
					AH.setWH(v2, 48, 48);
					v = v2;
				}
				// horizontal margin between items
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)v.getLayoutParams();
				int margin = AH.px(LiveSettingsActivity.this, 2);
				lp.setMargins(margin, 0, margin, 0);
				v.setLayoutParams(lp);

				v.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
					if (! currentWallpaper) {
						boolean installed = SelfAdView.isAppInstalled(activity, app.packageName);
						if (installed) {
							// Below Jelly Bean, this activity finishes first and the other app is
							// opened from a runnable passed to AH.runOnUI; from Jelly Bean on, it
							// opens directly and this activity stays.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								finish();
								AH.runOnUI(activity, new Runnable() {
									public void run() {
										openApp(activity, app.packageName);
									}});
							}
							else {
								openApp(activity, app.packageName);
							}
						}
						else {
							// When the package is not installed, the market page for that app is
							// opened instead.
							AppChooser.openMarket(activity, app);
						}
					}
				}});
			}
			// Either path ends with the strip visible, because scrollTo makes it visible before
			// scrolling.
			if (LiveSettingsActivity.this.scroll != null)
				scrollTo(scroll);
			else {
				// no scroll position to restore, so show the list right away
				wallpapersTabsView.setVisibility(View.VISIBLE);
				wallpapersTabsView.setAnimation(AnimationUtils.makeInAnimation(LiveSettingsActivity.this, false));
			}
			initializingAds = false;
		}});
	}
	// find the first activity of the package that handles the action and category
	protected ResolveInfo getResolveInfo(PackageManager pm, String packageName, String action, String category) {
		// Returns the first match in the order the PackageManager gives, or null when the package
		// has no activity for that action and category.
		Intent intent = new Intent(action);
		intent.addCategory(category);
		intent.setPackage(packageName);
		List<ResolveInfo> findActivities = pm.queryIntentActivities(intent, 0);
		return findActivities.size() > 0 ? findActivities.get(0) : null;
	}
	protected void openApp(final Activity activity, final String packageName) {
		// first try the scroll-aware entry point, else just open the app normally
		boolean opened = openApp(activity, packageName, "open_and_scroll", Intent.CATEGORY_DEFAULT);
		// The launcher attempt's result is ignored, so if neither entry point resolves, the tap
		// has no effect.
		if (! opened) {
			openApp(activity, packageName, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
		}
	}
	/**
	 * Builds an explicit intent to the resolved activity and attaches the current strip scroll, so
	 * the target can show the strip at the same place; for example, a strip scrolled to 240 sends
	 * EXT_SCROLL=240. Returns false, with nothing started, when no activity resolves.
	 */
	protected boolean openApp(Activity activity, String packageName, String action, String category) {
		PackageManager pm = activity.getPackageManager();
		ResolveInfo info = getResolveInfo(pm, packageName, action, category);
		boolean opened = false;
		if (info != null) {
			Intent intentRaw = new Intent(action);
			intentRaw.addCategory(category);
			intentRaw.setClassName(info.activityInfo.packageName, info.activityInfo.name);
			intentRaw.putExtra(LiveSettingsActivity.EXTRA_SCROLL, wallpapersTabsView.getScroll());
			activity.startActivity(intentRaw);
			overridePendingTransition(0, 0);
			opened = true;
		}
		return opened;
	}




	@Override
	protected void onNewIntent(Intent intent) {
		D.w("intent=" + intent);
		D.w("intent.getAction()=" + intent.getAction());
		super.onNewIntent(intent);
		// An intent without the extra sets scroll to null, so no scrolling happens.
		scroll = getScrollFromIntent(intent);
		if (scroll != null)
			scrollTo(scroll);
	}
	/**
	 * Posting defers the work until the view has been laid out and its tiles are present; nothing
	 * happens if the strip has not been created.
	 */
	protected void scrollTo(final int scroll) {
		if (wallpapersTabsView != null) wallpapersTabsView.post(new Runnable() {public void run() {
			wallpapersTabsView.setVisibility(View.VISIBLE);
			wallpapersTabsView.scrollTo(scroll, 0);
		}});
	}
	/**
	 * Returns null rather than 0 when the extra is absent, so callers can tell "no position" apart
	 * from a real offset of 0.
	 */
	protected Integer getScrollFromIntent(Intent intent) { return intent.hasExtra(EXTRA_SCROLL) ? intent.getIntExtra(EXTRA_SCROLL, 0) : null; }

	// System wallpaper chooser
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The message is shown only when this request code comes back with RESULT_OK; all results
		// still reach super.
		if (requestCode == WallpaperHelper.REQUEST_CODE_SET_WALLPAPER) {
			if (resultCode == RESULT_OK)
				AH.msg(this, "Wallpaper was set");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("unused")
	void showLauncher() {
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		PackageManager pm = getPackageManager();
		List<ResolveInfo> apps = pm.queryIntentActivities(startMain, PackageManager.MATCH_DEFAULT_ONLY);
		if (apps.size() > 0) {
			String launcherPackageName = apps.get(0).activityInfo.packageName;
			Intent startLauncher = new Intent(Intent.ACTION_MAIN);
			startLauncher.addCategory(Intent.CATEGORY_HOME);
			startLauncher.setPackage(launcherPackageName);
			startActivity(startLauncher);
		}
	}

}
