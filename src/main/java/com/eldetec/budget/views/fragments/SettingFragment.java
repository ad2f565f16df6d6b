/*
 * Settings screen for SettingsActivity using SettingPresenter. On each resume it has the activity
 * show its logout and fingerprint options. When asked to load home, it starts HomeActivity and
 * finishes the settings activity.
 */
package com.eldetec.budget.views.fragments;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.SettingPresenter;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.SettingsActivity;
import com.eldetec.main.views.interfaces.ISettingsView;
import com.budget.androidapp.R;

public class SettingFragment extends BaseFragment implements ISettingsView {

    @Override
    public int getFragmentLayout() {

        return R.layout.fragment_setting;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {

        return new SettingPresenter(this);
    }

    @Override
    public void loadHomeScreen() {
        // Finishing after the start takes settings off the task, so Back does not return to it.
        if (getActivity() != null) {
            start(HomeActivity.class);
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((SettingsActivity) getActivity()).showLogout();
            ((SettingsActivity) getActivity()).showFingerPrint();
        }
    }
}
