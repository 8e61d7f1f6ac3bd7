/*
 * Reads the base API address and study token from string resources into static fields when an
 * instance is built, and exposes them through static getters that return null until some instance
 * has been created.
 */
package com.jaldarex.walktalktrack.api;

import android.content.Context;
import android.content.res.Resources;

import com.jaldarex.walktalktrack.R;

public class ApiServiceSettings {
    private static String sBaseApi;
    private static String sStudyToken;

    public ApiServiceSettings(Context context) {
        Resources rsrc = context.getResources();
        setBaseApi(rsrc);
        setStudyToken(rsrc);
    }

    private void setStudyToken(Resources rsrc) {
        sStudyToken = rsrc.getString(R.string.study_token_server);
    }

    private void setBaseApi(Resources rsrc) {
        sBaseApi = rsrc.getString(R.string.base_api);
    }

    public static String getStudyToken() {
        return sStudyToken;
    }

    public static String getBaseApi() {
        return sBaseApi;
    }

}
