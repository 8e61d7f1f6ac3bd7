// Stand-in for Google Play services (com.google.android.gms.fitness), which cannot run here:
// the activity names a Fit session can carry.
package com.google.android.gms.fitness;

/**
 * Activity names for {@code Session.Builder.setActivity}.
 */
public final class FitnessActivities {

    public static final String WALKING = "walking";

    private FitnessActivities() {
    }
}
