/*
 * Supplies the pages of the account tab pager: an account page, or a discount page when the user
 * is neither authenticated nor recognized, then preferences, then a rewards page only for
 * loyalty-eligible users. getItem, getCount and getPageTitle all read the same loyalty flag, so
 * with the flag false only positions 0 and 1 are shown.
 */
package com.eldetec.budget.views.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.eldetec.budget.views.fragments.AccountFragment;
import com.eldetec.budget.views.fragments.AmazonDiscountFragment;
import com.eldetec.budget.views.fragments.PreferencesFragment;
import com.eldetec.budget.views.fragments.RewardsFragment;
import com.eldetec.main.utils.AppUtil;
import com.budget.androidapp.R;

public class AccountTabAdapter extends FragmentStatePagerAdapter {

    private boolean isEligibleForLoyalty = false;
    private Context mContext;

    public AccountTabAdapter(Context context, FragmentManager fm, boolean isEligibleForLoyalty) {
        super(fm);
        this.isEligibleForLoyalty = isEligibleForLoyalty;
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // This is checked when the page is created, so the user's state at that moment
                // decides which fragment position 0 holds.
                if (!AppUtil.isUserAuthOrRecognized()) {
                    return new AmazonDiscountFragment();
                } else {
                    return new AccountFragment();
                }
            case 1:
                return new PreferencesFragment();
            case 2:
                // With the flag false, getCount is 2 and position 2 is not requested; this branch
                // then only mirrors position 1.
                if (isEligibleForLoyalty) {
                    return new RewardsFragment();
                } else {
                    return new PreferencesFragment();
                }
        }
        // Positions outside 0 to 2 return null; the pager asks only for positions below getCount.
        return null;
    }

    @Override
    public int getCount() {
        return isEligibleForLoyalty ? 3 : 2;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Position 0 gets the account title even when it holds the discount fragment.
                return mContext.getString(R.string.txt_account);
            case 1:
                return mContext.getString(R.string.txt_preferences);
            case 2:
                return isEligibleForLoyalty ? mContext.getString(R.string.txt_rewards) : mContext.getString(R.string.txt_preferences);
        }
        return null;
    }
}
