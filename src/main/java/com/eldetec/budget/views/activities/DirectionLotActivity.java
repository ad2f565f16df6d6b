/*
 * Shows the directions-to-lot screen through a DirectionLotPresenter, whose reference is kept so
 * the menu handler can reach it. Tapping the assistance menu item first logs an analytics event
 * tagged with the presenter's location code, then opens HelpActivity with this screen's referrer
 * name and title.
 */
package com.eldetec.budget.views.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseActivityPresenter;
import com.eldetec.budget.presenter.DirectionLotPresenter;
import com.budget.androidapp.R;

public class DirectionLotActivity extends BaseActivity {

    private DirectionLotPresenter directionLotPresenter;

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        // The presenter is both returned to the base class and stored here, because
        // onOptionsItemSelected later calls its trackGA and getLocationCode methods.
        return directionLotPresenter = new DirectionLotPresenter(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_direction_lot;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account_creation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_assistance) {
            // The event is logged before the help screen opens, under the "Customer Events"
            // category, with the current location code as its label.
            directionLotPresenter.trackGA(true, "Customer Events", "Data_LotDirections_Assistance", directionLotPresenter.getLocationCode());
            loadHelpScreen();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }


    private void loadHelpScreen() {
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("KeyReferrerScreenName", "DirectionsToAvisLotScreen");
        intent.putExtra("SCREEN NAME", "Directions to Avis Lot");
        startActivity(intent);
    }
}
