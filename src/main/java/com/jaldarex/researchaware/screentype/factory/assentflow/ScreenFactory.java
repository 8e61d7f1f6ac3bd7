/*
 * Maps a screen type to the page fragment that shows a section, passing along the section and its
 * pager position.
 */
package com.jaldarex.researchaware.screentype.factory.assentflow;

import com.jaldarex.researchaware.model.assent.ScreenType;
import com.jaldarex.researchaware.model.assent.Section;
import com.jaldarex.researchaware.screentype.screens.assentconsent.ConsentFragment;
import com.jaldarex.researchaware.screentype.screens.assentconsent.ReviewFragment;
import com.jaldarex.researchaware.screentype.screens.assentconsent.SignatureFragment;
import com.jaldarex.researchaware.screentype.screens.assentconsent.UserInfoFragment;

public class ScreenFactory {


    /**
     * Builds a new fragment on each call; the adapter calls it for each page it creates.
     */
    public static RootFragment getScreenFactory(ScreenType screenType, Section section, int position) {
        switch (screenType) {
            case VISUAL_SCREEN:
                return ConsentFragment.newInstance(section, position);

            case SIGNATURE_SCREEN:
                return SignatureFragment.newInstance(section, position);

            case USER_INFO_SCREEN:
                return UserInfoFragment.newInstance(section, position);

            case REVIEW:
                return ReviewFragment.newInstance(section, position);

            // SURVEY_QUESTIONS_SCREEN has no case of its own, so it reaches this branch and gets a
            // UserInfoFragment.
            default:
                return UserInfoFragment.newInstance(section, position);

        }
    }
}
