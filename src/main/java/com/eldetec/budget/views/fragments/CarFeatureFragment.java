/*
 * Shows car features in its own layout and leaves all behavior to CarFeaturePresenter, which
 * BaseFragment creates each time the view is built.
 */
package com.eldetec.budget.views.fragments;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.CarFeaturePresenter;
import com.budget.androidapp.R;

public class CarFeatureFragment extends BaseFragment {


    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_car_features;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new CarFeaturePresenter(this);
    }
}
