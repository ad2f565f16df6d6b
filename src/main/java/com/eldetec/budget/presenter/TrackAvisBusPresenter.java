/*
 * Presenter for a bus-tracking screen. It reads the user's position, a second location point, a
 * location code and rental data from the launching intent, then builds the toolbar, swipe-refresh
 * list and map. It requests bus data with the user's position from onCreate, a swipe refresh or an
 * optional one-minute timer. Each successful response is stored, drawn as map markers, shown in
 * the list and logged to analytics. The map and the first response can arrive in either order,
 * because updateMap returns early until onMapReady supplies the map and then draws whatever
 * response is already stored.
 */
package com.eldetec.budget.presenter;

import android.location.Location;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.TrackAvisBusActivity;
import com.eldetec.budget.views.adapters.BusDetailsAdapter;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.responses.CourtesyBus;
import com.eldetec.main.models.responses.CourtesyBusResponse;
import com.eldetec.main.models.responses.Position;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.BusTrackerService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.interfaces.ITrackAvisBusView;
import com.budget.androidapp.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the map-ready callback, the request listener for BusTrackerService and the
 * swipe-refresh listener, so all three feed the same shared fields.
 */
public class TrackAvisBusPresenter extends BaseActivityPresenter implements OnMapReadyCallback, IRequestListener, SwipeRefreshLayout.OnRefreshListener {

    private ITrackAvisBusView iTrackAvisBusView;
    private TrackAvisBusActivity mActivity;
    private GoogleMap mGoogleMap;
    /**
     * Starts as the intent extra, is replaced by onReceiveUserLocation, and is sent with every bus
     * request.
     */
    private LatLng mUserLatLong;
    private LatLng mAvisLocLatLong;
    private TextView mTxtNoBusFound;
    /**
     * Rebuilt on each updateMap call and read by updateCamera, so the camera fits only the points
     * of the latest draw.
     */
    private LatLngBounds.Builder mLatLngBuilder;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRvBusDetails;
    private SupportMapFragment mMapFragment;
    /**
     * Null until the first successful response; updateMap, setBusList and trackOnGA all read this
     * latest result.
     */
    private CourtesyBusResponse mCourtesyBusResponse;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private String mLocCode;
    /**
     * Cleared by the first response of any kind, so only an error or failure that comes before any
     * success reaches the base presenter's handling; later ones are silent.
     */
    private boolean showError = true;
    private RentalData mRentalData;

    /**
     * The view must also implement ITrackAvisBusView, or this cast throws ClassCastException.
     */
    public TrackAvisBusPresenter(IBaseView view) {
        super(view);
        iTrackAvisBusView = (ITrackAvisBusView) view;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        mActivity = (TrackAvisBusActivity) activity;
        // The launching intent must carry an extras bundle, since getExtras() is dereferenced
        // directly for every value.
        mUserLatLong = (LatLng) mActivity.getIntent().getExtras().get("userLatLong");
        mAvisLocLatLong = (LatLng) mActivity.getIntent().getExtras().get("LocationLatlong");
        mLocCode = (String) mActivity.getIntent().getExtras().get("location_code");
        mRentalData = mActivity.getIntent().getExtras().getParcelable("rentalData");

        GATracker.getInstance().trackScreen("Track Bus");
        configureToolBar();
        // initView must run before the map request below, because it assigns mMapFragment.
        initView();

        if (mGoogleMap == null) {
            mMapFragment.getMapAsync(this);
        }
        // Without a network no request is made, but the map still shows once ready.
        if (mActivity.isNetworkAvailable())
            callTrackBusService(true);
    }

    /**
     * Callers that already show their own indicator (swipe refresh, the timer task) pass false to
     * avoid a second progress display.
     */
    private void callTrackBusService(boolean isProgressBar) {
        if (isProgressBar)
            iTrackAvisBusView.showProgress(true, this);
        startRequest(new BusTrackerService(this, mUserLatLong));
    }

