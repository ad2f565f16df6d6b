/*
 * Shows where a rented car is parked, given a rental agreement number passed in the launching
 * intent's "ra_number" extra. onCreate sets the toolbar, logs the screen, prepares the location
 * client, binds the text views, requests the map asynchronously and, when the extra is non-empty,
 * sends a find-car request. The map, the car reply and the user's location can arrive in any
 * order. So onMapReady, onReceiveUserLocation and updateBottomView each call updateMap once the
 * data it draws exists, and updateMap does nothing until the map is ready. Tapping the navigate
 * text, the car marker or its info window opens directions to the stored car coordinates.
 */
package com.eldetec.budget.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.FindCarActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.FindCarRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.responses.FindCarResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.FindCarService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.PermissionUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.interfaces.IFindCarView;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.eldetec.main.views.models.ParkingInfo;
import com.budget.androidapp.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Registered as the callback for map readiness, network replies, location fixes, view clicks and
 * map events, so all of them read and write the same fields below.
 */
public class FindCarPresenter extends BaseActivityPresenter
        implements OnMapReadyCallback, IRequestListener, ILocationReceiver,
        View.OnClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener {
    /**
     * Cast once in the constructor; a view that does not implement IFindCarView fails here with a
     * ClassCastException.
     */
    private IFindCarView mFindCarView;
    private TextView txtNavigateBtn, txtAddressView, txtParkedTimeView, txtDistanceView;
    private FindCarActivity mFindCarActivity;
    private GoogleMap googleMap;
    /**
     * Kept so updateMap can remove the previous marker before adding a new one, and so map taps
     * can reopen its info window.
     */
    private Marker myCarMarker;
    /**
     * Stays null when Play services or the location permission are missing, which is why onResume
     * and onStop check it.
     */
    private LocationUtil mLocationUtil;
    /**
     * Set by onReceiveUserLocation; setDistanceAsync needs it as the start point.
     */
    private Location mUserLocation;
    /**
     * Recreated on every updateMap call and read by updateAnimateCamera to frame the car and the
     * user together.
     */
    private LatLngBounds.Builder builder;
    /**
     * mCarLatLong stays null until a reply carries both coordinates; the navigate actions
     * dereference it.
     */
    private LatLng mCarLatLong, mUserLatLong;
    private ParkingInfo mParkingInfo;
    /**
     * Set only from the intent in onCreate and reused as the analytics label and custom dimension
     * 40, so it is null when the extra is absent.
     */
    private String raNumber;

    public FindCarPresenter(IBaseView view) {
        super(view);
        mFindCarView = (IFindCarView) view;
    }

    @Override
    public void onCreate(BaseActivity view, Bundle savedInstanceState) {
        // Only the view is passed up; savedInstanceState is not used by this presenter.
        super.onCreate(view);
        mFindCarActivity = (FindCarActivity) view;
        mFindCarActivity.configureToolbar();
        mFindCarActivity.setToolbarTitle(mFindCarActivity.getString(R.string.txt_find_my_car));
        GATracker.getInstance().trackScreen("Find My Car");
        enableGPSLocation();
        // Must run before the request is sent, because the reply handlers write to the text views
        // this binds.
        initView();
        // Both presence and non-emptiness are required; without a number no request is made and
        // the screen shows only the map.
        if (mFindCarActivity.getIntent().hasExtra("ra_number") && !TextUtils.isEmpty(mFindCarActivity.getIntent().getExtras().getString("ra_number"))) {
            raNumber = mFindCarActivity.getIntent().getExtras().getString("ra_number");
            callFindCarService(raNumber);
        }
    }

    /**
     * Restarts location updates each time the screen returns, since onReceiveUserLocation stops
     * them after the first fix.
     */
    public void onResume() {
        if (mLocationUtil != null) {
            mLocationUtil.startLocationClient();
        }
    }

    public void onStop() {
        if (mLocationUtil != null) {
            mLocationUtil.stopLocationClient();
        }
    }

    @Override
    public Context getContext() {
        return mFindCarActivity;
    }

    /**
     * This Method is used to initialize view
     */
    private void initView() {
        SupportMapFragment mapFragment = (SupportMapFragment) mFindCarActivity.getSupportFragmentManager()
                .findFragmentById(R.id.map);
        txtAddressView = (TextView) findView(mFindCarActivity, R.id.txt_address);
        txtNavigateBtn = (TextView) findView(mFindCarActivity, R.id.txt_navigate);
        txtParkedTimeView = (TextView) findView(mFindCarActivity, R.id.txt_parked_time);
        txtDistanceView = (TextView) findView(mFindCarActivity, R.id.txt_distance);
        txtNavigateBtn.setOnClickListener(this);
        // The map is requested only once; onMapReady stores it and draws any car data that is
        // already there.
        if (googleMap == null) {
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * This Method is used to call find car Service API if internet is available and rental Number is not null
     */
    private void callFindCarService(String raNumber) {
        // With no network or no number the method returns without showing progress or reporting
        // anything.
        if (mFindCarActivity.isNetworkAvailable() && !TextUtils.isEmpty(raNumber)) {
            mFindCarView.showProgress(true);
            RentalRequestData data = new RentalRequestData();
            data.setRentalAgreementNumber(raNumber);
            // Requests the consent flag when the stored status is "NOT_ACCEPTED", compared
            // case-insensitively; the same test after the reply triggers retrieveProfile.
            if (UserPreferences.getMemberShipDetails() != null) {
                if (UserPreferences.getMemberShipDetails().getExpressConsentTermsStatus().equalsIgnoreCase("NOT_ACCEPTED")) {
                    data.setExpressConsentTermsAccepted(Boolean.TRUE);
                }
            }
            FindCarRequest findCarRequest = new FindCarRequest(data);
            // Passing this as listener routes the outcome to onSuccessResponse, onErrorResponse or
            // onFailureResponse.
            startRequest(new FindCarService(findCarRequest, this));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_navigate:
                onNavigateClick();
                break;
            default:
                break;
        }
    }

    /**
     * This Method is used Open Google map with Direction navigation
     */
    private void onNavigateClick() {
        sendGATracking("Data_FindCar_Directions", null);
        UIUtil.openGoogleMap(mFindCarActivity, mCarLatLong.latitude, mCarLatLong.longitude);
    }

    @Override
    public void onReceiveUserLocation(Location location) {
        // Only the first fix is used, because the client is stopped at the end. Distance is not
        // computed here; it is set only when a fix is already known at the time the reply is
        // processed.
        mUserLocation = location;
        mUserLatLong = new LatLng(mUserLocation.getLatitude(), mUserLocation.getLongitude());
        if (mCarLatLong != null) {
            updateMap();
        }
        mLocationUtil.stopLocationClient();
    }

    /**
     * This Method calculate distance between user and car location
     */
    private void setDistanceAsync() {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                // The provider name only labels the Location object; latitude and longitude are
                // set by hand below.
                Location carLocation = new Location("gps");
                carLocation.setLatitude(mParkingInfo.getLocationDetails().getAddress().getLatitude());
                carLocation.setLongitude(mParkingInfo.getLocationDetails().getAddress().getLongitude());
                return AppUtil.calculateDistance(mFindCarActivity, mUserLocation, carLocation);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                txtDistanceView.setText(result);
                mFindCarView.dismissProgress();
            }
        }.execute();
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (this.googleMap != null) {
            // My-location is enabled only when permission is held; onRequestPermissionsResult
            // enables it later if permission is granted.
            if (LocationUtil.checkLocationPermission(mFindCarActivity)) {
                this.googleMap.setMyLocationEnabled(true);
            }
            this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            this.googleMap.setOnInfoWindowClickListener(this);
            this.googleMap.setOnMapClickListener(this);
            this.googleMap.setOnMarkerClickListener(this);
            // Covers the case where the reply came before the map, when the earlier updateMap call
            // returned early.
            if (mParkingInfo != null) {
                updateMap();
            }
        }
    }

    /**
     * This Method is used to enable GPS location
     */
    private void enableGPSLocation() {
        // Both checks must pass to create the client. Otherwise the user is either asked for
        // permission through the view or sent to the settings screen.
        if (LocationUtil.checkPlayServices(mFindCarActivity) && LocationUtil.checkLocationPermission(mFindCarActivity)) {
            mLocationUtil = new LocationUtil(this);

        } else {
            if (LocationUtil.shouldShowPermissionRationale(mFindCarActivity)) {
                mFindCarView.askForLocationPermission();
            } else {
                openSettings();
            }
        }
    }

    /**
     * This Method is used to update map with corresponding user and car location
     */
    private void updateMap() {
        // The reply can come before the map is ready (or with no map at all); the texts are set.
        if (googleMap == null) return;
        // A fresh builder drops points from earlier calls, so the bounds only hold the current car
        // and user positions.
        builder = new LatLngBounds.Builder();
        if (mCarLatLong != null) {
            setInfoAdapter();
            // Without this, each call would leave another car marker on the map.
            if (myCarMarker != null) {
                myCarMarker.remove();
            }
            myCarMarker = googleMap.addMarker(new MarkerOptions()
                    .position(mCarLatLong)
                    .icon(BitmapDescriptorFactory.fromBitmap(UIUtil.getBitmapFromDrawable(mFindCarActivity, R.drawable.ic_my_car_marker))));
            myCarMarker.showInfoWindow();
            builder.include(mCarLatLong);
        }
        if (mUserLatLong != null) {
            builder.include(mUserLatLong);
        }
        // LatLngBounds.Builder.build throws when no point was included, so the camera is moved
        // only if at least one position is known.
        if (mCarLatLong == null && mUserLatLong == null) return;
        updateAnimateCamera();
    }

    private void setInfoAdapter() {
        // getInfoWindow returns the whole inflated layout for every marker, so the map never asks
        // for getInfoContents.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                return mFindCarActivity.getLayoutInflater().inflate(R.layout.info_window_layout, null);
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
    }

    /**
     * This Method is used Zoom in and zoom out camera with animation
     */
    private void updateAnimateCamera() {
        // Frames all included points with 100 pixels of padding. The animation waits for the
        // map-loaded callback because bounds updates need a laid-out map; each call replaces the
        // previously set callback.
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
        if (googleMap != null) {
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    googleMap.animateCamera(cameraUpdate);
                }
            });
        }
    }

    @Override
    public void onSuccessResponse(Object response) {
        super.onSuccessResponse(response);
        // Other response types are ignored. A reply without parking info leaves the screen as it
        // was but still logs nothing and may still refresh the profile.
        if (response instanceof FindCarResponse) {
            ParkingInfo parkingInfo = ((FindCarResponse) response).getParkingInfo();
            if (parkingInfo != null) {
                mParkingInfo = parkingInfo;
                updateBottomView();
                sendGATracking("Success_FindCar_ViewCarLocation", null);
            }
            // The profile is refreshed after both success and error replies whenever consent was
            // pending when the request was sent.
            if (UserPreferences.getMemberShipDetails() != null && UserPreferences.getMemberShipDetails().getExpressConsentTermsStatus().equalsIgnoreCase("NOT_ACCEPTED")) {
                retrieveProfile();
            }
        }
    }

    /**
     * This Method is used if error response occurred
     */
    @Override
    public void onErrorResponse(Object error) {
        super.onErrorResponse(error);
        // The error object is passed on to sendGATracking, which casts it to ResponseInfo for the
        // error dimensions.
        sendGATracking("Fail_FindCar_ViewCarLocation", error);
        if (UserPreferences.getMemberShipDetails() != null && UserPreferences.getMemberShipDetails().getExpressConsentTermsStatus().equalsIgnoreCase("NOT_ACCEPTED")) {
            retrieveProfile();
        }
    }

    /**
     * This Method is called if failure occurred
     */
    @Override
    public void onFailureResponse(Throwable t) {
        super.onFailureResponse(t);
        // Transport failures dismiss the progress indicator here, since no reply data is
        // processed.
        mFindCarView.dismissProgress();
    }

    /**
     * This Method is used to update locations and parked time in bottom view
     */
    private void updateBottomView() {
        LocationDetails locationDetails = mParkingInfo.getLocationDetails();
        /*Set location address*/
        if (locationDetails != null) {
            Address address = locationDetails.getAddress();
            if (address != null) {
                txtAddressView.setText(getFormattedAddress(address));
            } else {
                txtAddressView.setVisibility(View.GONE);
            }
            // Both coordinates are needed to place the car. If the user's location is known, the
            // distance is computed in the background; otherwise progress is dismissed right away.
            if (address != null && address.getLatitude() != null && address.getLongitude() != null) {
                mCarLatLong = new LatLng(address.getLatitude(), address.getLongitude());
                txtNavigateBtn.setVisibility(View.VISIBLE);
                if (mUserLocation != null) {
                    setDistanceAsync();
                } else {
                    mFindCarView.dismissProgress();
                }
            } else {
                txtNavigateBtn.setVisibility(View.GONE);
            }
        }
        /*Set parked time*/
        if (mParkingInfo.getParkingTime() != null) {
            // Shows the parking time as a relative "time ago" text inserted into the parked-time
            // string resource.
            txtParkedTimeView.setText(mFindCarActivity.getResources().getString(R.string.txt_parked_time_android, AppUtil.getFormattedTimeAgo(mFindCarActivity, mParkingInfo.getParkingTime())));
        } else {
            txtParkedTimeView.setVisibility(View.GONE);
        }
        // Is a no-op until the map is ready. Progress is then dismissed here as well, so
        // dismissProgress can run twice when a distance task is pending.
        updateMap();
        mFindCarView.dismissProgress();
    }

    /**
     * This Method returns address in formatted string
     */
    private String getFormattedAddress(Address address) {
        StringBuilder addressStr = new StringBuilder();
        if (!TextUtils.isEmpty(address.getAddressLine1())) {
            addressStr.append(address.getAddressLine1());
            addressStr.append(mFindCarActivity.getString(R.string.txt_comma_space));
        }
        if (!TextUtils.isEmpty(address.getAddressLine2())) {
            addressStr.append(mFindCarActivity.getString(R.string.txt_next_line)).append(address.getAddressLine2()).append(mFindCarActivity.getString(R.string.txt_comma_space));
        }
        addressStr.append(mFindCarActivity.getString(R.string.txt_next_line));
        if (!TextUtils.isEmpty(address.getCity())) {
            addressStr.append(address.getCity()).append(mFindCarActivity.getString(R.string.txt_comma_space));
        }
        if (!TextUtils.isEmpty(address.getPostalCode())) {
            addressStr.append(address.getPostalCode()).append(mFindCarActivity.getString(R.string.txt_comma_space));
        }
        // The check uses the AppUtil.getStateCode result, but the raw state code is what gets
        // appended.
        if (!TextUtils.isEmpty(AppUtil.getStateCode(address.getStateCode()))) {
            addressStr.append(address.getStateCode());
        }
        // The builder always holds the new-line text, so the single-space fallback is used only if
        // every appended piece is empty.
        if (!TextUtils.isEmpty(addressStr)) {
            return addressStr.toString();
        }
        return mFindCarActivity.getString(R.string.txt_single_space);
    }

    /**
     * This Method is used for Request Permission result
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Only request code 123 is handled. On a grant, the client is created once and my-location
        // is switched on if the map exists; updates then start from onResume.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mLocationUtil == null) {
                    mLocationUtil = new LocationUtil(this);
                    if (googleMap != null) {
                        googleMap.setMyLocationEnabled(true);
                    }
                }
            }
        }
    }

    private void openSettings() {
        Activity activity = mFindCarActivity;
        // Opens the settings prompt with the rationale text; the third argument is passed as null.
        PermissionUtil.openSettings(activity, activity.getString(R.string.permission_rationale_settings),
                null);
    }

    @Override
    public void onConnectionFailed() {

    }

    @Override
    public void onConnectionSuspended() {

    }

    /**
     * This Method is used to send GA parameters
     */
    private void sendGATracking(String action, Object error) {
        SparseArray<String> customDimensionMap = new SparseArray<>();
        customDimensionMap.put(1, AppUtil.getMembershipId());
        customDimensionMap.put(40, raNumber);
        RentalData rentalData = RetrieveCurrentRentalsResponse.getRentalData();
        if (rentalData != null) {
            if (rentalData.getDetails() != null) {
                customDimensionMap.put(13, CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString(rentalData.getDetails().getPickupDateTime())));
            }
            if (rentalData.getPickupLocation() != null) {
                customDimensionMap.put(33, rentalData.getPickupLocation().getAddress().getCountryCode());
            }
        }
        if (error != null) {
            // Only onErrorResponse passes a non-null error, so the cast assumes every error reply
            // is a ResponseInfo.
            ResponseInfo responseInfo = (ResponseInfo) error;
            customDimensionMap.put(29, String.valueOf(responseInfo.getErrorCode()));
            customDimensionMap.put(49, responseInfo.getErrorMessage());
        }
        GATracker.getInstance().trackEvent("Avis Now Events", action, raNumber, 1L, customDimensionMap);

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        onNavigateClick();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping the map normally hides the info window; this puts it back so the car label stays
        // visible.
        if (myCarMarker != null) {
            myCarMarker.showInfoWindow();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        onNavigateClick();
        // Returning false keeps the map's default marker behaviour of centring on the marker and
        // showing its info window.
        return false;
    }

}
