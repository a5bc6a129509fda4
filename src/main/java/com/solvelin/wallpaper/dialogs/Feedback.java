/*
 * Backs a rating preference. The preference row has a rating bar and a label, and both open a
 * dialog. In the dialog, a five-star rating opens the store listing through MarketHelper, and if
 * no comment is typed it saves the rating and closes at once. Confirming the dialog saves the
 * rounded rating under "store_user_rating", opens an email chooser with the rating in the subject
 * and the comment as the body, and copies the rating to the row's bar. The two fields are filled
 * by the bind methods and read afterwards, so both bind methods must run before the dialog closes.
 */
package com.solvelin.wallpaper.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvelin.wallpaper.R;
import com.solvelin.wallpaper.utils.MarketHelper;
import com.zalvotec.analytics.A;

public class Feedback extends DialogPreference {

	/**
	 * Kept from onBindDialogView so that onDialogClosed can find the dialog's rating bar and
	 * comment field.
	 */
	View  dialogView;
    /**
     * The row's rating bar. The dialog listener and onDialogClosed both write to it, which assumes
     * onBindView has bound it.
     */
    RatingBar buttonRatingBar;

    public Feedback(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.dialog_feedback);
	}

    @Override
    protected void onBindView(View view) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        buttonRatingBar = (RatingBar) view.findViewById(R.id.rating);
        TextView label = (TextView) view.findViewById(R.id.label);

        // Restores the saved rating, or 0 stars when nothing is stored.
        buttonRatingBar.setRating(settings.getInt("store_user_rating", 0));

        buttonRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only touches by the user open the dialog. The setRating calls above and the
                // copies from the dialog arrive with fromUser false, so they never reopen it.
                if (fromUser) {
                    showDialog(null);
                }
            }
        });

        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(null);
            }
        });

        super.onBindView(view);
    }

    @Override
	protected void onBindDialogView(View view) {
        A.sendBehaviorEvent("review", "opened dialog");
        dialogView = view;
        Resources res = getContext().getResources();
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
		
		RatingBar ratingBar = (RatingBar)dialogView.findViewById(R.id.rating);
		final EditText comment = (EditText)dialogView.findViewById(R.id.comment);

        final TextView ratingDescription = (TextView) dialogView.findViewById(R.id.rating_description);
        final String[] descs = res.getStringArray(R.array.review_rating_description);
        
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Ignores programmatic changes such as the setRating at the end of this method.
                // Otherwise a saved 5 would launch the store as soon as the dialog opens.
                if (!fromUser) {
                    return;
                }
                A.sendBehaviorEvent("review", "set rating to " + ratingBar.getRating());
                // Maps stars 1..5 to description indexes 0..4. For example, 3.0 rounds to 3, which
                // gives index 2. A rating of 0 gives -1 and leaves the description unchanged.
                int ratingIndex = Math.round(ratingBar.getRating()) - 1;
                if (ratingIndex >= 0 && ratingIndex <= 4) {
                    ratingDescription.setText(descs[ratingIndex]);
                }
                int ratingInt = Math.round(rating);
				// Math.round makes 4.5 stars count as 5 here, so half a star short of full still
				// opens the store.
				if (ratingInt >= 5) {
					try {
						MarketHelper.launchMarketUrl(getContext(), getContext().getApplicationInfo().packageName);
					} catch (Throwable e1) {
						Toast.makeText(getContext().getApplicationContext(), e1.getMessage(), Toast.LENGTH_LONG).show();
					}
					// With a comment typed, the dialog stays open so the text can still be sent by
					// email. With an empty comment, the rating is saved, copied to the row, and
					// the dialog is dismissed.
					if (comment.getText().length() == 0) {
						settings.edit().putInt("store_user_rating", ratingInt).commit();
                        buttonRatingBar.setRating(ratingBar.getRating());
						getDialog().dismiss();
					}
				}
			}
		});
		
		ratingBar.setRating(settings.getInt("store_user_rating", 0));
		super.onBindDialogView(view);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            A.sendBehaviorEvent("review", "submitted");
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
            RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.rating);
            EditText comment = (EditText) dialogView.findViewById(R.id.comment);
            Resources res = getContext().getResources();

            try {
                // Rounded to whole stars before saving. For example, 3.5 saves 4, and the subject
                // then ends with "(4/5)".
                int rating = Math.round(ratingBar.getRating());
                settings.edit().putInt("store_user_rating", rating).commit();

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@sampleapps.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.Review) + ": " + res.getString(R.string.app_title) + " (" + rating + "/5)");
                intent.putExtra(Intent.EXTRA_TEXT, comment.getText().toString());
                getContext().startActivity(Intent.createChooser(intent, res.getString(R.string.Send_Email)));
            } catch (Throwable e) {
                // Any exception from saving or from starting the chooser is shown as a long toast
                // with its message.
                Toast.makeText(getContext().getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
            // Runs even if sending failed, so the row always mirrors the dialog's rating after a
            // confirm.
            buttonRatingBar.setRating(ratingBar.getRating());
        } else {
            A.sendBehaviorEvent("review", "cancelled");
        }
        super.onDialogClosed(positiveResult);
	}
}
