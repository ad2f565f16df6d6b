package com.eldetec.budget.views.fragments;

import android.os.Bundle;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.HelpCopyrightPresenter;
import com.budget.androidapp.R;

public class HelpCopyrightFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new HelpCopyrightPresenter(this);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_copyright_notice;
    }

}
