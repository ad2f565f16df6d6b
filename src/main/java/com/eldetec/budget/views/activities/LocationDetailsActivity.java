/*
 * Location details screen that feeds device location into a LocationDetailsPresenter. onStart
 * creates a LocationUtil and starts its client only when the Play Services and location permission
 * checks both pass. onResume restarts the client and may start a GPS timer behind a progress
 * indicator, while onPause and onStop stop the client. Locations and connection events reported
 * back through ILocationReceiver are forwarded to the presenter. mLocationUtil can stay null for
 * the whole visit, so every use of it is null-checked.
 */
package com.eldetec.budget.views.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.Menu;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseActivityPresenter;
import com.eldetec.budget.presenter.LocationDetailsPresenter;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.views.interfaces.ILocationDetailsView;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.budget.androidapp.R;

public class LocationDetailsActivity extends BaseActivity
        implements ILocationDetailsView, ILocationReceiver {

    /**
     * Set in onCreateActivityPresenter, which runs before the lifecycle methods below; they call
     * it without a null check.
     */
    private LocationDetailsPresenter mLocationDetailsPresenter;
    /**
     * Null until onStart's checks pass or permission is granted in onRequestPermissionsResult.
     */
    private LocationUtil mLocationUtil;

    private static final String TAG = "LocationDetailsActivity";

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        mLocationDetailsPresenter = new LocationDetailsPresenter(this);
        return mLocationDetailsPresenter;
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_location_details;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            // Opens help with extras that identify this screen as the referrer.
            case R.id.menu_assistance:
                Intent assistanceIntent = new Intent(this, HelpActivity.class);
                assistanceIntent.putExtra("KeyReferrerScreenName", "LocationDetailsScreen");
                assistanceIntent.putExtra("SCREEN NAME", "Location Details");
                startActivity(assistanceIntent);
                return true;
            // The close item and the toolbar home button both act as a back press.
            case R.id.menu_close:
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If either check fails, mLocationUtil stays null, so onResume starts nothing and checkGPS
        // returns false.
        if (LocationUtil.checkPlayServices(this)) {
            if (LocationUtil.checkLocationPermission(this)) {
                mLocationUtil = new LocationUtil(this);
                mLocationUtil.startLocationClient();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Progress is shown before the presenter's GPS timer starts. onPause dismisses it again.
        if (mLocationUtil != null && mLocationUtil.isLocationServicesOn(false)
                && mLocationDetailsPresenter.isGPSForShuttle()) {
            showProgress(true);
            mLocationDetailsPresenter.startTimerForGPS();
        }

        // Restarts the client that onPause stopped. On first launch the client was already started
        // in onStart, so it is started twice.
        if (mLocationUtil != null && mLocationUtil.isLocationServicesOn(false)) {
            mLocationUtil.startLocationClient();
            LogUtil.i(TAG, "startLocationClient ");
        }

    }

    /**
     * Activity goes background from foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mLocationUtil != null) {
            mLocationUtil.stopLocationClient();
        }

        // Dismisses any progress shown in onResume, so it does not outlive the visible screen.
        dismissProgress();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mLocationUtil != null) {
            mLocationUtil.stopLocationClient();
        }

        // Asks the presenter to drop its pending callbacks once the screen is no longer visible.
        mLocationDetailsPresenter.removeCallbacks();
    }

    /**
     * Checks whether location services are on.
     *
     * @param runtimePermission
     */
    public boolean checkGPS(boolean runtimePermission) {
        LogUtil.i(TAG, "checkGPS ");
        // False when no LocationUtil exists, whatever the services state. The flag is passed
        // straight to isLocationServicesOn.
        if (mLocationUtil != null && mLocationUtil.isLocationServicesOn(runtimePermission)) {
            return true;
        }
        return false;
    }

    @Override
    public void onReceiveUserLocation(final Location location) {
        // Null locations are dropped and never reach the presenter.
        if (null != location) {
            LogUtil.i(TAG, "onReceiveUserLocation " + location.toString());
            mLocationDetailsPresenter.onReceiveUserLocation(location);
        }
    }

    /**
     * Connection failed Ex : Google play service connection failed.
     */
    @Override
    public void onConnectionFailed() {
        mLocationDetailsPresenter.onConnectionFailed();
    }

    /**
     * Connection suspended Ex: May be due to google play service.
     */
    @Override
    public void onConnectionSuspended() {
        mLocationDetailsPresenter.onConnectionSuspended();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 123 is handled. On grant, a LocationUtil is created if missing but not
        // started here; the next onResume starts it if location services are on.
        if (requestCode == 123) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // Permission granted
                if (mLocationUtil == null)
                    mLocationUtil = new LocationUtil(this);
            }
        }
    }
}
