/*
 * Stand-in for io.fabric.sdk.android.Kit (Fabric), which no registry serves. A kit is what
 * Fabric.with(context, kits...) initialises (here only Crashlytics).
 */
package io.fabric.sdk.android;

/**
 * Base of the Fabric kits.
 */
public abstract class Kit {
}
