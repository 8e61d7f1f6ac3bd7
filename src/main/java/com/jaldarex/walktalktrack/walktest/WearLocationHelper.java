/*
 * Collects the device location during the walk test into one LocationData list. The constructor
 * connects a GoogleApiClient for the location API when Play Services are present. onConnected then
 * builds the fused client, the callback and the request, so startLocationPeriodicUpdates and
 * stopLocationUpdates depend on that connection having completed. Once updates have started, each
 * location result becomes a LocationItem appended to locationData, and getLocationDataOf6minWalk
 * returns that same growing object.
 */
package com.jaldarex.walktalktrack.walktest;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.jaldarex.walktalktrack.helper.WearUtils;
import com.jaldarex.researchaware.model.fit.location.Coordinate;
import com.jaldarex.researchaware.model.fit.location.LocationData;
import com.jaldarex.researchaware.model.fit.location.LocationItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class WearLocationHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Updates are requested every 10 s; the fastest interval below lets them arrive as often as
     * every 5 s when location is already being computed more often.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000; //10sec
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;//5sec
    private GoogleApiClient mGoogleApiClient;
    public static final String TAG = WearLocationHelper.class.getSimpleName();
    private Activity mContext;
    private Location mCurrentLocation;


    /**
     * Boxed, so it stays null until onConnected sets it false; startLocationPeriodicUpdates sets
     * it true.
     */
    private Boolean mRequestingLocationUpdates;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    /**
     * The callback fills this for the lifetime of the helper, and nothing here clears it, so every
     * result adds to the same list.
     */
    private LocationData locationData = new LocationData();


    public WearLocationHelper(Activity context) {
        this.mContext = context;
        initGoogleSetup();
    }

    private void initGoogleSetup() {

        // Without Play Services the client is never built, and the error dialog shown by
        // isGooglePlayServicesAvailable is the only outcome.
        if (!isGooglePlayServicesAvailable()) {
            return;
        }
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    private boolean isGooglePlayServicesAvailable() {
        final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        if (status != ConnectionResult.SUCCESS) {
            // The dialog is shown with request code 0; returning false then makes initGoogleSetup
            // skip building the client.
            GooglePlayServicesUtil.getErrorDialog(status, mContext, 0).show();
            return false;
        }
        return true;
    }

    public LocationData getLocationDataOf6minWalk() {
        return locationData;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.e(TAG, "Location Connected.");
        // The fused client has to exist before periodic updates can start, so these three steps
        // run on connection and not in the constructor.
        initLocationManager();
        createLocationCallback();
        createLocationRequest();
    }

    private void initLocationManager() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
        mRequestingLocationUpdates = false;
    }


    private void createLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the last location of a batched result is kept; earlier ones in the same
                // result are dropped.
                mCurrentLocation = locationResult.getLastLocation();

                Log.i(TAG, "Location: " + mCurrentLocation.getLatitude() + " "
                        + mCurrentLocation.getLongitude());
                LocationItem locationItem = new LocationItem();
                Coordinate coordinate = new Coordinate();
                coordinate.setLatitude(mCurrentLocation.getLatitude());
                coordinate.setLongitude(mCurrentLocation.getLongitude());
                locationItem.setCoordinate(coordinate);
                locationItem.setAltitude(mCurrentLocation.getAltitude());
                locationItem.setHorizontalAccuracy(mCurrentLocation.getAccuracy());
                locationItem.setSpeed(mCurrentLocation.getSpeed());
                // Course is always stored as 0.0, and vertical accuracy is stored as 0 below API
                // 26, where Location has no vertical accuracy getter.
                locationItem.setCourse(0.0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    locationItem.setVerticalAccuracy(mCurrentLocation.getVerticalAccuracyMeters());
                } else {
                    locationItem.setVerticalAccuracy(0.0f);
                }
                // The timestamp is taken when the callback runs, not from the location fix itself.
                locationItem.setTimestamp(WearUtils.getCurrentUTCDateTimeWithMillSeconds());
                locationData.addItems(locationItem);
            }
        };
    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        // Balanced power priority trades some accuracy for battery instead of asking for the
        // highest precision.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }


    public void startLocationPeriodicUpdates() {
        mRequestingLocationUpdates = true;
        // Permission check
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The method returns here only when neither fine nor coarse location is granted;
            // either one is enough to go on.
            return;
        }
        // Periodic updates start once the last known location has been asked for, also when none
        // is cached.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(mContext, location -> {
            // Permission check
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The success listener was registered with an Activity and runs on the main thread, so
            // Looper.myLooper() is the main looper and location callbacks arrive there as well.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
        });
    }

    public void stopLocationUpdates() {
        // Check that location updates are active.
        if (!mRequestingLocationUpdates) {
            Log.d(TAG, "stopLocationUpdates: updates never requested, no-op.");
            // Without a prior start, no callback has been registered to remove.
            return;
        }
        // Remove location updates to reduce power consumption.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(mContext, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
        Log.d("", "Location update stopped .......................");
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * This LocationListener method has no body; readings arrive only through mLocationCallback.
     */
    @Override
    public void onLocationChanged(Location location) {

    }
}
