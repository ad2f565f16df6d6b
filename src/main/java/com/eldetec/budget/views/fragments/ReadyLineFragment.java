/*
 * Hosts the ready line screen driven by ReadyLinePresenter, which other code reaches through
 * getPresenter. Its only view logic is the options menu: it shows a search-icon menu whose item,
 * when tapped, sends a Customer Assistance analytics event and then opens HelpActivity labelled as
 * the select-a-vehicle screen. Every other item hides the soft keyboard and falls through to the
 * default handling.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.ReadyLinePresenter;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.budget.androidapp.R;

public class ReadyLineFragment extends BaseFragment {

    /**
     * Set only in onCreateFragmentPresenter; getPresenter returns null before that.
     */
    private ReadyLinePresenter readyLinePresenter;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_ready_line;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        readyLinePresenter = new ReadyLinePresenter(this);
        return readyLinePresenter;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears what the host added so the inflated search-icon menu is the only content.
        menu.clear();
        inflater.inflate(R.menu.menu_search_icon, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == com.rokt.roktsdk.R.id.search_mag_icon) {
            // The event is sent before the help screen opens, so the tracking happens even if the
            // launch fails.
            trackGAForCustomerAssistance();
            startHelpActivity();
            return true;
        }
        UIUtil.hideSoftKeyboard(getActivity());
        return super.onOptionsItemSelected(item);
    }

    private void startHelpActivity() {
        Intent intent = new Intent(getActivity(), HelpActivity.class);
        intent.putExtra("KeyReferrerScreenName", "SelectVehicleScreen");
        intent.putExtra("SCREEN NAME", "Select a Vehicle");
        startActivity(intent);
    }

    /**
     * Dimension 1 always holds the membership id; dimension 40 is added only when the shared
     * rental data, its details and a non-empty agreement number all exist. Each getter is checked
     * in turn because any link in the chain may be null.
     */
    private void trackGAForCustomerAssistance() {
        SparseArray<String> dimensions = new SparseArray<>();
        dimensions.put(1, AppUtil.getMembershipId());
        if (RetrieveCurrentRentalsResponse.getRentalData() != null && RetrieveCurrentRentalsResponse.getRentalData().getDetails() != null && !TextUtils.isEmpty(RetrieveCurrentRentalsResponse.getRentalData().getDetails().getRentalAgreementNumber())) {
            dimensions.put(40, RetrieveCurrentRentalsResponse.getRentalData().getDetails().getRentalAgreementNumber());
        }

        // The event uses category General, action Customer Assistance, label Select a Vehicle and
        // value 1.
        GATracker.getInstance().trackEvent("General", "Customer Assistance", "Select a Vehicle", 1L, dimensions);
    }

    public ReadyLinePresenter getPresenter() {
        return readyLinePresenter;
    }
}
