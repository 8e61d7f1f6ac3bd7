package com.jaldarex.walktalktrack.screens.splash;

import android.os.Bundle;
import android.text.TextUtils;

import com.jaldarex.walktalktrack.application.AppConstants;
import com.jaldarex.walktalktrack.base.BaseActivity;
import com.jaldarex.walktalktrack.database.flow.FlowRepository;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;

/**
 * The app's launcher. It shows nothing and sends the user to where onboarding stopped: home for a
 * signed-in user who finished additional info, else the next onboarding step by the flow flags
 * saved along the way, else Welcome. Each route finishes this screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        route();
    }

    private void route() {
        FlowRepository flows = FlowRepository.getInstance();
        String accessToken = SharedPrefSingleton.getInstance().getString(SharedPrefSingleton.ACCESS_TOKEN, "");

        if (!TextUtils.isEmpty(accessToken) && flows.getAssentStatus(AppConstants.ADDITIONAL_INFO_FLOW)) {
            goToSurveyActivity();
        } else if (flows.getAssentStatus(AppConstants.CONSENT_TWO_FLOW)) {
            goToAdditionalInfo();
        } else if (flows.getAssentStatus(AppConstants.CONSENT_ONE_FLOW)) {
            goToAssent();
        } else if (flows.getAssentStatus(AppConstants.REGISTER_FLOW)) {
            gotoConsent();
        } else {
            gotoWelcome();
        }
    }
}
