/*
 * Lets the user rate the app with stars and an optional comment. Star changes pass through
 * RatingPresenter and return as onRateChange, which picks a smiley image, and the submit button is
 * enabled only while the rating is above zero. A successful submit stores a rate count of -1 and
 * shows a thank-you dialog that leads to the bottom-bar screen. Leaving through Back or Up stores
 * 0 and opens the same screen, while submit failures only hide the loader.
 */
package com.jaldarex.walktalktrack.screens.rating;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.base.BaseActivity;
import com.jaldarex.walktalktrack.dialogs.AlertCallback;
import com.jaldarex.walktalktrack.dialogs.DialogClass;
import com.jaldarex.walktalktrack.network.ConnectivityReceiver;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.jaldarex.walktalktrack.utilities.Utility;

import retrofit2.Response;

/**
 * Also listens for clicks, which are used for the submit button.
 */
public class RatingActivity extends BaseActivity implements RatingView, View.OnClickListener{
    private EditText mEtDescription;
    private ImageView mImgSmiley;
    private RatingBar mRatingBar;
    private RatingPresenter ratingPresenter;
    private Button mBtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        initView();
        initToolbar();
    }

    private void initView() {
        // The presenter is created before the listeners because the rating listener calls it on
        // every change.
        ratingPresenter = new RatingPresenter(this, new RatingApi());
        mImgSmiley = findViewById(R.id.imgSmiley);
        mRatingBar = findViewById(R.id.ratingBar);
        mEtDescription = findViewById(R.id.etRateDescription);
        mBtnSubmit = findViewById(R.id.btnSubmit);
        mBtnSubmit.setOnClickListener(this);
        // Every change goes through the presenter to onRateChange, and the button state follows
        // the current rating, so clearing to 0 disables submit.
        mRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser)
                -> {
                    ratingPresenter.onRatingChange(rating);

                    if (ratingBar.getRating() > 0) {

                        mBtnSubmit.setEnabled(true);

                    } else {
                        mBtnSubmit.setEnabled(false);
                    }
                });

        // Tint the filled stars on API 22 and below
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The cast assumes the progress drawable is a LayerDrawable with at least three
            // layers; layer index 2 is the one tinted with the accent color.
            LayerDrawable stars = (LayerDrawable) mRatingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void initToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title.setText("Rating");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving by Up stores 0, unlike the -1 stored after a successful submit.
            SharedPrefSingleton.getInstance().saveRateCount(0);
            navigateToBottomBarActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRateChange(float rate) {
        mRatingBar.setRating(rate);

        // The value is rounded to the nearest star, so 3.5 becomes 4 and shows the happy image;
        // values that round to 0 match no case and leave the image as it was.
        switch (Math.round(rate)) {

            case 5:
                mImgSmiley.setBackgroundResource(R.drawable.veryhappy);
                break;

            case 4:
                mImgSmiley.setBackgroundResource(R.drawable.happy);
                break;

            case 3:
                mImgSmiley.setBackgroundResource(R.drawable.neutral);
                break;

            case 2:
                mImgSmiley.setBackgroundResource(R.drawable.sad);
                break;

            case 1:
                mImgSmiley.setBackgroundResource(R.drawable.verysad);
                break;

        }

    }

    @Override
    public void onSubmitPressed() {
        if (ConnectivityReceiver.isConnected()) {
            showLoader(getString(R.string.please_wait));
            ratingPresenter.onSubmit(mRatingBar.getRating(), mEtDescription.getText().toString());
        } else {
            // Unlike the click path, being offline here shows a snackbar and keeps the screen
            // open.
            Utility.showSnackBar(findViewById(R.id.consent_parent_layout), getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void onSuccess(Response response) {

        // Stores -1 on success, in contrast to the 0 written when the user leaves without
        // submitting.
        SharedPrefSingleton.getInstance().saveRateCount(-1);
        hideLoader();
        // The screen changes only when the positive button is pressed.
        showDialogOK(getString(R.string.thanks_rating), getString(R.string.ok), (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                navigateToBottomBarActivity();
            }
        });
    }

    private void navigateToBottomBarActivity() {

        Intent intent=new Intent(RatingActivity.this,BottomBarActivity.class );
        // Clearing the task makes the bottom bar the only activity, so Back cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFailure(Response response) {
        // Failures and errors only hide the loader, with no message, and the user can submit
        // again; RatingApi sends every non-2xx code and transport failure to onError.
        hideLoader();
    }

    @Override
    public void onError(Response response) {
        hideLoader();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSubmit:

                if (ConnectivityReceiver.isConnected()) {
                    showLoader(getString(R.string.please_wait));
                    ratingPresenter.onSubmit(mRatingBar.getRating(), mEtDescription.getText().toString());
                } else {
                    // When offline, either dialog button finishes the activity without storing a
                    // rate count or opening the bottom bar.
                    DialogClass.getAlertDialogOk(this, getString(R.string.not_connected), getString(R.string.internet_disconnected), getString(R.string.ok), false,
                            new AlertCallback() {
                                @Override
                                public void PositiveMethod(DialogInterface dialog, int id) {
                                    finish();
                                }

                                @Override
                                public void NegativeMethod(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The super call finishes this activity; the rate count is then set to 0 and the bottom
        // bar started.
        super.onBackPressed();
        SharedPrefSingleton.getInstance().saveRateCount(0);
        navigateToBottomBarActivity();
    }
}
