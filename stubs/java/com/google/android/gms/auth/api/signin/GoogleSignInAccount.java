// Stand-in for Google Play services (com.google.android.gms.auth.api.signin), which cannot run
// here: the one account the sign-in stand-in has signed in.
package com.google.android.gms.auth.api.signin;

/**
 * The signed-in account handed to the Fit clients. The stand-in has exactly one, made by
 * {@link GoogleSignIn}.
 */
public class GoogleSignInAccount {

    GoogleSignInAccount() {
    }
}
