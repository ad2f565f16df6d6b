/*
 * Hosts the rental dashboard as the view for RentalDashboardPresenter and turns presenter requests
 * into screen launches. Help opens HelpActivity with the rental plus two referrer strings, and an
 * offer opens GetMoreActivity with the offer response and a return time. Permission and activity
 * results are only passed to the base class.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.RentalDashboardPresenter;
import com.eldetec.budget.views.activities.GetMoreActivity;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.getmore.GetMoreOfferResponse;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.views.interfaces.IRentalDashBoardView;
import com.budget.androidapp.R;

public class RentalDashBoardFragment extends BaseFragment implements IRentalDashBoardView {

    /**
     * Assigned in onCreateFragmentPresenter, the only place it is set.
     */
    private RentalDashboardPresenter mPresenter;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_rental_dashboard;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {

        mPresenter = new RentalDashboardPresenter(this);
        return mPresenter;
    }

    /**
     * The presenter gets the saved state rather than the arguments when the system recreates the
     * dashboard, so the rental is kept there for a restore that has lost the shared current rental.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The rental comes from a static accessor on RetrieveCurrentRentalsResponse; if that
        // returns null, null is what gets stored under rentalData.
        outState.putParcelable("rentalData", RetrieveCurrentRentalsResponse.getRentalData());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only forwards to the base class; no permission handling is added here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Likewise forwards results unchanged to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void loadHelpScreen(RentalData rentalData) {
        // Nothing is launched while the fragment is detached.
        if (getActivity() != null) {
            Intent mIntent = new Intent(getActivity(), HelpActivity.class);
            // Two screen-name extras go with the rental: a key-style name under
            // KeyReferrerScreenName and a readable title under SCREEN NAME.
            mIntent.putExtra("KeyReferrerScreenName", "RentalDashboardScreen");
            mIntent.putExtra("rentalData", rentalData);
            mIntent.putExtra("SCREEN NAME", "Rental Dashboard Screen");
            startActivity(mIntent);
        }
    }

    @Override
    public void openGetMoreScreen(GetMoreOfferResponse getMoreOfferResponse, String returnTime) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), GetMoreActivity.class);
            intent.putExtra(AppConstants.KEY_GET_MORE_RESPONSE, getMoreOfferResponse);
            // returnTime is passed through as given, with no parsing here.
            intent.putExtra("returnTime", returnTime);
            startActivity(intent);
        }
    }

}
