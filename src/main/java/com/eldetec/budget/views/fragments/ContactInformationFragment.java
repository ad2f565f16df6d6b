/*
 * Shows the contact-information step of a reservation and uses a ContactInformationPresenter as
 * its presenter. When the presenter reports a continue, a flag in the data bundle decides the next
 * move. The fragment either pops back to the previous back-stack entry or asks the reservation
 * activity to show the confirm-and-pay step.
 */
package com.eldetec.budget.views.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.ContactInformationPresenter;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.views.interfaces.IContactInformationView;
import com.budget.androidapp.R;

public class ContactInformationFragment extends BaseFragment implements IContactInformationView {
    private ContactInformationPresenter contactInformationPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        GATracker.getInstance().trackScreen("Contact Information");
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        // The presenter is kept in a field as well as returned, so the field and the base fragment
        // hold the same instance.
        contactInformationPresenter = new ContactInformationPresenter(this);
        return contactInformationPresenter;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.view_contact_information;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity() is null while the fragment is detached, so the toolbar is styled only when
        // an activity is present.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.setDarkToolbar();
            baseActivity.setToolbarTitleGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onContinueClick(Bundle dataBundle) {
        // A true flag returns to the previous back-stack entry instead of advancing. The flag is
        // reset to false in the same bundle first, so a later continue with that bundle moves
        // forward.
        if (dataBundle.getBoolean("shouldKeepBackStack")) {
            dataBundle.putBoolean("shouldKeepBackStack", false);
            if (getActivity() != null) {
                (getActivity()).getSupportFragmentManager().popBackStackImmediate();
            }
        } else {
            // The host must be a ReservationActivity for this cast to succeed.
            if (getActivity() != null) {
                ((ReservationActivity) (getActivity())).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_AND_PAY, dataBundle);
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items already in the menu, so only the confirm-selection menu is
        // shown.
        menu.clear();
        inflater.inflate(R.menu.menu_confirm_selection, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