    private void configureToolBar() {
        mActivity.configureToolbar();
        mActivity.setToolbarTitle(mActivity.getString(R.string.txt_track_avis_courtesy_bus));
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findView(mActivity, R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        mSwipeRefreshLayout.setOnRefreshListener(this);


        mRvBusDetails = (RecyclerView) findView(mActivity, R.id.rv_bus);
        mRvBusDetails.setLayoutManager(new LinearLayoutManager(mActivity));

        mTxtNoBusFound = (TextView) findView(mActivity, R.id.no_bus_found);
        mMapFragment = (SupportMapFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.map);
    }

    /**
     * Does nothing while no response is stored; a null or empty bus list swaps the list for the
     * empty-state text, otherwise a new adapter replaces the old one.
     */
    private void setBusList() {
        if (mCourtesyBusResponse != null) {
            if (mCourtesyBusResponse.getBuses() == null || mCourtesyBusResponse.getBuses().isEmpty()) {
                mTxtNoBusFound.setVisibility(View.VISIBLE);
                mRvBusDetails.setVisibility(View.GONE);
            } else {
                mRvBusDetails.setVisibility(View.VISIBLE);
                mRvBusDetails.setAdapter(new BusDetailsAdapter(mCourtesyBusResponse.getBuses(), mActivity));
                mTxtNoBusFound.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        if (mGoogleMap != null) {
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // The device's own position dot comes from this setting; updateMap adds no marker for
            // the user.
            mGoogleMap.setMyLocationEnabled(true);
            updateMap();
        }
    }

    private void initializeTimerTask() {
        mTimerTask = new TimerTask() {
            public void run() {
                // TimerTask.run executes on the Timer's background thread, so the view call is
                // posted to the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iTrackAvisBusView.showProgress(true, TrackAvisBusPresenter.this);
                    }
                });
                // Called with false because the progress display was already posted above; the
                // request itself starts from the timer thread.
                callTrackBusService(false);
            }
        };
    }

    public void startTimer() {
        // Each call creates a new Timer; stopTimerTask cancels it and drops the reference so a
        // later start begins fresh.
        mTimer = new Timer();
        initializeTimerTask();
        // refresh the bus positions every minute
        mTimer.schedule(mTimerTask, 60000L, 60000L);
    }

    public void stopTimerTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Draws bus markers, the intent location point and the closest stop, collecting every drawn
     * point plus the user position into one bounds box.
     */
    private void updateMap() {
        // the map may not be ready yet; onMapReady redraws it later
        if (mGoogleMap == null) {
            return;
        }
        // A fresh builder each call keeps points from earlier responses out of the new bounds.
        mLatLngBuilder = new LatLngBounds.Builder();
        if (mCourtesyBusResponse != null) {
            if (mCourtesyBusResponse.getBuses() != null) {
                // Old markers are cleared only inside this branch, right before the bus markers
                // are redrawn.
                mGoogleMap.clear();
                for (CourtesyBus courtesyBus : mCourtesyBusResponse.getBuses()) {
                    // Bus coordinates arrive as strings and are parsed here.
                    double lat = Double.parseDouble(courtesyBus.getGeoCoordinates().getLatitude());
                    double lng = Double.parseDouble(courtesyBus.getGeoCoordinates().getLongitude());
                    LatLng latLng = new LatLng(lat, lng);
                    mLatLngBuilder.include(latLng);
                    // Each moveCamera overwrites the previous one, so with buses and a user
                    // position the camera rests on the user, zoom 12, until the bounds animation
                    // runs.
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
                    mGoogleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(UIUtil.getBitmapFromDrawable(mActivity, R.drawable.ic_shuttle))));
                }
            }

