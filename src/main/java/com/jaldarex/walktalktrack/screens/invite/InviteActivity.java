/*
 * Lets the user type an invite code into a PIN field and validates it once five characters are in.
 * The text watcher checks connectivity, shows a loader and hands the code to InvitePresenter. The
 * presenter's callbacks then open registration and close this screen, clear the field and show an
 * error dialog, or show a generic error snackbar. A reset menu item clears the field.
 */
package com.jaldarex.walktalktrack.screens.invite;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.support.design.widget.Snackbar;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.base.BaseActivity;
import com.jaldarex.walktalktrack.custom.PinInviteEditText;
import com.jaldarex.walktalktrack.dialogs.AlertCallback;
import com.jaldarex.walktalktrack.dialogs.DialogClass;
import com.jaldarex.walktalktrack.network.ConnectivityReceiver;
import com.jaldarex.walktalktrack.screens.registration.RegisterActivity;
import com.jaldarex.walktalktrack.utilities.Utility;

public class InviteActivity extends BaseActivity implements InviteView{



    private PinInviteEditText mEtPinEntry;
    private InvitePresenter mInvitePresenter;

    TextWatcher pinValidationWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Validation starts only when exactly five characters are present; typing the fifth
            // digit fires the request, while four or fewer do nothing.
            if (s.length() == 5) {
                Utility.hideKeyboard(mEtPinEntry);
                if (ConnectivityReceiver.isConnected()) {
                    showLoader(getString(R.string.verifying_token));
                    mInvitePresenter.performInviteCodeApiCall(s.toString());

                } else {
                    // Clearing the field offline lets the user retype the code once connected; the
                    // null text fires this watcher again with length 0, which does nothing.
                    mEtPinEntry.setText(null);
                    Utility.showSnackBar(findViewById(R.id.main_content), getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        initToolbar();
        initViews();
        initData();

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTitle.setText(R.string.invite_code);
    }

    private void initViews() {
        mEtPinEntry = (PinInviteEditText) findViewById(R.id.txt_pin_entry);
        mEtPinEntry.addTextChangedListener(pinValidationWatcher);
    }

    private void initData() {
        // The presenter is created here, after the watcher is attached, which still comes before
        // any typing can fire the watcher because both run in onCreate.
        mInvitePresenter = new InvitePresenter(this,new InviteApi());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_invite, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_reset:
                // Reset empties the PIN field, which triggers the watcher with length 0, so no
                // request is sent.
                mEtPinEntry.setText(null);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onValidationSuccess(String response) {
            hideLoader();
            startActivity(new Intent(InviteActivity.this, RegisterActivity.class));
            // finish removes the invite screen, so pressing back from registration does not return
            // to code entry.
            finish();

    }

    @Override
    public void onValidationFail(String error) {
        hideLoader();
        // The field is cleared before the dialog so that the next five characters typed start a
        // fresh attempt.
        mEtPinEntry.setText(null);
        DialogClass.getAlertDialogOk(InviteActivity.this, getString(R.string.invite_failed), getString(R.string.incorrect_code), getString(R.string.ok), false, new AlertCallback() {
            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {

            }

            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {

            }
        });
    }

    @Override
    public void onApiError(String error) {
        hideLoader();
        // The error detail from the presenter is not shown; the user sees a generic unknown error
        // message.
        Utility.showSnackBar(findViewById(R.id.main_content), getString(R.string.unknown_error), Snackbar.LENGTH_LONG);
    }
}
