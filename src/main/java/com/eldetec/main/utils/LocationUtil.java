/*
 * Receives the device's location through Google Play services' fused location API and forwards
 * each fix to an ILocationReceiver. The constructors check Play services and the GPS provider, and
 * only when both pass do they build and connect a GoogleApiClient. The asynchronous onConnected
 * callback then registers for one-minute updates and pushes the last known location at once.
 * Connection suspension and failure are passed straight to the receiver. When GPS is off, a
 * separate short-lived client checks the location settings and may show the system dialog to turn
 * them on, and stopLocationClient ends updates and disconnects.
 */
package com.eldetec.main.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

/**
 * The instance itself is registered as the connection, failure and location listener for mClient,
 * so every event from that client comes back into these methods.
 */
public class LocationUtil implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private static final String TAG = LocalyticsUtil.class.getSimpleName();
    private GoogleApiClient mClient;
    private LocationRequest mLocationRequest;
    /**
     * Supplies the Context used for dialogs and receives each location and connection event; it
     * must be non-null, since both constructors call getContext on it.
     */
    private ILocationReceiver mUtil;

    /**
     * Same as the two-argument constructor with askForProvider true, so a disabled GPS provider
     * always starts the settings check.
     */
    public LocationUtil(ILocationReceiver mUtil) {
        this.mUtil = mUtil;
        if (checkPlayServices(mUtil.getContext()) && isLocationServicesOn(true)) {
            startLocationClient();
        }
    }

    public LocationUtil(ILocationReceiver mUtil, boolean askForProvider) {
        this.mUtil = mUtil;
        // The && short-circuits: without Play services the GPS check and its dialog never run. If
        // either check fails, no client is started and the caller must call startLocationClient
        // later.
        if (checkPlayServices(mUtil.getContext()) && isLocationServicesOn(askForProvider)) {
            startLocationClient();
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. For a user-resolvable status it first shows
     * Play services' error dialog with request code 1, casting context to Activity, so context
     * must be an Activity whenever that dialog can appear.
     */
    public static boolean checkPlayServices(Context context) {
        GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        int statusCode = instance.isGooglePlayServicesAvailable(context);

        if (statusCode != ConnectionResult.SUCCESS) {
            if (instance.isUserResolvableError(statusCode)) {
                instance.getErrorDialog((Activity) context, statusCode, 1).show();
            }
            return false;
        }
        return true;
    }

    public static boolean checkLocationPermission(Context context) {
        return PermissionUtil.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean shouldShowPermissionRationale(Context context) {
        return PermissionUtil.shouldShowPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private GoogleApiClient buildGoogleApiClient() {
        return new GoogleApiClient.Builder(AppUtil.getAppContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * Interval and fastest interval are both 60 * 1000 = 60000 ms, so fixes are delivered at most
     * once a minute.
     */
    private void setLocationRequest() {
        this.mLocationRequest = new com.google.android.gms.location.LocationRequest();
        this.mLocationRequest.setInterval(60 * 1000);
        this.mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        this.mLocationRequest.setFastestInterval(60 * 1000);
    }

    /**
     * connect() returns before the connection exists. setLocationRequest runs right after it, so
     * mLocationRequest is set before onConnected fires and uses it.
     */
    public void startLocationClient() {
        LogUtil.i(TAG, "startLocationClient");
        mClient = buildGoogleApiClient();
        if (!mClient.isConnected()) {
            mClient.connect();
            setLocationRequest();
        }
    }

    /**
     * Updates are removed only while connected, because the fused API needs a connected client;
     * disconnect runs either way. Does nothing if startLocationClient was never called.
     */
    public void stopLocationClient() {
        LogUtil.i(TAG, "stopLocationClient");
        if (mClient != null) {
            if (mClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(this.mClient, this);
            }
            mClient.disconnect();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mUtil.onReceiveUserLocation(location);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LogUtil.i(TAG, "onConnected");
        // Updates are requested first, then the cached last location is pushed at once so the
        // receiver need not wait up to a minute. getLastLocation returns null when no fix is
        // cached, and the receiver then waits for onLocationChanged.
        if (mClient != null && mLocationRequest != null && mClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(this.mClient, this.mLocationRequest, this);
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(this.mClient);
            if (lastLocation != null) {
                mUtil.onReceiveUserLocation(lastLocation);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        LogUtil.d(TAG, "Connection Suspended");
        mUtil.onConnectionSuspended();
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogUtil.d(TAG, "Connection Failed" + connectionResult.getErrorMessage());
        mUtil.onConnectionFailed();
    }

    /**
     * Only the GPS provider counts; network location alone still yields false. With askForProvider
     * true the settings check starts asynchronously and false is returned before the user answers.
     */
    public boolean isLocationServicesOn(boolean askForProvider) {
        LocationManager service = (LocationManager) AppUtil.getAppContext()
                .getSystemService(Context.LOCATION_SERVICE);
        if (service == null || !service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (askForProvider) {
                LogUtil.d(TAG, "askForProvider");
                getLocationDialog();
            }
            return false;
        }
        return true;
    }

    /**
     * Uses its own callback-less client, separate from mClient, which the result callback
     * disconnects. The 10000/5000 ms intervals only describe the request being checked and do not
     * affect the updates set in setLocationRequest.
     */
    private void getLocationDialog() {
        LogUtil.d(TAG, "inGetLocationDialog");
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(AppUtil.getAppContext())
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                googleApiClient.disconnect();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        LogUtil.i(TAG, "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        LogUtil.i(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // The dialog's outcome reaches the receiver's Activity in
                            // onActivityResult with request code 152; getContext must return an
                            // Activity for this cast.
                            status.startResolutionForResult((Activity) mUtil.getContext(), 152);
                        } catch (IntentSender.SendIntentException e) {
                            LogUtil.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        LogUtil.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

}
