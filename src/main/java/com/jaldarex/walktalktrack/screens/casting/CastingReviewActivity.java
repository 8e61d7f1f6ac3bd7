/*
 * Shows the summary of the finished cast session stored in shared preferences: duration, distance,
 * two heart rate figures and, on a map, the route drawn as a line with the camera framed around
 * it. onCreate reads and parses the stored data once into mCastingData. onMapReady, called back
 * after getMapAsync, reads the location list from that same object. Back press is ignored, so the
 * Done action is the way out; it passes null to saveCastData and returns to the bottom bar screen
 * as a fresh task.
 */
package com.jaldarex.walktalktrack.screens.casting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.jaldarex.researchaware.model.fit.location.LocationData;
import com.jaldarex.researchaware.model.fit.location.LocationItem;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;
import com.jaldarex.walktalktrack.shared.CastingData;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CastingReviewActivity extends AppCompatActivity implements OnMapReadyCallback {

    private static final int INITIAL_STROKE_WIDTH_PX = 5;

    private TextView mTvDuration;
    private TextView mTvDistance;
    private TextView mTvAvgHearRate;
    private TextView mTvMaxHearRate;

    /**
     * Parsed once in initViews and read again in onMapReady; null when the stored value parses to
     * no object, in which case the views keep their layout text and no route is drawn.
     */
    private CastingData mCastingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_casting_review);

        initToolBar();
        initViews();
    }


    private void initViews() {
        String data = SharedPrefSingleton.getInstance().getCastedData();
        mCastingData = new Gson().fromJson(data, CastingData.class);

        mTvDuration = findViewById(R.id.tvDuration);
        mTvDistance = findViewById(R.id.tvDistance);
        mTvAvgHearRate = findViewById(R.id.tvHeartRate);
        mTvMaxHearRate = findViewById(R.id.tvMaxHeartRate);

        if (mCastingData != null) {
            mTvDuration.setText(mCastingData.getTimer());
            // %.0f rounds the distance to a whole number, so 123.6 is shown as 124.
            mTvDistance.setText(String.format("%.0f", mCastingData.getDistance()) + "");
            mTvAvgHearRate.setText(mCastingData.getAvgHeartRate() + "");
            mTvMaxHearRate.setText(mCastingData.getHeartRate() + "");
        }

        // The map is requested only after mCastingData has been assigned, because onMapReady reads
        // it.
        initMap();
    }


    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }


    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.title);
        TextView done = toolbar.findViewById(R.id.done);
        title.setText(R.string.summary);
        done.setText(R.string.done);
        done.setOnClickListener(view -> {
            navigateToActivityScreen();
        });
    }


    private void navigateToActivityScreen() {
        // Passes null to saveCastData before leaving; the casting screens read that same store in
        // onResume and bind it only when it is non-empty.
        SharedPrefSingleton.getInstance().saveCastData(null);

        Intent intent = new Intent(CastingReviewActivity.this, BottomBarActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        List<LatLng> points = new ArrayList<>();

        // No stored session or an empty location string means there is nothing to draw, and the
        // map is left as it loads.
        if (mCastingData == null || TextUtils.isEmpty(mCastingData.getLocatons())) {
            return;
        }

        LocationData data = new Gson().fromJson(mCastingData.getLocatons(), LocationData.class);

        // An empty list would leave the four bounds null, and unboxing them into LatLng below
        // would throw, so the method returns here.
        if (data.getItems().size() <= 0) {
            return;
        }

        // Boxed so that null can mean no value yet; the first item seeds all four.
        Double maxLat = null, maxLon = null, minLat = null, minLon = null;

        for (LocationItem item : data.getItems()) {
            points.add(new LatLng(item.getCoordinate().getLatitude(), item.getCoordinate().getLongitude()));

            maxLat = (maxLat != null) ? Math.max(item.getCoordinate().getLatitude(), maxLat) : item.getCoordinate().getLatitude();
            minLat = (minLat != null) ? Math.min(item.getCoordinate().getLatitude(), minLat) : item.getCoordinate().getLatitude();
            maxLon = (maxLon != null) ? Math.max(item.getCoordinate().getLongitude(), maxLon) : item.getCoordinate().getLongitude();
            minLon = (minLon != null) ? Math.min(item.getCoordinate().getLongitude(), minLon) : item.getCoordinate().getLongitude();
        }

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        // Two opposite corners make a box that holds every point: points (10, 20) and (12, 18)
        // give corners (12, 20) and (10, 18).
        boundsBuilder.include(new LatLng(maxLat, maxLon));
        boundsBuilder.include(new LatLng(minLat, minLon));

        // Drawing and the camera move wait for the map to load, because a bounds-based camera
        // update needs the map to have been laid out; 48 is the padding in pixels around the
        // bounds.
        googleMap.setOnMapLoadedCallback(() -> {
            googleMap.addPolyline(new PolylineOptions().addAll(points)
                    .width(INITIAL_STROKE_WIDTH_PX)
                    .color(Color.BLUE)
                    .geodesic(true));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 48));
        });
    }

    @Override
    public void onBackPressed() {

    }
}
