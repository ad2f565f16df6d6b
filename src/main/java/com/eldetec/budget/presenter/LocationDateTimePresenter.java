/*
 * Sets up the location, date and time step of a reservation as a tabbed pager of child fragments
 * inside ReservationActivity. onCreate wires a LocationDateTimeAdapter to the pager and the tab
 * layout, sets a shared manage-rental flag, and opens the second page when the one-way flag is
 * set. The continue button passes the currently shown page fragment to the view's onContinueClick.
 * onResume enables that button only when the shared ReservationData has a pick-up time.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.adapters.LocationDateTimeAdapter;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.views.interfaces.ILocationDateTimeView;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CustomViewPager;
import com.budget.androidapp.R;
import com.google.android.material.tabs.TabLayout;

/**
 * presenter class for LocationDateTime screen containing all behavioral related functions and user
 * actions for the screen
 */
public class LocationDateTimePresenter extends BaseFragmentPresenter {

    private final ILocationDateTimeView mLocationDateTimeView;
    private ReservationActivity mReservationActivity;
    private Button mContinueButton;
    /**
     * Used for its child fragment manager, so the pager's pages are managed under this fragment
     * rather than the activity.
     */
    private Fragment mLocationDateTimeFragment;

    /**
     * constructor of LocationDateTimePresenter
     */
    public LocationDateTimePresenter(Fragment fragment, ILocationDateTimeView locationDateTimeView) {
        super(locationDateTimeView);
        mLocationDateTimeView = locationDateTimeView;
        mLocationDateTimeFragment = fragment;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View root) {
        super.onCreate(activity, savedInstanceState, root);
        mReservationActivity = (ReservationActivity) activity;
        initView(root);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a pick-up time set while the screen was away enables
        // continue on return; the button starts disabled when the instance is null or the time is
        // empty.
        ReservationData reservationData = ReservationData.getInstance();
        if (reservationData != null && !TextUtils.isEmpty(reservationData.getPickUpTime()) &&
                !TextUtils.isEmpty(reservationData.getPickUpTime())) {
            mContinueButton.setEnabled(true);
        } else {
            mContinueButton.setEnabled(false);
        }
    }

    private void initView(View root) {
        CustomViewPager customViewPager = (CustomViewPager) findView(root, R.id.viewpager_trip_type);
        LocationDateTimeAdapter adapter = new LocationDateTimeAdapter(mReservationActivity, mLocationDateTimeFragment.getChildFragmentManager());
        customViewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) findView(root, R.id.tabs_trip_type);
        tabLayout.setupWithViewPager(customViewPager);

        customViewPager.setPagingEnabled(true);
        // The field is used by onResume, so initView must run in onCreate before any resume.
        customViewPager.setOffscreenPageLimit(0);

        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        tabStrip.setEnabled(false);

        // Marks the shared BoolUtils state as coming from rental management, each time the view is
        // built.
        BoolUtils.setIsFromManageRental(true);

        mContinueButton = (Button) findView(root, R.id.btn_continue_selection_confirm);
        mContinueButton.setOnClickListener(view1 -> {
            // Looks up the fragment for the current page through the adapter, so the continue
            // action acts on the visible tab.
            Fragment fragment = (Fragment) adapter.instantiateItem(customViewPager, customViewPager.getCurrentItem());
            mLocationDateTimeView.onContinueClick(fragment);
        });

        // Runs after setAdapter, because selecting page 1 needs the adapter's pages; one-way trips
        // open on the second tab.
        if (BoolUtils.isIsFromOneWay()) {
            customViewPager.setCurrentItem(1);
        }
    }


    /**
     * Cancels any pending request through the base presenter when back is pressed.
     */
    public void onBackPressed() {
        cancelRequest();
    }
}
