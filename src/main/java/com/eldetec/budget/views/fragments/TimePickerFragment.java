/*
 * Time picker screen that serves two callers, switched by the isFromModifyRental argument. In the
 * reservation flow it uses TimePickerPresenter and its layout, reports the screen to analytics and
 * shows the confirm-selection menu. On continue it replaces itself with the confirm-selection
 * step. When opened from modify rental it uses RentalTimePickerPresenter and its layout, and shows
 * a search-icon menu that opens help. On continue it pops itself and hands the chosen time
 * straight to its target fragment. Every resume centres the toolbar title and darkens the toolbar.
 */
package com.eldetec.budget.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.RentalTimePickerPresenter;
import com.eldetec.budget.presenter.TimePickerPresenter;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ITimePickerView;
import com.budget.androidapp.R;

/**
 * Time selection screen; when opened from modify rental it uses the rental
 * time picker and hands the chosen time back to the target fragment.
 */
public class TimePickerFragment extends BaseFragment implements ITimePickerView {
    /**
     * Set only in onCreate, and false when no arguments are given, so the reservation flow is the
     * default. Layout, presenter, menu and continue behaviour all branch on it, so it must be set
     * before any of them is requested.
     */
    private boolean openTimeExtensionPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        setHasOptionsMenu(true);
        if (bundle != null) {
            openTimeExtensionPresenter = bundle.getBoolean("isFromModifyRental");
        }
        // Analytics records the screen only in the reservation flow.
        if (!openTimeExtensionPresenter)
            GATracker.getInstance().trackScreen("Time Selection");
    }

    @Override
    public void onResume() {
        // Toolbar styling is reapplied on every resume, so returning to this screen undoes the
        // gravity change made in onContinueClick.
        super.onResume();
        ((BaseActivity) getActivity()).setToolbarTitleGravity(Gravity.CENTER);
        ((BaseActivity) getActivity()).setDarkToolbar();

    }

    @Override
    public int getFragmentLayout() {
        return openTimeExtensionPresenter ? R.layout.fragment_rental_time_picker : R.layout.fragment_time_picker;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        if (openTimeExtensionPresenter) {
            return new RentalTimePickerPresenter(this);
        } else {
            return new TimePickerPresenter(this);
        }
    }

    @Override
    public void onContinueClick(Bundle bundle, boolean isFromSelectLocationActivity) {

        // Before moving on, the title gravity is set for the next screen: centred when the
        // shouldKeepBackStack argument is true, start-aligned otherwise. The current activity must
        // be a ReservationActivity.
        if (!openTimeExtensionPresenter) {
            ((BaseActivity) getActivity()).setToolbarTitleGravity(getArguments().getBoolean("shouldKeepBackStack", false) ?
                    Gravity.CENTER : Gravity.START);
            ((ReservationActivity) getCurrentActivity()).replaceFragment(
                    AppConstants.RES_FRAGMENT_INDEX.CONFIRM_SELECTION, bundle);
        } else {
            // The picker is popped first. Then the target fragment's onActivityResult is called
            // directly with request code 202, RESULT_OK and the bundle wrapped under
            // changedRentalReturnTime, so the opener must have set a target fragment.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            getTargetFragment().onActivityResult(202, Activity.RESULT_OK,
                    new Intent().putExtra("changedRentalReturnTime", bundle));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both branches clear the menu first; only the reservation branch calls super, after
        // inflating its own menu.
        if (openTimeExtensionPresenter) {
            menu.clear();
            inflater.inflate(R.menu.menu_search_icon, menu);
        } else {
            menu.clear();
            inflater.inflate(R.menu.menu_confirm_selection, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (openTimeExtensionPresenter) {
            if (item.getItemId() == com.rokt.roktsdk.R.id.search_mag_icon) {
                // The search icon opens the help screen.
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                if (!openTimeExtensionPresenter)
                    intent.putExtra("SCREEN NAME", "Time Selection");
                startActivity(intent);
                return true;
            } else {
                // Any other item hides the soft keyboard before the base class handles it.
                UIUtil.hideSoftKeyboard(getActivity());
                return super.onOptionsItemSelected(item);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


}
