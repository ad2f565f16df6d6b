/*
 * Rewards screen in HomeActivity backed by RewardsPresenter. On request it swaps in the
 * edit-rewards fragment with a back-stack entry, starts a prepared points-summary Intent, or opens
 * TermsAndConditionActivity with a bundle.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.RewardsPresenter;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.TermsAndConditionActivity;
import com.eldetec.main.views.interfaces.IRewardsView;
import com.budget.androidapp.R;

public class RewardsFragment extends BaseFragment implements IRewardsView {

    @Override
    public int getFragmentLayout() {

        return R.layout.fragment_rewards;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new RewardsPresenter(this);
    }

    /**
     * Narrows the return type so callers get a HomeActivity without casting; any other host fails
     * the cast.
     */
    @Override
    protected HomeActivity getCurrentActivity() {
        return (HomeActivity)super.getCurrentActivity();
    }

    @Override
    public void loadEditRewards() {
        EditRewardsFragment editRewardsFragment = new EditRewardsFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_container, editRewardsFragment);
        // Back pops EditRewardsFragment and returns here; unlike RememberFragment, no fragment
        // name is set on the activity before the swap.
        transaction.addToBackStack(RewardsFragment.class.getSimpleName());
        transaction.commit();
    }

    @Override
    public void loadPointSummary(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void loadWebView(Bundle bundle) {
        start(TermsAndConditionActivity.class, bundle);
    }
}
