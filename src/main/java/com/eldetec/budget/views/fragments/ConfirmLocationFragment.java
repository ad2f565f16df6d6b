/*
 * Shows the chosen location for confirmation in the reservation flow and records the screen view
 * once, when the fragment is created. Continue moves ReservationActivity to the pick-up and return
 * date step with the presenter's arguments. Change opens location search.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.ConfirmLocationPresenter;
import com.eldetec.budget.views.activities.LocationSearchActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.views.interfaces.IConfirmLocationView;
import com.budget.androidapp.R;

public class ConfirmLocationFragment extends BaseFragment implements IConfirmLocationView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        GATracker.getInstance().trackScreen("Confirm Location");
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_confirm_location;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new ConfirmLocationPresenter(this);
    }

    @Override
    public void onContinueClick(Bundle args) {
        ((ReservationActivity) getCurrentActivity()).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.PICK_UP_RETURN_DATE, args);
    }

    @Override
    public void onChangeClick(String locationHint, boolean fromPickLocation) {
        Intent search = new Intent(getContext(), LocationSearchActivity.class);
        // As in the confirm-and-pay step, the hint is the extra's key and the boolean is its
        // value. Here search is started without asking for a result.
        search.putExtra(locationHint, fromPickLocation);
        startActivity(search);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_confirm_selection, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
