/*
 * Hosts the date-picking screen in two modes, chosen by the "isFromModifyRental" argument read in
 * onCreate. The reservation mode logs a screen view and hands the chosen dates to the host
 * ReservationActivity's time-picker step. The rental-extension mode uses the extend presenter and
 * sends the new return date back to the fragment that opened this one. Because the presenter
 * choice reads the flag, it relies on onCreate having run first.
 */
package com.eldetec.budget.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.DateSelectionExtendPresenter;
import com.eldetec.budget.presenter.DateSelectionPresenter;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.views.interfaces.IDateSelectionView;
import com.budget.androidapp.R;

public class DateSelectionFragment extends BaseFragment implements IDateSelectionView {

    /**
     * True only when the arguments say the screen came from modifying a rental; with no arguments
     * or no such key it stays false, which selects the reservation path.
     */
    private boolean openDateExtensionPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        setHasOptionsMenu(true);
        if (bundle != null) {
            openDateExtensionPresenter = bundle.getBoolean("isFromModifyRental");
        }
        // Only the reservation path reports the "Date Selection" screen to analytics.
        if (!openDateExtensionPresenter) {
            GATracker.getInstance().trackScreen("Date Selection");
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_date_selection;
    }

    @Override
    public void onResume() {
        // Centers the toolbar title on every resume; the cast needs the host to be a BaseActivity
        // and throws otherwise.
        super.onResume();
        ((BaseActivity) getActivity()).setToolbarTitleGravity(Gravity.CENTER);
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        // Reads the flag set in onCreate; if called before it, this would always build the plain
        // DateSelectionPresenter.
        return openDateExtensionPresenter ? new DateSelectionExtendPresenter(this) : new DateSelectionPresenter(this);
    }

    @Override
    public void onContinueClick(Bundle bundle) {
        if (openDateExtensionPresenter) {
            // Return the changed date to the fragment that opened this screen
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            // Sent after the pop with request code 201, with the picked bundle nested under
            // "changedRentalReturnDate"; the opener must have set a target fragment or this call
            // fails.
            getTargetFragment().onActivityResult(201, Activity.RESULT_OK, new Intent()
                    .putExtra("changedRentalReturnDate", bundle));
        } else {
            ((ReservationActivity) getActivity()).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.TIME_PICKER, bundle);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_confirm_selection, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
