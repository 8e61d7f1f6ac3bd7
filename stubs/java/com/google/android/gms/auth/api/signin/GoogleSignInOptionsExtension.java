// Stand-in for Google Play services (com.google.android.gms.auth.api.signin), which cannot run
// here: the extra permissions an API (such as Fit) asks of the signed-in account.
package com.google.android.gms.auth.api.signin;

/**
 * Marks a set of permissions that can be asked of an account, such as {@code FitnessOptions}.
 */
public interface GoogleSignInOptionsExtension {
}
