/*
 * Checks and requests Android runtime permissions for an activity. Below Android M every check
 * returns true, because permissions are granted at install time there. Requests are asynchronous:
 * getPermissions hands them to the system with PERMISSIONS_REQUEST, and the activity must pass the
 * answer it later receives to onRequestPermissionsResult to learn whether all were granted.
 */
package com.jaldarex.researchaware.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtility {

    /**
     * Request code used by every request made here; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    public static final int PERMISSIONS_REQUEST = 154;

    /**
     * Returns true only when all six listed permissions are already granted. Otherwise it requests
     * just the missing ones in one dialog and returns false, which means "not yet granted", not
     * "denied"; the real answer arrives later through the result callback.
     */
    public boolean hasPermissions(Activity context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_CONTACTS);
        }
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_CALENDAR);
        }
        // Example: if only READ_CONTACTS and READ_CALENDAR are missing, a two-element array is
        // requested and the method returns false.
        if (permissions.size() > 0) {
            getPermissions(context, permissions.toArray(new String[permissions.size()]));
            return false;
        }
        return true;
    }

    /**
     * True only if every given permission is granted. With no arguments the loop does not run, so
     * the result is true.
     */
    public boolean hasPermissions(Activity context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Below M this returns true. On M and above it returns true as soon as any permission needs a
     * rationale, and false for an empty argument list.
     */
    public boolean shouldShowRationale(Activity context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check as the Activity overload, for callers that only hold a Context, such as services.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns at once. The user's choice is delivered to the activity's onRequestPermissionsResult
     * with code PERMISSIONS_REQUEST.
     */
    public void getPermissions(final Activity activity, String[] permission) {
        ActivityCompat.requestPermissions(activity, permission, PERMISSIONS_REQUEST);
    }

    /**
     * Only results carrying PERMISSIONS_REQUEST count. A single denial makes the whole request
     * fail, and so does an empty result from a cancelled request.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST) {
            for (int status : grantResults) {
                if (status == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
            return grantResults.length > 0;
        }
        return false;
    }

    /**
     * The check-and-request helpers below return nothing, so the outcome is known only through the
     * result callback.
     */
    public void checkForCalendarPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            String[] arrayPermission = {Manifest.permission.READ_CALENDAR};
            getPermissions(activity, arrayPermission);
        }
    }

    /**
     * Only CAMERA decides whether to ask. When camera is already granted, nothing is requested,
     * even if storage write is not granted.
     */
    public void checkForCameraPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            String[] arrayPermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            getPermissions(activity, arrayPermission);
        }
    }

    public void checkForContactPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            String[] arrayPermission = {Manifest.permission.READ_CONTACTS};
            getPermissions(activity, arrayPermission);
        }
    }

    /**
     * Coarse location alone is checked, but fine and coarse are requested together in one dialog.
     */
    public void requestForLocationPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            String[] arrayPermission = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            getPermissions(activity, arrayPermission);
        }
    }

    public void requestForCallPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            String[] arrayPermission = {Manifest.permission.CALL_PHONE};
            getPermissions(activity, arrayPermission);
        }
    }

}
