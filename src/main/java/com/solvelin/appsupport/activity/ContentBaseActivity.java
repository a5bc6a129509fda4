package com.solvelin.appsupport.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solvelin.appsupport.R;
import com.solvelin.appsupport.activity.state.BaseActivityState;
import com.solvelin.appsupport.adapter.item.ThemeInfo;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A BaseActivity showing content fragment F (the subclass's type argument) in the app's theme.
 */
public abstract class ContentBaseActivity<A extends BaseApplication, F extends Fragment, DF extends BaseDrawerFragment, S extends BaseActivityState>
		extends BaseActivity<A, DF, S> {

	/** resultCode of onInterstitialAdFinished when no ad was shown. */
	public static final int AD_NOT_SHOWN = 0;

	protected F contentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (ThemeInfo.defaultThemeResourceId != null)
			setTheme(getResources().getIdentifier(ThemeInfo.defaultThemeResourceId, "style", getPackageName()));
		super.onCreate(savedInstanceState);
		setupAdManager();
		// no ad manager here: no interstitial is shown, so it is over at once
		onInterstitialAdFinished(AD_NOT_SHOWN);
	}

	@Override
	protected int getLayoutId() { return R.layout.activity_content; }

	@Override
	@SuppressWarnings("unchecked")
	protected void initContentLayout() {
		super.initContentLayout();
		contentFragment = (F) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
		if (contentFragment == null) {
			Class<?> c = getClass();
			while (c.getSuperclass() != ContentBaseActivity.class)
				c = c.getSuperclass();
			Type f = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[1];
			contentFragment = (F) Fragment.instantiate(this, ((Class<?>) f).getName());
			getSupportFragmentManager().beginTransaction().add(R.id.contentFrame, contentFragment).commit();
		}
	}

	protected void setupAdManager() {}

	public void onInterstitialAdFinished(int resultCode) {}
}
