/*
 * Page kinds; section type strings map here by upper-cased name.
 */
package com.jaldarex.researchaware.model.assent;

public enum ScreenType {

    VISUAL_SCREEN,
    SIGNATURE_SCREEN,
    REVIEW,
    USER_INFO_SCREEN,
    SURVEY_QUESTIONS_SCREEN;


    ScreenType() {

    }

}
