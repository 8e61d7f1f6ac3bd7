/*
 * Hosts the consent flow. It reads the flow definition as JSON from the launching intent, parses
 * it into a ConsentAssent with Gson and shows it in a FlowFragment whose pager holds the screens.
 * Screens call back through OnNextListener and OnBackPressListener, which move the pager one page
 * forward or back. Going back from the first page falls through to the normal activity back
 * handling. On each resume the activity registers itself as the connectivity listener.
 */
package com.jaldarex.researchaware.screentype.screens.assentconsent;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;

import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.model.assent.ConsentAssent;
import com.jaldarex.researchaware.network.ConnectivityReceiver;
import com.jaldarex.researchaware.screentype.base.FlowFragment;
import com.jaldarex.researchaware.screentype.base.OnBackPressListener;
import com.jaldarex.researchaware.screentype.base.OnNextListener;
import com.google.gson.Gson;

/**
 * <b>Managing the flow of Consent for participant</b>
 */
public class ViewTaskActivity extends AppCompatActivity implements OnNextListener, OnBackPressListener, ConnectivityReceiver.ConnectivityReceiverListener {
    private ConsentAssent mRoot;
    private FlowFragment mFlowFragment;
    private final static String EXTRA = SdkConstant.CONSENT_ASSENT_DATA;

    /**
     * Initialization
     *
     * @param savedInstanceState - SavedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_task);
        // On a fresh start the document is parsed and the FlowFragment is added. After re-creation
        // the fragment manager has already restored the fragment, so it is taken as the first
        // fragment and mRoot stays null.
        if (savedInstanceState == null) {
            mRoot = getConsentDocument();
            initScreen();
        } else {
            mFlowFragment = (FlowFragment) getSupportFragmentManager().getFragments().get(0);
        }
    }

    private void initScreen() {
        mFlowFragment = FlowFragment.createInstance(mRoot);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mFlowFragment).commit();
    }

    private ConsentAssent getConsentDocument() {
        String consentData = getIntent().getStringExtra(EXTRA);
        // Deserializing the consent json passed in the intent into the consent model
        return new Gson().fromJson(consentData, ConsentAssent.class);
    }

    /**
     * Hides the keyboard, if it is currently visible.
     */
    public void hideKeyboard() {
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The checks avoid toggling when no editor is taking input. HIDE_IMPLICIT_ONLY hides only
        // a keyboard that was shown implicitly.
        if (inputMethodManager.isActive() && inputMethodManager.isAcceptingText()) {
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        }
    }

    @Override
    public void onBackPressed() {
        backNavigation();
    }

    @Override
    public void onNextPressed(int currentPosition) {
        // Moves exactly one page forward from the position the screen reported.
        mFlowFragment.mPager.setCurrentItem(currentPosition + 1);
    }

    @Override
    public void onFragmentBackPressed(int currentPosition) {
        backNavigation();
    }

    private void backNavigation() {
        // Pages back without a scroll animation. On page 0 the default back handling runs, which
        // closes the activity because the container transaction was not added to the back stack.
        if (mFlowFragment.mPager.getCurrentItem() != 0) {
            mFlowFragment.mPager.setCurrentItem(mFlowFragment.mPager.getCurrentItem() - 1, false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Callback from the events from the listener
     *
     * @param isConnected - CHeck whether connected or not
     */

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    // Receive callbacks from ConnectivityReceiver States
    @Override
    protected void onResume() {
        super.onResume();
        setConnectivityListener(this);
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // The listener is held in a static field on ConnectivityReceiver, so only one listener is
        // kept at a time and each resume replaces it with this activity.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

}