            // This marker and the closest-stop marker are drawn only when a response exists.
            if (mAvisLocLatLong != null) {
                double lat = mAvisLocLatLong.latitude;
                double lng = mAvisLocLatLong.longitude;
                LatLng latLng = new LatLng(lat, lng);
                mLatLngBuilder.include(latLng);
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
                mGoogleMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(UIUtil.getBitmapFromDrawable(mActivity, R.drawable.ic_avis_location_red_track_bus))));
            }

            Position closestBusStop = mCourtesyBusResponse.getClosestBusStop();
            if (closestBusStop != null) {
                double lat = Double.parseDouble(closestBusStop.getLatitude());
                double lng = Double.parseDouble(closestBusStop.getLongitude());
                LatLng latLng = new LatLng(lat, lng);
                mLatLngBuilder.include(latLng);
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
                mGoogleMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(UIUtil.getBitmapFromDrawable(mActivity, R.drawable.ic_bus_stop))));
            }
        }
        // The user position only widens the bounds; no marker is added for it.
        if (mUserLatLong != null) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mUserLatLong, 12));
            mLatLngBuilder.include(mUserLatLong);
        }
        updateCamera();

    }

    private void updateCamera() {
        // The bounds are fixed now with 80 pixels of padding, but the animation is deferred until
        // the map reports it has loaded.
        final CameraUpdate bounds = CameraUpdateFactory.newLatLngBounds(mLatLngBuilder.build(), 80);
        if (mGoogleMap != null) {
            mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    mGoogleMap.animateCamera(bounds);
                }
            });
        }
    }

    /**
     * Only stores the position; the next timer or refresh request sends it, and the map is not
     * redrawn here.
     */
    public void onReceiveUserLocation(Location location) {
        mUserLatLong = new LatLng(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onSuccessResponse(Object data) {
        super.onSuccessResponse(data);
        iTrackAvisBusView.dismissProgress();
        // Stops the swipe spinner in case this response came from onRefresh.
        mSwipeRefreshLayout.setRefreshing(false);
        mCourtesyBusResponse = (CourtesyBusResponse) data;
        updateMap();
        setBusList();

        // After any success, later errors and failures skip the base presenter's handling.
        if (showError) {
            showError = false;
        }
        trackOnGA("Avis Now Events", "Success_TrackBus_ViewResults", null);
    }

    @Override
    public void onErrorResponse(Object data) {
        // Only an error that comes before any response is passed to the base presenter; the
        // progress display and spinner are still dismissed every time.
        if (showError) {
            super.onErrorResponse(data);
            showError = false;
        }
        iTrackAvisBusView.dismissProgress();
        mSwipeRefreshLayout.setRefreshing(false);

        // The raw data is passed on so trackOnGA can read its error code and message.
        trackOnGA("Avis Now Events", "Fail_TrackBus_ViewResults", data);
    }

    @Override
    public void onFailureResponse(Throwable error) {
        if (showError) {
            super.onFailureResponse(error);
            showError = false;
        }
        iTrackAvisBusView.dismissProgress();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onCancelRequest() {
        // Cancels the request started through startRequest.
        cancelRequest();
    }

    @Override
    public void onRefresh() {
        // The spinner is set explicitly because this method also runs when the refresh is not
        // started by a swipe.
        mSwipeRefreshLayout.setRefreshing(true);
        callTrackBusService(false);
    }

    /**
     * Builds a map from analytics custom-dimension index to value and sends one event with value 1
     * through the tracker.
     */
    public void trackOnGA(String screen, String action, Object data) {
        // keys are the analytics custom dimension indices
        SparseArray<String> dimensions = new SparseArray<>();
        // A recognised user with membership details gets dimension 1 (membership ID) and 75
        // ("Preferred" or "My Avis"); anyone else gets 75 "Anonymous".
        if (AppUtil.isUserAuthOrRecognized() && UserPreferences.getMemberShipDetails() != null) {
            dimensions.put(1,
                    UserPreferences.getMemberShipDetails().getMembershipId());
            dimensions.put(75,
                    (UserPreferences.getMemberShipDetails().getPreferredMember()) ? "Preferred" : "My Avis");//Member Level
        } else
            dimensions.put(75,
                    "Anonymous");

        // The label is the rental agreement number when rental data was passed in, otherwise the
        // location code from the intent.
        String label = null;
        if (mRentalData != null) {
            label = mRentalData.getDetails().getRentalAgreementNumber();
            dimensions.put(40, mRentalData.getDetails().getRentalAgreementNumber());
            dimensions.put(6, mRentalData.getPickupLocation().getCode());
            dimensions.put(12, mRentalData.getReturnLocation().getCode());
            dimensions.put(7, mRentalData.getPickupLocation().getAddress().getCity());
            // Both callers in this class pass this category, so with rental data the country code
            // and formatted pickup date are always added.
            if (screen.equals("Avis Now Events")) {
                dimensions.put(33, mRentalData.getPickupLocation().getAddress().getCountryCode());
                dimensions.put(13, CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString(mRentalData.getDetails().getPickupDateTime())));
            }
        } else
            label = mLocCode;

        // A non-null data object must be a ResponseInfo; the error code goes in only when present,
        // while the message is always added.
        if (data != null) {
            ResponseInfo responseInfo = (ResponseInfo) data;
            if (responseInfo.getErrorCode() != null)
                dimensions.put(29, String.valueOf(responseInfo.getErrorCode()));
            dimensions.put(49, responseInfo.getErrorMessage());
        } else {
            // On success, dimension 76 holds the first bus's estimated arrival time, for example
            // the value of buses.get(0) when three buses are returned.
            if (mCourtesyBusResponse != null && mCourtesyBusResponse.getBuses() != null && !mCourtesyBusResponse.getBuses().isEmpty())
                dimensions.put(76, mCourtesyBusResponse.getBuses().get(0).getEstimatedTimeOfArrival());
        }
        GATracker.getInstance().trackEvent(screen, action, label, 1L, dimensions);
    }

}
