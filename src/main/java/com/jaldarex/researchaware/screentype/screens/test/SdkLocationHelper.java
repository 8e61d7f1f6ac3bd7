package com.jaldarex.researchaware.screentype.screens.test;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.jaldarex.researchaware.api.WeatherApi;
import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.researchaware.model.fit.location.Coordinate;
import com.jaldarex.researchaware.model.fit.location.LocationData;
import com.jaldarex.researchaware.model.fit.location.LocationItem;
import com.jaldarex.researchaware.screentype.screens.survey.SurveyActivity;
import com.jaldarex.researchaware.utilities.SdkSharedPrefSingleton;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * This class takes care of getting location updates of the user.
 * Updates are only requested if a location permission has been granted.
 */
public class SdkLocationHelper {

    /**
     * Preferred interval between fixes. The fastest interval below is half of it, which is 5000
     * ms.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    private static final int REQUEST_CHECK_SETTINGS = 1;

    private Activity activity;
    private LocationManager locationManager;

    /**
     * The constructor fills these in a fixed order: clients first, then the callback, then the
     * request, then the settings request built from that request.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    /**
     * The most recent fix delivered to the callback, replaced on every result.
     */
    private Location mCurrentLocation;

    // whether location updates have been requested
    private Boolean mRequestingLocationUpdates;

    /**
     * Collects one item per fix while the host is a SurveyActivity. This class never resets it.
     */
    private LocationData locationData = new LocationData();

    public SdkLocationHelper(Activity activity) {
        this.activity = activity;
        initLocationManager();
        createLocationCallback();
        createLocationRequest();
        // Must run after createLocationRequest, because the builder embeds mLocationRequest.
        // Otherwise it would receive null.
        buildLocationSettingsRequest();
    }

    private void initLocationManager() {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        // Construct a FusedLocationProviderClient.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        mSettingsClient = LocationServices.getSettingsClient(activity);
        mRequestingLocationUpdates = false;
    }

    private void createLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // getLastLocation() picks the newest fix when a result carries several.
                mCurrentLocation = locationResult.getLastLocation();

                    // Every fix overwrites the stored coordinates as strings in shared
                    // preferences.
                    SdkSharedPrefSingleton.getInstance().saveLatitude(String.valueOf(mCurrentLocation.getLatitude()));
                    SdkSharedPrefSingleton.getInstance().saveLongitude(String.valueOf(mCurrentLocation.getLongitude()));

                // The weather API is called only while no weather data is stored. Once data is
                // saved, later fixes skip the request.
                if(TextUtils.isEmpty(SdkSharedPrefSingleton.getInstance().getWeatherData()))
                {
                    Log.e("Weather Null: " ,"Calling Api");
                    WeatherApi api = new WeatherApi();
                    api.fetchWeather(mCurrentLocation.getLatitude(),mCurrentLocation.getLongitude());
                }else {
                    Log.e("Weather Exist: " ,"Not Calling");
                }

                // Fixes are recorded as LocationItem entries only for a SurveyActivity host. Other
                // hosts get only the preference and weather side effects.
                if (activity instanceof SurveyActivity) {
                    LocationItem locationItem = new LocationItem();
                    Coordinate coordinate = new Coordinate();
                    coordinate.setLatitude(mCurrentLocation.getLatitude());
                    coordinate.setLongitude(mCurrentLocation.getLongitude());
                    locationItem.setCoordinate(coordinate);
                    locationItem.setAltitude(mCurrentLocation.getAltitude());
                    locationItem.setHorizontalAccuracy(mCurrentLocation.getAccuracy());
                    locationItem.setSpeed(mCurrentLocation.getSpeed());
                    // Course and vertical accuracy are fixed at 0 rather than taken from the fix.
                    locationItem.setCourse(0.0);
                    locationItem.setVerticalAccuracy(0);
                    // The timestamp is the time the callback runs, in UTC with milliseconds, not
                    // the fix's own time.
                    locationItem.setTimestamp(SdkUtils.getCurrentUTCDateTimeWithMillSeconds());

                    locationData.addItems(locationItem);
                }
            }
        };
    }

    /**
     * Returns the live collection the callback keeps appending to, not a snapshot.
     */
    public LocationData getLocationDataOf6minWalk() {
        return locationData;
    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        // High accuracy, together with the 10 s and 5 s intervals, sets the update rate and the
        // precision the provider aims for.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Requests location updates from the FusedLocationApi once the location settings are
     * satisfied; does nothing if no location permission has been granted.
     */

    public void startLocationUpdates() {

        // The flag is set before the settings check. It stays true even if the settings fail or
        // permission is missing, so stopLocationUpdates will still try a removal.
        mRequestingLocationUpdates = true;
        // The listener is tied to the activity, so Play Services drops it when the activity stops.
        // No failure listener is attached, so unsatisfied settings simply start nothing.
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("ContentValues", "All location settings are satisfied.");

                        // Either fine or coarse permission is enough. Only when both are missing
                        // does the method return without subscribing.
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // Looper.myLooper() is the looper of the thread running this listener.
                        // That thread is the main thread, so fixes arrive on the main thread.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                    }
                });

    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    protected void stopLocationUpdates(Activity activity) {
        // Without a prior startLocationUpdates call there is nothing to remove, so the method
        // returns early.
        if (!mRequestingLocationUpdates) {
            Log.d("ContentValues", "stopLocationUpdates: updates never requested, no-op.");
            return;
        }

        // The completion listener is scoped to the activity passed in, not the stored one. The
        // outcome of the removal is not inspected.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
        Log.d("", "Location update stopped .......................");
    }
}
