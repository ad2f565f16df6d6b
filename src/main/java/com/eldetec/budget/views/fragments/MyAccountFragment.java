/*
 * Shows the account screen, whose behaviour sits in a presenter. The fragment keeps that presenter
 * so callers can switch its view pager page. It adds an options menu whose help item logs an
 * analytics event and then opens the help screen. Analytics events are built from custom
 * dimensions held in a SparseArray and keyed by integer index.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.MyAccountPresenter;
import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IMyAccountView;
import com.budget.androidapp.R;

public class MyAccountFragment extends BaseFragment implements IMyAccountView {
    /**
     * Null until onCreateFragmentPresenter runs; setViewPagerView checks for that.
     */
    private MyAccountPresenter myAccountPresenter;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_my_account;
    }
    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        myAccountPresenter = new MyAccountPresenter(this, this);
        return myAccountPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for the options menu callbacks below to be called.
        setHasOptionsMenu(true);
    }

    @Override
    protected BaseActivity getCurrentActivity() {
        // The cast throws ClassCastException if the fragment is hosted by an activity other than
        // HomeActivity.
        return (HomeActivity) getActivity();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_accounts_selection, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The help item returns before the keyboard is hidden. All other items hide the keyboard
        // and go to the superclass.
        if (item.getItemId() == R.id.menu_help) {
            trackGA("General");
            Intent intent = new Intent(getActivity(), HelpActivity.class);
            intent.putExtra("SCREEN NAME", "My Account");
            startActivity(intent);
            return true;
        }
        UIUtil.hideSoftKeyboard(getActivity());
        return super.onOptionsItemSelected(item);
    }

    /**
     * For the label General, the membership id is attached, plus the agreement number when a
     * current rental exists. Any other label builds a settings event instead. A signed-in or
     * recognized user with stored membership details gets one of two tier labels, and an anonymous
     * user gets a fixed label. A signed-in user without stored details sends nothing.
     */
    private void trackGA(String subTabName) {
        SparseArray<String> simpleCustomDimensions = new SparseArray<>();
        if (subTabName.equalsIgnoreCase("General")) {
            simpleCustomDimensions.put(1, AppUtil.getMembershipId());
            if (RetrieveCurrentRentalsResponse.getRentalData() != null) {
                simpleCustomDimensions.put(40, RetrieveCurrentRentalsResponse.getRentalData().getDetails().getRentalAgreementNumber());
            }
            GATracker.getInstance().trackEvent("General", "Customer Assistance", "My Account", 1L, simpleCustomDimensions);
        } else {
            if (AppUtil.isUserAuthOrRecognized()) {
                MembershipDetails membershipDetails = UserPreferences.getMemberShipDetails();
                if (membershipDetails != null) {
                    simpleCustomDimensions.put(75, (membershipDetails.getPreferredMember() ? "Preferred" : "My Avis"));
                    GATracker.getInstance().trackEvent("Settings", "Click_Logged In", "Settings", 1L, simpleCustomDimensions);
                }
            } else {
                simpleCustomDimensions.put(75, "Anonymous");
                GATracker.getInstance().trackEvent("Settings", "Click_Anonymous", "", 1L, simpleCustomDimensions);
            }
        }
    }

    /**
     * Calls made before the presenter exists are dropped, not queued.
     */
    public void setViewPagerView(int pageView) {
        if (myAccountPresenter != null) {
            myAccountPresenter.setViewPagerItem(pageView);
        }
    }
}
