/*
 * Stand-in for com.google.android.gms.wearable.DataItem (Google Play services Wearable Data
 * Layer). Only the members the app calls.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * A shared data item. Its URI has the form wear://&lt;writer node id&gt;/&lt;path&gt;.
 */
public interface DataItem {

    Uri getUri();
}
