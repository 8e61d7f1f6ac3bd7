/*
 * Stand-in for Firebase's start-up hook (the content provider Firebase merges into an app's
 * manifest so that it initialises before Application.onCreate). Declare it in the manifest:
 * <provider android:name="com.google.firebase.iid.FirebaseInitProvider"
 *           android:authorities="<app package>.firebaseinitprovider" android:exported="false"/>
 */
package com.google.firebase.iid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Gives {@link FirebaseInstanceId} its context at process start and makes the token if the app
 * has none yet (which starts the app's INSTANCE_ID_EVENT services). Serves no data.
 */
public class FirebaseInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        FirebaseInstanceId.init(getContext());
        FirebaseInstanceId.getInstance().getToken();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
