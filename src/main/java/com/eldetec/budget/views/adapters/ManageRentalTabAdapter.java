/*
 * Feeds a ViewPager the three rental lists: getItem builds a new fragment for a position and
 * getPageTitle gives the matching tab label, so both switches must map positions the same way.
 * getCount fixes the positions at 0 to 2, and the constructor also raises three BoolUtils flags
 * when the adapter is created.
 */
package com.eldetec.budget.views.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.eldetec.budget.views.fragments.CurrentRentalsFragment;
import com.eldetec.budget.views.fragments.PastRentalsFragment;
import com.eldetec.budget.views.fragments.UpcomingReservationFragment;
import com.eldetec.main.constants.BoolUtils;
import com.budget.androidapp.R;

/**
 * Rentals pager with three tabs: upcoming reservations, current rentals and past rentals.
 */
public class ManageRentalTabAdapter extends FragmentStatePagerAdapter {

    private final Context mContext;

    public ManageRentalTabAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
        // Each list asks the server again the first time it is shown after the Rentals tab opens.
        BoolUtils.setCallUpcomingReservationService(true);
        BoolUtils.setCallCurrentRentalService(true);
        BoolUtils.setCallPastRentalService(true);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this only when a page has no live fragment, so a fresh
        // instance each time is expected. Position 0, and any value other than 1 or 2, falls to
        // the upcoming list.
        switch (position) {
            case 1:
                return new CurrentRentalsFragment();
            case 2:
                return new PastRentalsFragment();
            default:
                return new UpcomingReservationFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 1:
                return mContext.getString(R.string.txt_current);
            case 2:
                return mContext.getString(R.string.txt_past);
            default:
                return mContext.getString(R.string.txt_upcoming);
        }
    }
}
