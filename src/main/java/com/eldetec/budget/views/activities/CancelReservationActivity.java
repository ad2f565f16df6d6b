package com.eldetec.budget.views.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseActivityPresenter;
import com.eldetec.budget.presenter.CancelReservationPresenter;
import com.eldetec.main.views.interfaces.ICancelReservationView;
import com.budget.androidapp.R;

/*
 * This activity is for canceling reservations.
 */

public class CancelReservationActivity extends BaseActivity implements ICancelReservationView {

    /**
     * The presenter is handed to the base activity and not kept here. It reaches this screen
     * through the view interface callbacks.
     */
    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        return new CancelReservationPresenter(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_cancel_reservation;
    }

    /*
     * This method is called when the never mind button is pressed
     */
    @Override
    public void neverMindButtonClick() {
        // Only this screen closes, so the previous screen shows again with nothing changed.
        finish();
    }

    /*
     * This method is used to load the home screen in a new task
     */
    @Override
    public void loadHomeScreen() {
        // Clearing the task leaves Home as the only screen, so back cannot return to the cancel
        // flow.
        start(HomeActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account_creation_orange, menu);
        return true;
    }

    /*
     * This method handles the click events on the menu items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_assistance) {
            Intent intent = new Intent(CancelReservationActivity.this, HelpActivity.class);
            // The help screen receives a referrer key and a display name for this screen.
            intent.putExtra("KeyReferrerScreenName", "CancelResScreen");
            intent.putExtra("SCREEN NAME", "Cancel Reservation");
            startActivity(intent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
