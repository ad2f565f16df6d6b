/*
 * Drives the home screen's bottom navigation. On create it reads the launching intent to pick a
 * starting tab, opens the ready line when a vehicle list is passed, and runs the password-expiry
 * check. Tabs change by simulating clicks on mBottomNavigation items, both at startup and through
 * the public perform methods. Error responses from the current-rentals service clear its cached
 * data, unless they are force-upgrade errors. Every error response ends by dismissing progress and
 * reselecting the my car tab when mTabOpen is 1.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.services.RetrieverCurrentRentalListService;
import com.eldetec.main.views.interfaces.IBottomNavigationView;
import com.budget.androidapp.R;

public class BottomBarPresenter extends NavigationBarPresenter {

    private HomeActivity activity;
    private int mTabOpen;
    public BottomBarPresenter(IBottomNavigationView iBaseView) {
        super(iBaseView);
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super. onCreate(activity, savedInstanceState);
        this.activity = (HomeActivity) activity;
        // When showReadyLine is true, the "tab" extra is rewritten to 2.
        // handleIntentFromReservationComplete below then opens the rentals tab, so this must run
        // before that call.
        if (this.activity.getIntent() != null && this.activity.getIntent().getExtras()!= null) {
            if (this.activity.getIntent().getExtras() != null &&
                    this.activity.getIntent().getExtras().getBoolean("showReadyLine")) {
                this.activity.getIntent().putExtra("tab", 2);
            }
        }
        this.activity.configureToolbar();
        activity.hideView(R.id.rl_tool_bar);
        handleIntentFromReservationComplete();
        // The confirmation screen hands on an early pick-up's cars, which open over the tab.
        if (this.activity.getIntent() != null && this.activity.getIntent().getParcelableExtra("vehicleList") != null) {
            this.activity.loadReadyLine(this.activity.getIntent().getExtras());
        }
        handleDaysRemainZeroOnPasswordExpire();
    }

    public void performOnReserveClick(){
        mBottomNavigation.findViewById(R.id.action_reserve).performClick();
    }

    public void performMyCarFragmentClick(){
        mBottomNavigation.findViewById(R.id.action_my_car).performClick();
    }

    public void performAccountFragmentClick(){
        mBottomNavigation.findViewById(R.id.action_account).performClick();
    }

    public void performRentalFragmentClick() {
        mBottomNavigation.findViewById(R.id.action_rentals).performClick();
    }

    public void handleIntentFromReservationComplete() {
        if (activity.getIntent() != null) {
            // For example, "tab" = 1 selects my car. If AddWizardNumberScreen is true, the result
            // is 2 whatever "tab" holds.
            int tabSelected = activity.getIntent().getIntExtra("tab", 0);
            if (activity.getIntent().getExtras() != null &&
                    activity.getIntent().getExtras().getBoolean("AddWizardNumberScreen")) {
                tabSelected = 2;
            }
            // Preset to reserve so the default branch still has a view to click.
            View fragment = mBottomNavigation.findViewById(R.id.action_reserve);
            // Tab index: 0 reserve, 1 my car, 2 rentals, 3 account; anything else falls back to reserve
            switch (tabSelected) {
                case 0:
                    fragment = mBottomNavigation.findViewById(R.id.action_reserve);
                    break;
                case 1:
                    fragment = mBottomNavigation.findViewById(R.id.action_my_car);
                    break;
                case 2:
                    fragment = mBottomNavigation.findViewById(R.id.action_rentals);
                    break;
                case 3:
                    fragment = mBottomNavigation.findViewById(R.id.action_account);
                    break;
                default:
                    break;

            }

            // Simulating the click lets the navigation's own listener perform the tab switch, as
            // if the user tapped it.
            fragment.performClick();
        }

    }

    @Override
    public void onErrorResponse(Object responseObject) {
        if (responseObject != null) {
            ResponseInfo responseInfo = (ResponseInfo) responseObject;
            // Force-upgrade errors go to the superclass first, even when they come from the
            // rentals service.
            if (!TextUtils.isEmpty(responseInfo.getErrorType()) &&
                    responseInfo.getErrorType().equalsIgnoreCase("APP_FORCE_UPGRADE")) {
                super.onErrorResponse(responseObject);
            } else if(responseInfo.getServiceName()!=null && responseInfo.getServiceName().equals(RetrieverCurrentRentalListService.class.getSimpleName())){
                // A current-rentals failure wipes the cached rental data and never reaches
                // super.onErrorResponse.
                RetrieveCurrentRentalsResponse.setRentalData(null);
                RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(null);
            }
            else {
                super.onErrorResponse(responseObject);
            }
        }
        // Also runs when responseObject is null, because it sits outside the null check.
        if (mTabOpen == 1){
            mBottomNavigation.findViewById(R.id.action_my_car).performClick();
        }
        activity.dismissProgress();
    }

    @Override
    public void onFailureResponse(Throwable t) {
        // Failures only stop the progress indicator; the tab selection is left alone.
        activity.dismissProgress();
    }

    public void hideBottomBarView(){
        mBottomNavigation.setVisibility(View.GONE);
    }

    public void showBottomBarView(){
        mBottomNavigation.setVisibility(View.VISIBLE);
    }

    /**
     * Only the value 1 changes behaviour; it makes onErrorResponse reopen the my car tab.
     */
    public void setmTabOpen(int mTabOpen) {
        this.mTabOpen = mTabOpen;
    }
}
