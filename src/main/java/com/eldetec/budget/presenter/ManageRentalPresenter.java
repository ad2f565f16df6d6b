/*
 * Sets up the manage-rentals screen as tabs over a pager inside the home activity, with the tab
 * pages managed by the fragment's child fragment manager. Tab taps and swiping stay enabled only
 * when AppUtil reports the user as authenticated or recognized; otherwise both are locked. Each
 * resume restyles the home activity's toolbar for this screen.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.adapters.ManageRentalTabAdapter;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.interfaces.IManageRentalView;
import com.eldetec.main.views.widgets.CustomViewPager;
import com.budget.androidapp.R;
import com.google.android.material.tabs.TabLayout;

public class ManageRentalPresenter extends BaseFragmentPresenter {

    private HomeActivity mHomeActivity;
    private Fragment mManageRentalsFragment;

    public ManageRentalPresenter(IManageRentalView view) {
        super(view);
        // The view must be a Fragment, or this cast throws ClassCastException.
        this.mManageRentalsFragment = (Fragment) view;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View view) {
        super.onCreate(activity, bundle, view);
        // The hosting activity must be a HomeActivity, since the toolbar calls in onResume need
        // it.
        mHomeActivity = (HomeActivity) activity;
        CustomViewPager containerViewPager = (CustomViewPager) findView(view, R.id.manage_reservation_viewpager);
        // The child fragment manager is used because the tab pages are nested inside this
        // fragment.
        ManageRentalTabAdapter tabAdapter = new ManageRentalTabAdapter(mHomeActivity, mManageRentalsFragment.getChildFragmentManager());
        containerViewPager.setAdapter(tabAdapter);
        TabLayout tableLayout = (TabLayout) findView(view, R.id.manage_reservation_tabs);
        tableLayout.setupWithViewPager(containerViewPager);
        if (AppUtil.isUserAuthOrRecognized())
            containerViewPager.setPagingEnabled(true);
        else {
            containerViewPager.setPagingEnabled(false);
            // The TabLayout's first child holds the tab views. The strip is disabled and each tab
            // is also made unclickable, so taps cannot switch pages.
            LinearLayout tabStrip = ((LinearLayout) tableLayout.getChildAt(0));
            tabStrip.setEnabled(false);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setClickable(false);
            }
        }
        BoolUtils.setIsFromManageRental(true);
    }

    @Override
    public void onResume() {
        // Set on every resume so the toolbar shows this screen's style, icon and title when the
        // screen returns.
        mHomeActivity.setLightToolbar();
        mHomeActivity.configureToolbar(ContextCompat.getDrawable(mHomeActivity, R.drawable.ic_search_red));
        mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.title_manage_rentals));
    }

}
