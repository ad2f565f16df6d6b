/*
 * Drives the rewards screen of the home activity: onCreate reads the stored loyalty details, binds
 * the layout's views, and shows either the opted-in progress layout or the opted-out "start
 * earning" layout. The start button sends a profile update that sets the loyalty opt-in flag. An
 * authentication response then refreshes the shared profile singleton and the stored preferences,
 * redraws the layout and shows a success dialog. The points summary link fetches loyalty activity
 * and passes the result to the view inside an Intent. mHomeActivity and mLoyaltyDetails are set in
 * onCreate and used by every later handler, so onCreate must run before any click or response
 * arrives.
 */
package com.eldetec.budget.presenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.PointsSummaryActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.models.URLConfig;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.LoyaltyActivityResponse;
import com.eldetec.main.models.responses.LoyaltyDetails;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.LoyaltyActivityService;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.CustomLoyaltyDialog;
import com.eldetec.main.views.interfaces.IRewardsView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.RoundProgressBar;
import com.budget.androidapp.R;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Rewards presenter
 */
public class RewardsPresenter extends BaseFragmentPresenter implements CompoundButtonView.ICompoundButtonListener, View.OnClickListener, IRequestListener {

    /**
     * Used as the fragment-manager tag for the success and opt-out dialogs.
     */
    private static final String TAG = RewardsPresenter.class.getSimpleName();

    private IRewardsView mRewardsView;
    private CompoundButtonView mBtnStartEarning;
    private TextView mTvTermsCondition;
    private RoundProgressBar mRoundProgressBar;
    private TextView mTvTotalPoints;
    private TextView mTvTotalRentals;
    private TextView mTvRentalsNeeded;
    private View mViewOptIn;
    private View mViewOptOut;
    private ImageView mIvInfo;
    private TextView mMembershipTier;
    /**
     * Loaded from preferences in onCreate and replaced after an authentication response. When it
     * is null or not opted in, setRewardsView shows the opted-out layout.
     */
    private LoyaltyDetails mLoyaltyDetails;
    /**
     * Every resource lookup, dialog and Intent in this presenter goes through this reference, so
     * it must be set before any of them run.
     */
    private HomeActivity mHomeActivity;

    /**
     * Set reference of Interface
     *
     * @param IRewardsView interface reference
     */
    public RewardsPresenter(IRewardsView IRewardsView) {
        super(IRewardsView);
        mRewardsView = IRewardsView;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View view) {
        super.onCreate(activity, bundle, view);
        GATracker.getInstance().trackScreen("Rewards");
        // The cast throws ClassCastException if the hosting activity is not a HomeActivity. It has
        // to come before showLoyaltyOptOutDialog, which reads resources and the fragment manager
        // from it.
        mHomeActivity = (HomeActivity) activity;

        // This flag is cleared inside showLoyaltyOptOutDialog, so the opt-out notice appears once
        // for each time the flag is set.
        if (BoolUtils.isOptOutRewards()) {
            showLoyaltyOptOutDialog();
        }
        // The details are loaded before initView because initView uses the total points to decide
        // whether the points card is visible. setRewardsView comes last because it fills the views
        // bound by initView.
        mLoyaltyDetails = UserPreferences.getLoyaltyDetails();
        initView(view);
        setRewardsView();
    }

    /**
     * Set view for Rewards Layout
     */
    private void setRewardsView() {
        // Show the opted-in layout only if the user has opted into Rewards
        if ((mLoyaltyDetails != null) && mLoyaltyDetails.getOptedIntoLoyalty()) {
            setViewForOptedIn();
        } else {
            setViewOptedOut();
        }
    }

    /**
     * init base layout views
     *
     * @param view preference view
     */
    private void initView(View view) {
        mBtnStartEarning = findView(view, R.id.btn_start_earning);
        mTvTermsCondition = findView(view, R.id.tv_rewards_terms_condition);
        mRoundProgressBar = findView(view, R.id.roundProgressBar_rewards);
        mTvTotalPoints = findView(view, R.id.tv_total_rewards);
        mTvTotalRentals = findView(view, R.id.tv_total_rentals);
        mTvRentalsNeeded = findView(view, R.id.tv_rentals_needed);
        mViewOptIn = findView(view, R.id.view_opt_in);
        mViewOptOut = findView(view, R.id.view_opt_out);
        CardView cvRewardsPart1 = findView(view, R.id.cv_rewards_part_1);

        // Edit button
        CustomTextView tvEditTier = findView(view, R.id.tv_edit);
        tvEditTier.setOnClickListener(this);

        // view benefit button
        CustomTextView tvViewBenefits = findView(view, R.id.tv_view_benefits);
        tvViewBenefits.setOnClickListener(this);

        // The points card is shown only when a total is known, including a total of zero, and is
        // hidden when the details or the total are null.
        if ((mLoyaltyDetails != null) && (mLoyaltyDetails.getTotalPoints() != null))
            cvRewardsPart1.setVisibility(View.VISIBLE);
        else cvRewardsPart1.setVisibility(View.GONE);
        mIvInfo = findView(view, R.id.iv_info);
        mIvInfo.setOnClickListener(this);
        // view points summary button
        CustomTextView tvViewPointsSummary = findView(view, R.id.tv_view_points_summary);
        tvViewPointsSummary.setOnClickListener(this);
        mMembershipTier = findView(view, R.id.txt_avis_preferred);
    }

