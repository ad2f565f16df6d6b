/*
 * Supplies tutorial pages to a ViewPager, creating each page as a TutorialPagerFragment from the
 * full URL list and the page's position. The page count is the length given at construction and
 * does not depend on the list's size.
 */
package com.eldetec.budget.views.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.eldetec.budget.views.fragments.TutorialPagerFragment;

import java.util.List;

public class TutorialPagerAdapter extends FragmentStatePagerAdapter {

    private int length;
    private List mURLList ;

    public TutorialPagerAdapter(FragmentManager fm, int length, List urlList) {
        super(fm);
        this.length = length;
        mURLList = urlList;
    }

    @Override
    public Fragment getItem(int position) {
        return TutorialPagerFragment.getInstance(mURLList, position);
    }

    @Override
    public int getCount() {
        return length;
    }

}
