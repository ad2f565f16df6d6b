/*
 * Lists the user's past rentals and acts as the view for PastRentalsPresenter, turning its
 * callbacks into activity launches for rebooking, receipts, sign-up and sign-in. Loading is tied
 * to pager visibility: becoming visible loads the list and tracks the screen, and may call the
 * service once. Becoming hidden cancels the presenter's request. A help item in the options menu
 * opens HelpActivity with this screen's referrer names.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.PastRentalsPresenter;
import com.eldetec.budget.views.activities.GetReceiptActivity;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.LoginActivity;
import com.eldetec.budget.views.activities.RentalReceiptActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IPastRentalsView;
import com.budget.androidapp.R;

public class PastRentalsFragment extends BaseFragment implements IPastRentalsView {

    private PastRentalsPresenter mPastRentalsPresenter;
    /**
     * Mirrors the latest visibility hint; the presenter only gets its value at the moment it is
     * built, because a boolean is passed by value.
     */
    private boolean isFragmentVisible = false;

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        // If the hint has not arrived yet, the presenter is built with false.
        mPastRentalsPresenter = new PastRentalsPresenter(this, isFragmentVisible);
        return mPastRentalsPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_past_rentals;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisible = isVisibleToUser;
        // Hints that come before the presenter exists are ignored, apart from recording them in
        // isFragmentVisible.
        if (mPastRentalsPresenter != null) {
            if (isVisibleToUser) {
                mPastRentalsPresenter.loadPastRentalList();
                GATracker.getInstance().trackScreen("Past Rentals");
                // One-shot flag: after the service is called it is reset to false, so later
                // visibility changes only reload the local list until other code sets the flag
                // again.
                if (BoolUtils.isCallPastRentalService()) {
                    mPastRentalsPresenter.callPastRentalsService();
                    BoolUtils.setCallPastRentalService(false);
                }
            } else {
                // Leaving the page cancels the presenter's pending request.
                mPastRentalsPresenter.onCancelRequest();
            }
        }
    }

    @Override
    public void onRebookClick(Bundle extras) {
        Intent intent = new Intent(getActivity(), ReservationActivity.class);
        // Every entry of the presenter's bundle is copied into the intent so ReservationActivity
        // gets the rebook data.
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void onShowReceipt(Bundle bundle) {
        start(RentalReceiptActivity.class, bundle);
    }

    @Override
    public void onGetReceipt(Bundle bundle) {
        start(GetReceiptActivity.class, bundle);
    }

    @Override
    public void onReserveClick() {
        // Only works when hosted by HomeActivity; in any other host the tap does nothing.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).onLocationSearchClick();
        }
    }

    @Override
    public void onSignUpClick() {
        start(SignUpActivity.class);
    }

    @Override
    public void onSignInClick() {
        start(LoginActivity.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears whatever the host or other fragments put in the menu so only this screen's menu
        // items show.
        menu.clear();
        inflater.inflate(R.menu.menu_accounts_selection, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_help) {
            Intent intent = new Intent(getActivity(), HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName", "PastRentalsScreen");
            intent.putExtra("SCREEN NAME", "Past Rentals");
            startActivity(intent);
            return true;
        }
        // The keyboard is hidden only for items other than help, before falling back to the
        // default handling.
        UIUtil.hideSoftKeyboard(getActivity());
        return super.onOptionsItemSelected(item);
    }
}
