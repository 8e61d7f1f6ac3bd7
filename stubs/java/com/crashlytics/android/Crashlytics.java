/*
 * Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics), which no registry
 * serves. No crash server here: the kit only keeps the user values the app sets. Its static
 * setters need Fabric.with(context, new Crashlytics()) first, as the real kit does.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * The crash-reporting kit. Pass an instance to {@link Fabric#with}.
 */
public class Crashlytics extends Kit {

    private volatile String mUserIdentifier;
    private volatile String mUserEmail;
    private volatile String mUserName;

    /** @throws IllegalStateException when Fabric was not initialised with this kit */
    public static void setUserIdentifier(String identifier) {
        Fabric.getKit(Crashlytics.class).mUserIdentifier = identifier;
    }

    /** @throws IllegalStateException when Fabric was not initialised with this kit */
    public static void setUserEmail(String email) {
        Fabric.getKit(Crashlytics.class).mUserEmail = email;
    }

    /** @throws IllegalStateException when Fabric was not initialised with this kit */
    public static void setUserName(String name) {
        Fabric.getKit(Crashlytics.class).mUserName = name;
    }

    @Override
    public String toString() {
        return "Crashlytics{user=" + mUserIdentifier + ", email=" + mUserEmail + ", name=" + mUserName + "}";
    }
}
