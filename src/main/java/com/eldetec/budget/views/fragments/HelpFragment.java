/*
 * Shows the main help page inside HelpActivity with HelpPresenter. Each resume hides the
 * activity's toolbar, and loadHomeScreen, reached through IHelpFragmentView, opens HomeActivity
 * and finishes the help activity.
 */
package com.eldetec.budget.views.fragments;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.HelpPresenter;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.interfaces.IHelpFragmentView;
import com.budget.androidapp.R;

public class HelpFragment extends BaseFragment implements IHelpFragmentView {

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new HelpPresenter(this);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_help;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when detached; the cast requires the host to be a HelpActivity.
        if (getActivity() != null) {
            ((HelpActivity) getActivity()).hideView(R.id.toolbar);
        }
    }

    @Override
    public void loadHomeScreen() {
        // Does nothing once detached; otherwise closes the help activity right after starting the
        // home screen.
        if (getActivity() != null) {
            start(HomeActivity.class);
            getActivity().finish();
        }
    }

}
