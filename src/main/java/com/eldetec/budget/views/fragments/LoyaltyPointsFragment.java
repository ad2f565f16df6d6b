/*
 * Reward-points selection screen that passes checkbox and plus/minus taps straight to
 * LoyaltyPointsPresenter. It uses its own options menu and a dark toolbar, and leaves by popping
 * the back stack when the apply bundle asks for it.
 */
package com.eldetec.budget.views.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.LoyaltyPointsPresenter;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.views.interfaces.ILoyaltyPointsView;
import com.budget.androidapp.R;

public class LoyaltyPointsFragment extends BaseFragment implements ILoyaltyPointsView {
    private LoyaltyPointsPresenter mLoyaltyPointsPresenter;

    public LoyaltyPointsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        GATracker.getInstance().trackScreen("Shop: Selection Reward Points");
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_loyality_points;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mLoyaltyPointsPresenter = new LoyaltyPointsPresenter(this);
        return mLoyaltyPointsPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Toolbar changes are skipped when the fragment is detached and getActivity returns null.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.setDarkToolbar();
            activity.setToolbarTitle(getResources().getString(R.string.title_apply_points));
        }
    }

    @Override
    public void onCheckChange(boolean isChecked, int position, int childPosition) {
        // The view only forwards the indices; the presenter owns the selection state.
        mLoyaltyPointsPresenter.onCheckChange(isChecked, position, childPosition);
    }

    @Override
    public void onPlusTap(int rewardPosition) {
        mLoyaltyPointsPresenter.onPlusTap(rewardPosition);
    }

    @Override
    public void onMinusTap(int rewardPosition) {
        mLoyaltyPointsPresenter.onMinusTap(rewardPosition);
    }

    @Override
    public void onApplyButtonClick(Bundle bundle) {
        //Leaves this fragment by popping the back stack when the flag is set
        if (bundle != null && bundle.getBoolean("shouldKeepBackStack")) {
            // Resets the flag in the caller's bundle so that the same bundle does not trigger a
            // second pop.
            bundle.putBoolean("shouldKeepBackStack", false);
            // Pops at once rather than queuing, so this fragment is gone when the call returns.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Lets the presenter release its state after the fragment detaches.
        mLoyaltyPointsPresenter.onDetach();
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by the host or other fragments so only the confirm-selection menu
        // shows.
        menu.clear();
        inflater.inflate(R.menu.menu_confirm_selection, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


}
