/*
 * Settings sub-screen whose behaviour lives in SettingSubPresenter; the fragment only supplies the
 * fragment_setting_sub layout and creates that presenter.
 */
package com.eldetec.budget.views.fragments;

import android.os.Bundle;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.SettingSubPresenter;
import com.budget.androidapp.R;

public class SettingSubFragment extends BaseFragment {

    @Override
    public int getFragmentLayout() {

        return R.layout.fragment_setting_sub;
    }

    /**
     * Adds nothing to the base onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {

        return new SettingSubPresenter(this);
    }
}
