/*
 * Sets up the account screen inside the home activity: onCreate styles the toolbar, builds a
 * tabbed pager, logs the screen view and may show a stored status message as a snackbar. Whether
 * AppUtil reports the user as authenticated or recognized decides the toolbar title, whether tabs
 * are visible and pageable, and feeds the US/CA flag given to the adapter. The pager and adapter
 * fields built in initView are what setViewPagerItem later uses to switch pages.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.adapters.AccountTabAdapter;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.IMSStatus;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IMyAccountView;
import com.eldetec.main.views.widgets.CustomViewPager;
import com.budget.androidapp.R;
import com.google.android.material.tabs.TabLayout;

public class MyAccountPresenter extends BaseFragmentPresenter {

    private HomeActivity mHomeActivity;
    private LinearLayout llMyAccount;
    private AccountTabAdapter accountPagerAdapter;
    private CustomViewPager viewPager;
    /**
     * Fragment that owns this screen; its child fragment manager hosts the pager's pages.
     */
    private Fragment mMyAccountFragment;

    public MyAccountPresenter(Fragment myAccountFragment, IMyAccountView iView) {
        super(iView);
        this.mMyAccountFragment = myAccountFragment;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View view) {
        super.onCreate(activity, savedInstanceState, view);
        mHomeActivity = (HomeActivity) activity;
        configureToolbar();
        initView(view);
        GATracker.getInstance().trackScreen("My Account");
        // Must follow initView, which sets llMyAccount as the snackbar's parent. Runs only when
        // the user is authenticated or recognized, the static first-time flag is still set and the
        // stored isIMSStatus preference is true.
        if (AppUtil.isUserAuthOrRecognized() && AppConstants.KEY_IS_FIRST_TIME_ACCOUNT && PreferenceManager.getBoolean("isIMSStatus", false)) {
            mHomeActivity.showProgress(false);
            // Clearing the static flag first means later onCreate calls in the same process skip
            // the snackbar unless other code sets the flag again.
            AppConstants.KEY_IS_FIRST_TIME_ACCOUNT = false;
            IMSStatus imsStatus = PreferenceManager.getObject("imsStatus", IMSStatus.class);
            UIUtil.showSnackBarWithoutActionBudget(mHomeActivity, llMyAccount, imsStatus.getMessageTitle(), imsStatus.getMessageDescription());
        }
    }

    private void initView(View mParentView) {
        viewPager = (CustomViewPager) findView(mParentView, R.id.viewpager);
        llMyAccount = (LinearLayout) findView(mParentView, R.id.ll_my_account);
        // The rewards tab is for an authenticated or recognized user whose client locale country
        // is US or CA.
        boolean isUsCanada = AppUtil.isUserAuthOrRecognized() && (AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("US") || AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("CA"));
        // The child fragment manager, not the activity's, ties the pages' lifetime to the account
        // fragment.
        accountPagerAdapter = new AccountTabAdapter(mHomeActivity, mMyAccountFragment.getChildFragmentManager(), isUsCanada);

        viewPager.setAdapter(accountPagerAdapter);

        TabLayout tabLayout = (TabLayout) findView(mParentView, R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);


        if (!AppUtil.isUserAuthOrRecognized()) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }

        if (AppUtil.isUserAuthOrRecognized()) {
            viewPager.setPagingEnabled(true);
        } else {
            viewPager.setPagingEnabled(false);
            //Disable Tabs Clicks
            LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
            tabStrip.setEnabled(false);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setClickable(false);
            }
        }

        // A limit of count minus one keeps every other page alive, e.g. 3 pages give a limit of 2,
        // so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(accountPagerAdapter.getCount() - 1);


    }

    public void setViewPagerItem(int value) {
        // Calls before initView, while the fields are still null, or with an index past the last
        // page are ignored; with 3 pages a value of 3 does nothing.
        if (viewPager != null && accountPagerAdapter != null && value < accountPagerAdapter.getCount()) {
            viewPager.setCurrentItem(value);
        }
    }

    private void configureToolbar() {
        mHomeActivity.showView(R.id.rl_tool_bar);
        mHomeActivity.showToolbar();
        if (!AppUtil.isUserAuthOrRecognized()) {
            mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.txt_account));
        } else {

            mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.title_my_account));
        }
        mHomeActivity.isHomeBack(false);

        // The status bar area is drawn with light gray, while the toolbar gets white and the
        // secondary colour.
        Window window = mHomeActivity.getWindow();
        AppUtil.drawBehindStatusBar(window, mHomeActivity, ContextCompat.getColor(mHomeActivity, R.color.color_light_gray));
        mHomeActivity.setToolbarColor(ContextCompat.getColor(mHomeActivity, R.color.color_white), ContextCompat.getColor(mHomeActivity, R.color.colorSecondary));
    }
}
