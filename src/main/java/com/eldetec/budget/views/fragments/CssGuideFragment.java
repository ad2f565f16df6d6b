/*
 * Shows a guide screen from the fragment_css_guide layout, backed by a CssGuidePresenter. It
 * carries a confirm-selection options menu that replaces whatever items the menu already held.
 */
package com.eldetec.budget.views.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.CssGuidePresenter;
import com.eldetec.main.views.interfaces.ICssGuideView;
import com.budget.androidapp.R;

public class CssGuideFragment extends BaseFragment implements ICssGuideView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new CssGuidePresenter(this);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_css_guide;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_confirm_selection, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
