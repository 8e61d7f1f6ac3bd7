package com.jaldarex.walktalktrack.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps Android runtime permission checks and requests. Every request goes out with
 * PERMISSIONS_REQUEST, so results come back to the activity's callback and are checked with
 * onRequestPermissionsResult.
 */
public class PermissionsUtility {

    /**
     * Request code shared by every getPermissions call; onRequestPermissionsResult treats any
     * other code as not granted.
     */
    public static final int PERMISSIONS_REQUEST = 154;

    /**
     * Checks a fixed set of six dangerous permissions and requests only the missing ones. A false
     * return means a request dialog was started; the outcome arrives later in the activity's
     * result callback.
     */
    public boolean hasPermissions(Activity context) {
        // return true for android < 6.0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 (M) permissions are granted at install time, so there is nothing to check
            // or request.
            return true;
        }

        // check permission status for all dangerous permissions and add not granted permissions in list
        List<String> dangerousPermission = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            dangerousPermission.add(Manifest.permission.READ_CONTACTS);
        }

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            dangerousPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            dangerousPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            dangerousPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            dangerousPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            dangerousPermission.add(Manifest.permission.READ_CALENDAR);
        }

        // For example, if only READ_CALENDAR is missing, a one-element array is requested.
        if (dangerousPermission.size() > 0) {
            getPermissions(context, dangerousPermission.toArray(new String[dangerousPermission.size()]));
            return false;
        } else return true;
    }

    /**
     * check permissions for limited permissions
     */
    public boolean hasPermissions(Activity context, String... permissions) {
        // return true for android < 6.0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // return false as soon as one of the permissions is not granted
        for (String aPermission : permissions) {
            if (ContextCompat.checkSelfPermission(context, aPermission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // Also reached with an empty permissions list, which counts as granted.
        return true;
    }

    /**
     * Check whether a rationale should be shown for any of the permissions
     *
     * @param context     Target activity
     * @param permissions Array of permissions
     */
    public boolean shouldShowRationale(Activity context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 this returns true, so callers on those devices take the rationale path.
            return true;
        }

        // True if any one permission needs a rationale; an empty list gives false.
        for (String aPermission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, aPermission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * method to check whether Permissions has been granted or not
     */
    public boolean hasPermissions(Context context, String... permissions) {
        // return true for android < 6.0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // return false as soon as one of the permissions is not granted
        for (String aPermission : permissions) {
            if (ContextCompat.checkSelfPermission(context, aPermission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * request to get permission for dangerous tasks
     */
    public void getPermissions(Activity context, String[] permissions) {
        ActivityCompat.requestPermissions(context, permissions, PERMISSIONS_REQUEST);
    }

    /**
     * method to take decision based on result of permission requests
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are reported as not granted.
        boolean permissionGranted = false;
        if (requestCode == PERMISSIONS_REQUEST) {
            // An empty grantResults, as when the request is interrupted, leaves this true.
            permissionGranted = true;
            for (int aResult : grantResults) {
                // A single denial fails the whole request.
                if (aResult == PackageManager.PERMISSION_DENIED) {
                    permissionGranted = false;
                    break;
                }
            }
        }
        return permissionGranted;
    }

    public void checkForCalendarPermission(Activity context) {
        // request READ_CALENDAR if it is not granted
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) !=
                PackageManager.PERMISSION_GRANTED) {
            getPermissions(context, new String[]{Manifest.permission.READ_CALENDAR});
        }
    }

    public void checkForCameraPermission(Activity context) {
        // Only CAMERA is checked, but the request asks for CAMERA and WRITE_EXTERNAL_STORAGE
        // together.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            getPermissions(context, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    public void checkForContactPermission(Activity context) {

        // check permission for READ_CONTACTS
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) !=
                PackageManager.PERMISSION_GRANTED) {
            getPermissions(context, new String[]{Manifest.permission.READ_CONTACTS});
        }
    }

    public void requestForLocationPermission(Activity activity) {
        // Only ACCESS_COARSE_LOCATION is checked, but both location permissions are requested
        // together.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            getPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION});
        }
    }

    public void requestForCallPermission(Activity context) {
        // request CALL_PHONE if it is not granted
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            getPermissions(context, new String[]{Manifest.permission.CALL_PHONE});
        }
    }
}
