package com.eldetec.budget.views.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.eldetec.budget.views.fragments.OneWayTripFragment;
import com.eldetec.budget.views.fragments.RoundTripFragment;
import com.budget.androidapp.R;

/**
 * Trip type pager: a round trip on the first tab, a one-way trip on the second.
 */
public class LocationDateTimeAdapter extends FragmentStatePagerAdapter {

    private final Context mContext;

    public LocationDateTimeAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 1 ? new OneWayTripFragment() : new RoundTripFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(position == 1 ? R.string.txt_one_way : R.string.txt_round_trip);
    }
}