    /**
     * Set view for opted out layout
     */
    private void setViewOptedOut() {
        mViewOptIn.setVisibility(View.GONE);
        mViewOptOut.setVisibility(View.VISIBLE);
        // enable start button
        mBtnStartEarning.setOnlyPrimaryButton();
        mBtnStartEarning.setButtonText(R.string.txt_start_earning_points, 0);
        mBtnStartEarning.setListener(this);
        String msg1 = mHomeActivity.getResources().getString(R.string.txt_earn_rewards_terms_condition_1);
        String msg2 = mHomeActivity.getResources().getString(R.string.txt_earn_rewards_terms_condition_2);
        // The two strings are joined with a space. The link span starts at msg1's length, so it
        // covers the space plus msg2. For example, with msg1 of length 20 and msg2 of length 10,
        // msg has length 31 and the span runs from 20 to 31.
        String msg = msg1 + " " + msg2;
        final SpannableString ss = new SpannableString(msg);
        ClickableSpan termsClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A tap does nothing unless a URL config with an app URL exists and the
                // "loyaltyTermsURL" entry is non-empty. Only then is that URL handed to the view's
                // web view under the key "url".
                URLConfig urlConfig = UIUtil.getUrlConfig();
                if (urlConfig != null && urlConfig.getAppURL() != null) {
                    if (!TextUtils.isEmpty(UIUtil.getUrlConfig("loyaltyTermsURL"))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", UIUtil.getUrlConfig("loyaltyTermsURL"));
                        mRewardsView.loadWebView(bundle);
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the span's default link colouring but removes the underline.
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(termsClick, mHomeActivity.getResources().getString(R.string.txt_earn_rewards_terms_condition_1).length(), msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTermsCondition.setText(ss);

        // A ClickableSpan receives taps only when the TextView has LinkMovementMethod. The
        // transparent highlight hides the selection colour that would otherwise flash on tap.
        mTvTermsCondition.setMovementMethod(LinkMovementMethod.getInstance());
        mTvTermsCondition.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Set view for opted In layout
     */
    private void setViewForOptedIn() {
        mViewOptIn.setVisibility(View.VISIBLE);
        mViewOptOut.setVisibility(View.GONE);

        // set bitmap and progress
        mRoundProgressBar.setBitmap(UIUtil.getBitmapFromDrawable(mHomeActivity, R.drawable.ic_icon_key));
        if ((mLoyaltyDetails != null) && (mLoyaltyDetails.getTotalPoints() != null)) {
            // The total is formatted with the device locale's grouping, for example 12500 becomes
            // "12,500" in a US English locale.
            String totalPoints = NumberFormat.getNumberInstance(Locale.getDefault()).format(mLoyaltyDetails.getTotalPoints());
            mTvTotalPoints.setText(totalPoints.concat(" " + mHomeActivity.getResources().getString(R.string.txt_points_available)));
        }
        if ((mLoyaltyDetails != null) && (mLoyaltyDetails.getMembershipTierDetails() != null)) {
            // Produces text like "3/5" from rentals spent and total rentals in the current tier.
            String rentals = mLoyaltyDetails.getMembershipTierDetails().getRentalsSpentInCurrentTier() + "/" + mLoyaltyDetails.getMembershipTierDetails().getTotalRentalsInCurrentTier();
            mTvTotalRentals.setText(rentals.concat(" " + mHomeActivity.getResources().getString(R.string.txt_rentals)));

            // The rentals-needed text and the info icon are made visible only when the required
            // count is non-empty. This method never hides them again.
            if (!TextUtils.isEmpty(mLoyaltyDetails.getMembershipTierDetails().getRentalsRequiredForNextTier())) {
                mTvRentalsNeeded.setVisibility(View.VISIBLE);
                mIvInfo.setVisibility(View.VISIBLE);
                mTvRentalsNeeded.setText(mLoyaltyDetails.getMembershipTierDetails().getRentalsRequiredForNextTier().concat(" " + mHomeActivity.getResources().getString(R.string.txt_rentals_needed)));
            }
            // Progress is left unchanged when the percentage is null.
            if (mLoyaltyDetails.getMembershipTierDetails().getCurrentTierProgressPercent() != null) {
                mRoundProgressBar.setProgressValue(mLoyaltyDetails.getMembershipTierDetails().getCurrentTierProgressPercent());
            }
        }
        setMembershipTier();
    }

    /**
     * Set Membership Tier
     */
    private void setMembershipTier() {
        // The tier label comes from stored membership details, not from mLoyaltyDetails. A missing
        // or empty tier clears the label.
        MembershipDetails membershipDetails = UserPreferences.getMemberShipDetails();
        if (membershipDetails == null || TextUtils.isEmpty(membershipDetails.getMembershipTier())) {
            mMembershipTier.setText("");
        } else {
            mMembershipTier.setText(membershipDetails.getMembershipTier());
        }
    }

    /**
     * The primary button exists only on the opted-out layout, where it starts the opt-in request.
     */
    @Override
    public void onPrimaryButtonClick() {
        // start earning points button
        callProfileUpdateService();
    }

    @Override
    public void onClick(View view) {
        // Each listener registered in initView is dispatched by view id. Ids not listed fall
        // through to default and are ignored.
        switch (view.getId()) {
            case R.id.iv_info:
                showInfoDialog();
                break;
            case R.id.tv_edit:
                mRewardsView.loadEditRewards();
                break;
            case R.id.tv_view_benefits:
                // With no stored membership tier, tapping "view benefits" does nothing.
                if ((UserPreferences.getMemberShipDetails() != null) && !TextUtils.isEmpty(UserPreferences.getMemberShipDetails().getMembershipTier())) {
                    showCurrentTier(UserPreferences.getMemberShipDetails().getMembershipTier());
                }
                break;
            case R.id.tv_view_points_summary:
                callLoyaltyActivityService();
                break;
            default:
                break;
        }
    }

    /**
     * Display  Current Tier Dialog
     */
    private void showCurrentTier(String tier) {
        CustomLoyaltyDialog loyaltyDialog;
        // The tier is matched without regard to case and mapped to a fixed dialog name, so
        // "preferred plus" opens the "Preferred Plus" dialog. Any unmatched tier gets the default
        // member dialog.
        if (tier.equalsIgnoreCase("Preferred")) {
            loyaltyDialog = CustomLoyaltyDialog.newInstance("Preferred");
        } else if (tier.equalsIgnoreCase("Preferred Plus")) {
            loyaltyDialog = CustomLoyaltyDialog.newInstance("Preferred Plus");
        } else if (tier.equalsIgnoreCase("President's club")) {
            loyaltyDialog = CustomLoyaltyDialog.newInstance("President's club");
        } else if (tier.equalsIgnoreCase("Chairman's club")) {
            loyaltyDialog = CustomLoyaltyDialog.newInstance("Chairman's club");
        } else {
            loyaltyDialog = CustomLoyaltyDialog.newInstance("MY AVIS MEMBER");
        }
        loyaltyDialog.show(mHomeActivity.getSupportFragmentManager(), mHomeActivity.getClass().getSimpleName());
    }

    /**
     * Call loyalty activity service
     */
    private void callLoyaltyActivityService() {

        // When offline, no request is sent and no progress or message is shown. The result arrives
        // in onSuccessResponse as a LoyaltyActivityResponse.
        if (mHomeActivity.isNetworkAvailable()) {
            mRewardsView.showProgress(true);
            LoyaltyActivityService loyaltyActivityService = new LoyaltyActivityService(this);
            startRequest(loyaltyActivityService);
        }
    }

    /**
     * Show Information for Rewards earning
     */
    private void showInfoDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mHomeActivity);
        LayoutInflater inflater = mHomeActivity.getLayoutInflater();
        // The layout is inflated without a parent because the dialog becomes its container through
        // setView.
        View alertView = inflater.inflate(R.layout.view_alert_dialog, null);
        builder.setView(alertView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, mHomeActivity.getResources().getString(R.string.txt_btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The only button just dismisses the dialog.
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Call profile update service
     */
    private void callProfileUpdateService() {
        if (mHomeActivity.isNetworkAvailable()) {
            mRewardsView.showProgress(true);

            // The request body is a new Customer whose only data is loyalty details with the
            // opt-in flag set to true.
            Customer customer = new Customer();
            LoyaltyDetails loyaltyDetails = new LoyaltyDetails();
            loyaltyDetails.setOptedIntoLoyalty(true);
            customer.setLoyaltyDetails(loyaltyDetails);

            ProfileRequest profileRequest = new ProfileRequest(customer);
            // The target profile is identified by the membership id and last name from AppUtil,
            // and the update is tagged as a rewards update.
            ProfileUpdateService profileUpdateService = new ProfileUpdateService(profileRequest, AppUtil.getMembershipId(), AppUtil.getLastName(), this, ProfileUpdateService.UpdateType.UPDATE_REWARDS);
            startRequest(profileUpdateService);
        }
    }

    @Override
    public void onSuccessResponse(Object o) {
        // Progress is dismissed for every response type, including ones this method does not
        // handle.
        super.onSuccessResponse(o);
        mRewardsView.dismissProgress();
        // An authentication response is applied only while the user is still authenticated or
        // recognized. handleAuthenticationResponse checks this again before redrawing.
        if (o instanceof AuthenticationResponse) {
            if (AppUtil.isUserAuthOrRecognized()) {
                handleAuthenticationResponse(o);
            }
        } else if ((o != null) && o instanceof LoyaltyActivityResponse) {
            LoyaltyActivityResponse loyaltyActivityResponse = (LoyaltyActivityResponse) o;
            Intent intent = new Intent(mHomeActivity, PointsSummaryActivity.class);
            intent.putExtra("loyaltyActivityResponse", loyaltyActivityResponse);
            // PointsSummaryActivity always receives the activity response. The formatted total
            // with its points suffix is added only when the current details carry a total.
            if ((mLoyaltyDetails != null) && (mLoyaltyDetails.getTotalPoints() != null)) {
                String totalPoints = NumberFormat.getNumberInstance(Locale.getDefault()).format(mLoyaltyDetails.getTotalPoints());
                intent.putExtra("totalLoyaltyPoints", totalPoints + " " + mHomeActivity.getResources().getString(R.string.txt_points));
            }
            mRewardsView.loadPointSummary(intent);
        }
    }

    /**
     * Handle authentication response
     */
    private void handleAuthenticationResponse(Object o) {
        AuthenticationResponse authenticationResponse = (AuthenticationResponse) o;
        // The in-memory profile takes the new loyalty details only when a profile customer already
        // exists.
        Customer profileCustomer = CustomerProfileData.getInstance().getCustomer();
        if (profileCustomer != null) {
            profileCustomer.setLoyaltyDetails(authenticationResponse.getCustomer().getLoyaltyDetails());
            CustomerProfileData.getInstance().setCustomer(profileCustomer);
        }

        // If no customer is stored in preferences, nothing below runs: no redraw and no success
        // dialog.
        final Customer customer = UserPreferences.getInstance().getCustomer();
        if (customer != null) {
            // Null loyalty details are not written to preferences, so the previously stored value
            // stays.
            if (authenticationResponse.getCustomer().getLoyaltyDetails() != null)
                UserPreferences.setLoyaltyDetails(authenticationResponse.getCustomer().getLoyaltyDetails());
            if (AppUtil.isUserAuthOrRecognized()) {
                // The field is replaced even when the response's details are null, which makes
                // setRewardsView switch to the opted-out layout.
                mLoyaltyDetails = authenticationResponse.getCustomer().getLoyaltyDetails();
                setRewardsView();
                showLoyaltySuccessDialog();
            }
        }
    }

    /**
     * Show loyalty Success Dialog
     */
    private void showLoyaltySuccessDialog() {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData dialogData = new DialogData();
        // The dialog can be closed with back or an outside tap as well as with the OK button.
        dialogData.setCancelable(true);
        dialogData.setTitle(mHomeActivity.getResources().getString(R.string.txt_valid_activation_code_title));
        dialogData.setTitleIcon(R.drawable.ic_accept_disabled);
        dialogData.setMessage(mHomeActivity.getResources().getString(R.string.txt_success_rewards_earning));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlertDialog.dismiss();
            }
        });
        customAlertDialog.setCustomDialogData(dialogData);
        customAlertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Show loyalty Opt Out Dialog
     */
    private void showLoyaltyOptOutDialog() {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setIcon(R.drawable.ic_accept_disabled);
        dialogData.setMessage(mHomeActivity.getResources().getString(R.string.txt_opt_out_msg));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlertDialog.dismiss();
            }
        });
        customAlertDialog.setCustomDialogData(dialogData);
        customAlertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
        // The flag is cleared right after the dialog is shown, so returning to this screen does
        // not show the notice again unless the flag is set once more.
        BoolUtils.setIsOptOutRewards(false);
    }

    @Override
    public void onCancelRequest() {
        // Cancels whichever request startRequest last began, whether the loyalty activity fetch or
        // the profile update.
        cancelRequest();
    }

    /**
     * The start button is set up with only a primary button, so this callback has nothing to
     * handle.
     */
    @Override
    public void onSecondaryButtonClick() {

    }
}
