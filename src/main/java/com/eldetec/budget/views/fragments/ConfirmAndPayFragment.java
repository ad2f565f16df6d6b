/*
 * Shows the review-and-reserve step of a reservation, or the modify-reservation step when the
 * static flag ReservationActivity.isFromModifyReservation is set. The flag is read on each call
 * and picks the tracked screen name, the presenter mode, the toolbar style and the menu, so it
 * must be set before this fragment is created. The presenter calls back to switch fragments inside
 * ReservationActivity, to open location search for a result, or to open cancellation.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.ConfirmAndPayPresenter;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.CancelReservationActivity;
import com.eldetec.budget.views.activities.LocationSearchActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.views.interfaces.IConfirmAndPayView;
import com.budget.androidapp.R;

import java.util.Objects;

public class ConfirmAndPayFragment extends BaseFragment implements IConfirmAndPayView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Screen tracking runs once per fragment creation, not on each resume.
        if (ReservationActivity.isFromModifyReservation) {
            GATracker.getInstance().trackScreen("Modify Reservation");
        } else {
            GATracker.getInstance().trackScreen("Review & Reserve");
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_confirm_and_pay;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new ConfirmAndPayPresenter(this, ReservationActivity.isFromModifyReservation);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) Objects.requireNonNull(getActivity())).setToolbarTitleGravity(Gravity.CENTER);
        if (ReservationActivity.isFromModifyReservation) {
            configureToolbar((BaseActivity) getActivity());
        } else {
            ((BaseActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.title_review_and_reserve));
            ((BaseActivity) getActivity()).isHomeBack(true);
        }
        ((ReservationActivity) getActivity()).setReservationProgress(11);
    }

    private void configureToolbar(BaseActivity baseActivity) {
        baseActivity.setLightToolbar();
        baseActivity.setToolbarTitle(baseActivity.getString(R.string.title_modify_reservation));
    }

    @Override
    public void onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX locationPick, Bundle bundle) {
        ((ReservationActivity) Objects.requireNonNull(getActivity())).replaceFragment(locationPick, bundle);
    }

    @Override
    public void onSwitchActivity(String locationHint, boolean fromPickLocation) {
        Intent home = new Intent(getActivity(), LocationSearchActivity.class);
        // The location hint string is used as the extra's key, with the boolean as its value, so
        // the search screen has to read that same key.
        home.putExtra(locationHint, fromPickLocation);
        // The search is started from the activity, not the fragment, so result code 101 arrives in
        // the activity's onActivityResult rather than in this fragment.
        Objects.requireNonNull(getActivity()).startActivityForResult(home, 101);
    }

    @Override
    public void onCancelButtonClick(ReservationResponseDetails reservationResponseDetails) {
        Intent intent = new Intent(getActivity(), CancelReservationActivity.class);
        intent.putExtra("ReservationResponseDetails", reservationResponseDetails);
        startActivity(intent);
        // The cancel event is recorded after the screen is launched, with a value of 1.
        GATracker.getInstance().trackEvent("Cancel Reservation", "Cancel Initiate", "Cancel", 1L, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        if (ReservationActivity.isFromModifyReservation) {
            inflater.inflate(R.menu.menu_account_creation_orange, menu);
        } else {
            inflater.inflate(R.menu.menu_confirm_selection, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
}
