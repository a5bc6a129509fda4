/*
 * Wraps AlertDialog so that dismissing and showing happen on a UI thread. The dialog keeps the
 * Activity it was built with and routes dismiss() through that Activity's runOnUiThread. A failure
 * of the real dismiss is logged instead of thrown. The nested Builder fills in a title, a message
 * and a positive button that closes the dialog. Its createAndShow() posts creation and display as
 * one step and returns the builder at once.
 */
package com.solvelin.appsupport.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;

import com.solvelin.appsupport.R;
import com.solvelin.appsupport.helper.AH;
import com.zalvotec.analytics.A;
import com.zalvotec.debug.D;

public class ExtAlertDialog extends AlertDialog {


	/**
	 * The activity is stored only so dismiss() can post to its UI thread; the base dialog receives
	 * it as its context.
	 */
	public ExtAlertDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/** Activity where it was created - for UI thread */
	Activity activity;
	@NonNull
	public static ExtAlertDialog.Builder showDialog(@NonNull Context context, @StringRes int messageRes, @StringRes int titleRes) {
		return new ExtAlertDialog.Builder(context, messageRes, titleRes).createAndShow();
	}
	@NonNull
	public static ExtAlertDialog.Builder showDialog(@NonNull Context context, @NonNull String message, @NonNull String title) {
		return new ExtAlertDialog.Builder(context, message, title).createAndShow();
	}

	/**
	 * Can be called from any thread, but the real dismissal is queued on the activity's UI thread,
	 * so it may run after this method returns.
	 */
	@Override
	public void dismiss() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_dismissDialogSafeOnlyOnUI();
			}
		});
	}

	/**
	 * Any Throwable from the base dismiss is sent as a debug event with its exception info and
	 * printed, never rethrown to the caller.
	 */
	void _dismissDialogSafeOnlyOnUI() {
		try {
			super.dismiss();
		} catch (Throwable e) {
			A.sendDebugEvent("ExtAlertDialog._dismissDialogSafeOnlyOnUI()", "e=" + D.getExceptionInfo(e));
			e.printStackTrace();
		}
	}

	public static class Builder extends AlertDialog.Builder {

		public Builder(@NonNull Context context, @StyleRes int themeResId) {
			super(context, themeResId);
		}

		public Builder(@NonNull Context context) {
			super(context);
		}

		public Builder(@NonNull Context context, @StringRes int messageRes, @StringRes int titleRes) {
			// Both string resource ids are resolved through the context before delegating, and the
			// button label is taken from R.string.Ok.
			this(context, context.getText(messageRes), context.getText(titleRes), context.getString(R.string.Ok));
		}
		public Builder(Context context, @NonNull CharSequence message, @NonNull CharSequence title) {
			this(context, message, title, context.getString(R.string.Ok));
		}

		public Builder(Context context, @NonNull CharSequence message, @NonNull CharSequence title, @NonNull CharSequence okText) {
			super(context);
			setTitle(title);
			setMessage(message);
			// The positive button does nothing on click except close the dialog it belongs to.
			setPositiveButton(okText, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}

		@Deprecated // use createAndShow()
		@Override public AlertDialog create() {
			return super.create();
		}

		/**
		 * Returns before the dialog exists, because creation is posted to the UI thread; the
		 * created dialog itself is never handed back to the caller.
		 */
		public ExtAlertDialog.Builder createAndShow() {
			// creating and showing the dialog is done on the UI thread
			AH.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ExtAlertDialog.Builder.this.create().show();
				}
			});
			return Builder.this;
		}
		/**
		 * Overridden only to narrow the return type, so call chains stay on
		 * ExtAlertDialog.Builder.
		 */
		@Override
		public ExtAlertDialog.Builder setOnDismissListener(OnDismissListener onDismissListener) {
			super.setOnDismissListener(onDismissListener);
			return Builder.this;
		}
	}
}
