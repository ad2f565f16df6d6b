/*
 * Backs the edit rewards screen with two mutually exclusive radio buttons, for earning points and
 * for opting out. Save with opt-out checked sends a profile update that sets loyalty opt-in to
 * false. Otherwise it only logs an opt-in event and pops the screen. A successful update by an
 * authenticated or recognized user is merged into the cached customer and preferences, sets the
 * opt-out flag and pops back.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.LoyaltyDetails;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.interfaces.IEditRewardsView;
import com.eldetec.main.views.widgets.CustomButton;
import com.eldetec.main.views.widgets.TextViewWithImages;
import com.budget.androidapp.R;

public class EditRewardsPresenter extends BaseFragmentPresenter implements
        CompoundButton.OnCheckedChangeListener {
    private IEditRewardsView mEditRewardsView;
    private RadioButton rbEarnPoints, rbOptOut;
    private HomeActivity mHomeActivity;

    public EditRewardsPresenter(IEditRewardsView editRewardsView) {
        super(editRewardsView);
        this.mEditRewardsView = editRewardsView;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View rootView) {
        super.onCreate(baseActivity, savedInstanceState, rootView);
        this.mHomeActivity = (HomeActivity) baseActivity;
        initView(rootView);
    }

    /**
     * The toolbar is set up here, once in onCreate, not on resume. The info text holds image
     * markup that TextViewWithImages shows as an icon, and taps on the icon go to the view with
     * their span positions.
     */
    private void initView(View view) {
        mHomeActivity.configureToolbar();
        mHomeActivity.setToolbarTitle(mHomeActivity.getString(R.string.title_edit_rewards));
        mHomeActivity.isHomeBack(false);
        rbEarnPoints = findView(view, R.id.rb_earn_points);
        rbOptOut = findView(view, R.id.rb_opt_out);
        rbEarnPoints.setOnCheckedChangeListener(this);
        rbOptOut.setOnCheckedChangeListener(this);
        TextViewWithImages textWithImages = findView(view, R.id.tv_info);
        textWithImages.setText("[img src=ic_info/]");
        textWithImages.setmTextClickListner(new TextViewWithImages.ITextClickListner() {
            @Override
            public void onIconClick(Object o, int startPoint, int endPoint, TextView tv) {
                mEditRewardsView.onInfoClick(o, startPoint, endPoint, tv);
            }
        });

        CustomButton saveButton = findView(view, R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rbOptOut.isChecked()) {
                    callProfileUpdateService();
                } else {
                    GATracker.accountGATracking("Success_AccountManagement_LoyaltyOptin");
                    mHomeActivity.getSupportFragmentManager().popBackStack();
                }
            }
        });
    }

    /**
     * Progress is shown before the request, and onSuccessResponse dismisses it. The request
     * customer carries only the loyalty details, so the update touches the opt-in flag alone.
     */
    private void callProfileUpdateService() {
        mEditRewardsView.showProgress(true);
        Customer customer = new Customer();
        LoyaltyDetails details = new LoyaltyDetails();
        details.setOptedIntoLoyalty(Boolean.FALSE);
        customer.setLoyaltyDetails(details);
        String membershipId = AppUtil.getMembershipId();
        String lastName = AppUtil.getLastName();

        ProfileUpdateService originationService = new ProfileUpdateService(
                new ProfileRequest(customer),
                membershipId,
                lastName,
                this,
                ProfileUpdateService.UpdateType.UPDATE_REWARDS);
        startRequest(originationService);
    }

    @Override
    public void onSuccessResponse(Object serviceResponse) {
        super.onSuccessResponse(serviceResponse);
        mEditRewardsView.dismissProgress();
        if (serviceResponse instanceof AuthenticationResponse &&
                AppUtil.isUserAuthOrRecognized()) {
            GATracker.accountGATracking("Success_AccountManagement_LoyaltyOptout");
            AuthenticationResponse response = (AuthenticationResponse) serviceResponse;
            Customer customer = CustomerProfileData.getInstance().getCustomer();
            if (customer != null) {
                customer.setLoyaltyDetails(response.getCustomer().
                        getLoyaltyDetails());
                CustomerProfileData.getInstance().setCustomer(customer);
            }
            updateDB(response);
            BoolUtils.setIsOptOutRewards(true);
            mHomeActivity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Loyalty details are persisted only if preferences already hold a customer and the response
     * contains loyalty details.
     */
    private void updateDB(AuthenticationResponse response) {
        UserPreferences preferences = UserPreferences.getInstance();
        if (preferences.getCustomer() != null && AppUtil.isUserAuthOrRecognized()) {
            if (response.getCustomer().getLoyaltyDetails() != null) {
                UserPreferences.setLoyaltyDetails(response.getCustomer().getLoyaltyDetails());
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        compoundButton.setContentDescription(b ? AppUtil.getAppResources().getString(R.string.txt_yes)
                : AppUtil.getAppResources().getString(R.string.txt_no));
        if (b) {
            if (compoundButton.getId() == R.id.rb_earn_points) {
                rbOptOut.setChecked(false);
            }
            if (compoundButton.getId() == R.id.rb_opt_out) {
                rbEarnPoints.setChecked(false);
            }
        }
    }
}
