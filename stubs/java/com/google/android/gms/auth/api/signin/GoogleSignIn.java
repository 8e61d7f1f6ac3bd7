// Stand-in for Google Play services (com.google.android.gms.auth.api.signin), which cannot run
// here. There is no Google sign-in on this machine, so the stand-in has one account that is
// always signed in and holds every permission asked of it; asking for permissions answers the
// activity with RESULT_OK as a consent screen would.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Entry point of the sign-in stand-in.
 */
public final class GoogleSignIn {

    /**
     * The one account, signed in for the whole process.
     */
    private static final GoogleSignInAccount ACCOUNT = new GoogleSignInAccount();

    private GoogleSignIn() {
    }

    @Nullable
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return ACCOUNT;
    }

    /**
     * True for a signed-in account: it holds every permission asked of it.
     */
    public static boolean hasPermissions(@Nullable GoogleSignInAccount account,
                                         @NonNull GoogleSignInOptionsExtension extension) {
        return account != null;
    }

    /**
     * Grants the permissions at once and, like a consent screen closing, hands
     * {@code RESULT_OK} with the request code to the activity's {@code onActivityResult} on the
     * main thread.
     */
    public static void requestPermissions(@NonNull final Activity activity, final int requestCode,
                                          @Nullable GoogleSignInAccount account,
                                          @NonNull GoogleSignInOptionsExtension extension) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverResult(activity, requestCode, Activity.RESULT_OK, new Intent());
            }
        });
    }

    /**
     * onActivityResult is protected on Activity, so it is reached through reflection; the call
     * still runs the activity's own override.
     */
    private static void deliverResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            // The activity's own code threw: pass that on unchanged.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot deliver the sign-in result", e);
        }
    }
}
