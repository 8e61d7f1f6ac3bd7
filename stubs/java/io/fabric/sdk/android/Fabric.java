/*
 * Stand-in for io.fabric.sdk.android.Fabric (Fabric), which no registry serves. Fabric.with
 * initialises the given kits for the process; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the kits the app initialised. The first {@link #with} call wins, as with Fabric.
 */
public class Fabric {

    private static volatile Fabric sInstance;

    private final Context mContext;
    private final List<Kit> mKits;

    private Fabric(Context context, List<Kit> kits) {
        mContext = context;
        mKits = Collections.unmodifiableList(kits);
    }

    /** Initialises Fabric with {@code kits}; later calls return the first instance. */
    public static Fabric with(Context context, Kit... kits) {
        synchronized (Fabric.class) {
            if (sInstance == null) {
                Context app = context.getApplicationContext();
                List<Kit> list = new ArrayList<>();
                Collections.addAll(list, kits);
                sInstance = new Fabric(app != null ? app : context, list);
            }
            return sInstance;
        }
    }

    /**
     * The initialised kit of this type, for the kits' own static methods.
     *
     * @throws IllegalStateException when Fabric.with was not called or did not get such a kit
     */
    public static <T extends Kit> T getKit(Class<T> type) {
        Fabric fabric = sInstance;
        if (fabric != null) {
            for (Kit kit : fabric.mKits) {
                if (type.isInstance(kit)) {
                    return type.cast(kit);
                }
            }
        }
        throw new IllegalStateException("Must Initialize Fabric before using singleton()");
    }

    @Override
    public String toString() {
        return "Fabric{" + mContext.getPackageName() + ", kits=" + mKits + "}";
    }
}
