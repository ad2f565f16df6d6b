/*
 * Shows car details in its own layout and leaves all behavior to CarDetailPresenter, which
 * BaseFragment creates each time the view is built.
 */
package com.eldetec.budget.views.fragments;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.CarDetailPresenter;
import com.budget.androidapp.R;

public class CarDetailFragment extends BaseFragment {

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_car_deatils;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new CarDetailPresenter(this);
    }
}
