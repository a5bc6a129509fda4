package com.solvelin.appsupport.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvelin.appsupport.R;

/**
 * The privacy policy page in a dialog.
 */
public class DialogPrivacyPolicy {
	public static AlertDialog show(Activity activity, String url, DialogInterface.OnDismissListener onDismiss) {
		WebView webView = new WebView(activity);
		// keeps the page and its redirects inside the dialog
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.Privacy_policy)
				.setView(webView)
				.setPositiveButton(R.string.Ok, null)
				.setOnDismissListener(onDismiss)
				.show();
	}
}
