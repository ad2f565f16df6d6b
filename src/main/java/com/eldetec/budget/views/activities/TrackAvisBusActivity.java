/*
 * Shows a bus-tracking screen whose presenter runs a timer and receives the device location. The
 * activity owns a LocationUtil that is created in onStart, connected in onResume and disconnected
 * in both onPause and onStop, so location fixes reach the presenter only while the screen is in
 * the foreground. The presenter's timer runs from onStart until onStop. The options menu reuses a
 * shared confirm-selection menu with its close item removed, and the assistance item opens the
 * help screen.
 */
package com.eldetec.budget.views.activities;

import android.content.Intent;
import android.location.Location;
import android.view.Menu;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseActivityPresenter;
import com.eldetec.budget.presenter.TrackAvisBusPresenter;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.eldetec.main.views.interfaces.ITrackAvisBusView;
import com.budget.androidapp.R;

public class TrackAvisBusActivity extends BaseActivity implements ITrackAvisBusView, ILocationReceiver {

    private TrackAvisBusPresenter mPresenter;
    private LocationUtil mGps;

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        // The presenter is kept in a field as well as returned, because the lifecycle methods and
        // the location callback call it directly.
        mPresenter = new TrackAvisBusPresenter(this);
        return mPresenter;
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_track_avisbus;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_selection, menu);
        // Removing the close entry after inflating the shared menu leaves the other items,
        // including assistance, in place.
        menu.removeItem(R.id.menu_close);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_assistance) {
            mPresenter.trackOnGA("Customer Service", "Data_TrackBus_Assistance", null);
            Intent intent = new Intent(this, HelpActivity.class);
            // These extras tell the help screen which screen opened it.
            intent.putExtra("KeyReferrerScreenName", "TrackAvisCourtesyBusScreen");
            intent.putExtra("SCREEN NAME", "Track Bus");
            startActivity(intent);
        } else {
            // Any item other than assistance goes to the base activity's handling.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.stopTimerTask();
        if (mGps != null) {
            mGps.stopLocationClient();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.startTimer();
        // A new LocationUtil is built on every start and replaces the previous one, whose client
        // onStop has already stopped.
        mGps = new LocationUtil(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onStart, so mGps is normally set here; the guard covers the field still
        // being null.
        if (mGps != null) {
            mGps.startLocationClient();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGps != null) {
            mGps.stopLocationClient();
        }
    }

    @Override
    public void onReceiveUserLocation(Location location) {
        mPresenter.onReceiveUserLocation(location);
    }

    /**
     * Suspended and failed location connections are not acted on here.
     */
    @Override
    public void onConnectionSuspended() {
    }

    @Override
    public void onConnectionFailed() {
    }


}
