/*
 * Supplies a two-page pager. Page 0 is a CarDetailFragment titled with the car details string, and
 * page 1 is a CarFeatureFragment titled with the car features string. getItem and getPageTitle use
 * the same position mapping, and getCount fixes the page count at 2, so their null branches are
 * reached only for positions outside that count.
 */
package com.eldetec.budget.views.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.eldetec.budget.views.fragments.CarDetailFragment;
import com.eldetec.budget.views.fragments.CarFeatureFragment;
import com.budget.androidapp.R;

public class DetailCarAdapter extends FragmentPagerAdapter {
    /**
     * Used only to resolve the page title strings.
     */
    private Context mContext;

    public DetailCarAdapter(Activity context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new CarDetailFragment();
        } else if (position == 1) {
            return new CarFeatureFragment();
        } else {
            return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int pos) {

        if (pos == 0)
            return mContext.getString(R.string.txt_car_details);
        else if (pos == 1)
            return mContext.getString(R.string.txt_car_features);
        else
            return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
