/*
 * Shows the add-on purchase step after a reservation and acts as the view for
 * PurchaseAddonPresenter. When the presenter reports a finished reservation, it opens
 * ReservationCompleteActivity with the response and finishes the host, so back does not return to
 * this step.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.PurchaseAddonPresenter;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.ReservationCompleteActivity;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.views.interfaces.IPurchaseAddonsView;
import com.budget.androidapp.R;

public class PurchaseAddonsFragment extends BaseFragment implements IPurchaseAddonsView {

    private PurchaseAddonPresenter mPurchaseAddonPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mPurchaseAddonPresenter = new PurchaseAddonPresenter(this);
        return mPurchaseAddonPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is null after detachment; otherwise it must extend BaseActivity for the toolbar
        // title and light style.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.title_purchase_add_ons));
            ((BaseActivity) getActivity()).setLightToolbar();
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_purchase_addons;
    }

    @Override
    public void loadReservationConfirmation(Bundle extras, ReservationResponseDetails response) {
        Intent intent = new Intent(getCurrentActivity(), ReservationCompleteActivity.class);
        intent.putExtra("is_show_add_ons", true);
        intent.putExtra("reservationresponse", response);
        // Caller extras are added last, so any key matching is_show_add_ons or reservationresponse
        // overwrites those values.
        intent.putExtras(extras);
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Relies on onCreateFragmentPresenter having already run, since the presenter field is set
     * only there.
     */
    public ReservationResponseDetails getReservationResponse() {
        return mPurchaseAddonPresenter.getReservationResponseDetails();
    }
}
