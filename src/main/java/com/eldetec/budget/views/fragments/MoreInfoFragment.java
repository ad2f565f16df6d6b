/*
 * Supplies the more-info screen's layout and hands all of its behaviour to a presenter built on
 * this view.
 */
package com.eldetec.budget.views.fragments;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.MoreInfoPresenter;
import com.eldetec.main.views.interfaces.IMoreInfoFragmentView;
import com.budget.androidapp.R;

/**
 * Fragment to display more info
 *
 */
public class MoreInfoFragment extends BaseFragment implements IMoreInfoFragmentView {

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_more_info;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        // A new presenter is created on each call, bound to this fragment as its view.
        return new MoreInfoPresenter(this);
    }

}
