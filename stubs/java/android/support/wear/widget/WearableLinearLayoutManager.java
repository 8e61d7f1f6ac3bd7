/*
 * Stand-in for android.support.wear.widget.WearableLinearLayoutManager (Wear support library),
 * which no registry serves here, built on recyclerview-v7.
 */
package android.support.wear.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list layout for watch screens.
 */
public class WearableLinearLayoutManager extends LinearLayoutManager {

    public WearableLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
