/*
 * Fragment for the manage-rentals screen that supplies its layout and a ManageRentalPresenter
 * bound to itself.
 */
package com.eldetec.budget.views.activities;

import com.eldetec.budget.presenter.ManageRentalPresenter;
import com.eldetec.budget.views.fragments.BaseFragment;
import com.eldetec.main.views.interfaces.IManageRentalView;
import com.budget.androidapp.R;

public class ManageRentalsFragment extends BaseFragment implements IManageRentalView {

    @Override
    protected BaseActivity getCurrentActivity() {
        // Must be hosted by HomeActivity; any other host makes this cast throw ClassCastException.
        return ((HomeActivity) getActivity());
    }

    @Override
    public ManageRentalPresenter onCreateFragmentPresenter() {
        return new ManageRentalPresenter(this);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_manage_rentals;
    }
}
