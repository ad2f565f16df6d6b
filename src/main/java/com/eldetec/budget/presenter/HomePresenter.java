package com.eldetec.budget.presenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.eldetec.budget.amazon.LWAHelper;
import com.eldetec.budget.notification.NotificationData;
import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.budget.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.budget.views.fragments.AmazonDiscountFragment;
import com.eldetec.budget.views.fragments.ReadyLineFragment;
import com.eldetec.main.amazon.ILWAListener;
import com.eldetec.main.amazon.animation.TranslationAnimation;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.requests.ProfileRequestEP;
import com.eldetec.main.models.requests.ReadyLineRequest;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.RetrieveReservationRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.IMSStatus;
import com.eldetec.main.models.responses.IMSStatusResponse;
import com.eldetec.main.models.responses.MakeModelDetails;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PartnerInfo;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.models.responses.getmore.GetMoreOfferResponse;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.EnterpriseToken;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ExpressConsentService;
import com.eldetec.main.network.services.GetMoreOfferService;
import com.eldetec.main.network.services.IMSStatusService;
import com.eldetec.main.network.services.ProfileRulesService;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.network.services.ReadyLineService;
import com.eldetec.main.network.services.RetrieveReservationService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LocalyticsUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.CustomAlertDialog;
import com.eldetec.main.views.dialogs.PasswordExpireCustomDialog;
import com.eldetec.main.views.interfaces.IHomeView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.RecentResData;
import com.eldetec.main.views.models.ReservationData;
import com.budget.androidapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The type Home presenter.
 */
public class HomePresenter extends BaseFragmentPresenter implements View.OnClickListener,
            IRequestListener, GestureDetector.OnGestureListener, View.OnTouchListener, ILWAListener {

    /**
     * Used as the fragment-manager tag for every CustomAlertDialog this presenter shows, and as
     * the category for its log output.
     */
    private static final String TAG = HomePresenter.class.getSimpleName();
    private IHomeView mHomeView;
    /**
     * Created in onCreate from the activity context, forwarded to onResume in this presenter's
     * onResume, and handed to LWAHelper; loginWithAmazon does nothing while it is null.
     */
    private RequestContext mRequestContext;
    private HomeActivity mHomeActivity;
    /**
     * Holds the contact-details dialog built by showConfirmDetailDialog; both of that dialog's
     * button handlers dismiss it through this field.
     */
    private CustomAlertDialog alertDialog;
    /**
     * The last successful ready-line result. trackGAPickUpEarly also receives it on failures, so
     * an error after an earlier success still reports the earlier vehicle count.
     */
    private ReadyLineResponseInfo mReadyLineResponse;
    /**
     * Kept as a field, not a local, because launchTermsConditionActivity and the plain Response
     * branch of onSuccessResponse dismiss the consent dialog long after it was shown.
     */
    private com.eldetec.budget.views.dialogs.CustomAlertDialog expressConsentAlertDialog;
    /**
     * First reservation of the cached list, copied by showPickUpView. It is passed to the pick-up
     * click, to the ReadyLineFragment arguments, to the get-more screen and to pick-up tracking.
     */
    private ReservationResponseDetails mReservationResponseDetails;
    private TextView mTvInstantSavings, mTvUnlockDeals, mTvLearMore, tvWhere, tvEarnPoints, tvSignIn;
    private View mViewGetMore;
    /**
     * errorCode and errorMsg are filled only by onErrorResponse for the express-consent service;
     * trackGA sends them as dimensions 29 and 49 and then sets them to null, so each pair goes out
     * with one event.
     */
    private String errorCode;
    private EditText mPhoneNumber;
    private CardView cvTruck, mCvLocationSearch, mCvAmazonCardView;
    private RelativeLayout rlTruckFastBreak, rlFragment;
    private ImageView ivHelp, ivHomeScreenBG, ivLogo;
    private String errorMsg;
    /**
     * Built in onCreate with this presenter as its listener; onTouch passes events to it, and it
     * calls back onSingleTapUp and onFling.
     */
    private GestureDetector mDetector;
    /**
     * Its visibility doubles as state: onFling sets it to GONE on an upward fling, and the
     * downward restore runs only while it is GONE.
     */
    private RelativeLayout mRlScrollToView;
    private LinearLayout mAmazonLogin;
    /**
     * Records whether the search card and banners are currently shown in the "scrolled up" layout.
     * onFling reads and writes it; updateUI clears it when it restores the resting layout.
     */
    private boolean isScrolledUp = false;

    /**
     * The view is passed to the base presenter and also kept as IHomeView, because navigation
     * calls such as loadLocationSearch and openGetMoreScreen need that typed interface.
     */
    public HomePresenter(IHomeView homeView) {
        super(homeView);
        this.mHomeView = homeView;
    }

    /**
     * Called once per fragment view. The order of steps matters: setBackGround needs
     * ivHomeScreenBG, the benefit headings need mCvAmazonCardView, and both are looked up just
     * before they are used.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View view) {
        super.onCreate(activity);
        mHomeActivity = ((HomeActivity) activity);
        AppUtil.drawBehindStatusBar(mHomeActivity.getWindow(), mHomeActivity);
        // Saved state can carry NotificationData. Its confirmation number and last name start a
        // reservation lookup whose result arrives in the RetrieveReservationResponse branch of
        // onSuccessResponse, which opens the completed-reservation screen.
        if (savedInstanceState != null && savedInstanceState.getParcelable("NOTIFICATION_DATA") != null) {
            NotificationData notificationData = savedInstanceState.getParcelable("NOTIFICATION_DATA");
            if(notificationData != null) {
                sendRetrieveReservationService(notificationData.getConfirmationNumber(), notificationData.getLastName());
            }
        }

        // Every client locale other than US asks for terms acceptance. showTermsAndNoticeDialog
        // itself does nothing once the acceptance flag is stored, so later launches skip it.
        if (!AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("US")) {
            showTermsAndNoticeDialog();
        }

        // A launch from a push carries IS_FROM_PUSH. startPushResFlow sets that extra to false, so
        // a later onCreate with the same intent does not start the flow again.
        if (mHomeActivity.getIntent() != null && mHomeActivity.getIntent().getExtras() != null &&
                mHomeActivity.getIntent().getExtras().getBoolean("IS_FROM_PUSH")) {
            startPushResFlow();
        }

        rlFragment = findView(view, R.id.rl_fragment_home);
        tvWhere = findView(view, R.id.tv_where);
        ivHomeScreenBG = findView(view, R.id.img_background);
        tvEarnPoints = findView(view, R.id.tv_earn_points);
        ivLogo = findView(view, R.id.iv_logo);
        setBackGround();

        cvTruck = findView(view, R.id.card_view_truck);
        rlTruckFastBreak = findView(view, R.id.ll_truck_fasbreak);
        tvSignIn = findView(view, R.id.btn_sign_in);
        mCvLocationSearch = findView(view, R.id.cv_location_search);
        mCvAmazonCardView = findView(view, R.id.cv_amazon_card_view);
        mRlScrollToView = findView(view, R.id.rl_amazon_scroll_reveal);
        mAmazonLogin = findView(view, R.id.ll_btn_lwa);
        mAmazonLogin.setOnClickListener(this);
        ivHelp = findView(view, R.id.iv_help);
        ivHelp.setOnClickListener(this);

        final TextView tvBenefitsSubHead = findView(view, R.id.tv_amazon_benefits_sub_head);
        final TextView tvBenefitsHead = findView(view, R.id.tv_amazon_benefits_head);
        final TextView tvCardBenefitsHead = mCvAmazonCardView.findViewById(R.id.tv_amazon_benefits_head);

        // primeDayIndicator is the value stored by an earlier status response; the status request
        // started further down in this method cannot change the headings set here until the next
        // onCreate.
        if (PreferenceManager.getBoolean("primeDayIndicator", false)) {
            tvCardBenefitsHead.setText(mHomeActivity.getString(R.string.txt_amazon_benefits_main_head_prime));
            tvBenefitsHead.setText(Html.fromHtml(mHomeActivity.getString(R.string.txt_amazon_benefits_main_head_prime)));
            tvBenefitsSubHead.setText(Html.fromHtml(mHomeActivity.getString(R.string.txt_new_amazon_benefits_head_on_primeday)));
        } else {
            tvCardBenefitsHead.setText(mHomeActivity.getString(R.string.txt_amazon_benefits_head));
            tvBenefitsHead.setText(Html.fromHtml(mHomeActivity.getString(R.string.txt_amazon_benefits_head)));
            tvBenefitsSubHead.setText(Html.fromHtml(mHomeActivity.getString(R.string.txt_amazon_benefits_sub_head)));
        }

        mViewGetMore = findView(view, R.id.view_get_more);
        mTvInstantSavings = findView(view, R.id.tv_your_instant_savings);
        mTvUnlockDeals = findView(view, R.id.tv_unlock_exclusive_details_and_savings);
        mTvLearMore = findView(view, R.id.tv_learn_more);


        // The pick-up row becomes visible only when showPickUpView finds a reservation; any
        // "BROADCAST_PICKUP" broadcast runs that check again through mReservationServiceReceiver.
        RelativeLayout mRvPickUpLayout = findView(view, R.id.view_pick_up);
        showPickUpView();
        mRvPickUpLayout.setOnClickListener(this);
        // onResume unregisters before registering again, and onPause unregisters, so the receiver
        // is never registered twice.
        LocalBroadcastManager.getInstance(mHomeActivity).registerReceiver(mReservationServiceReceiver,
                new IntentFilter("BROADCAST_PICKUP"));

        mDetector = new GestureDetector(mHomeActivity, this);
        mRequestContext = RequestContext.create(mHomeActivity.getContext());

        // KEY_IS_FROM_SPLASH is a static flag cleared right away, so the startup event and the
        // status request happen once per splash launch even if the fragment view is created again.
        if (AppConstants.KEY_IS_FROM_SPLASH) {
            LocalyticsTracker.getInstance().trackEvent("App Startup Completed", getUserStateAMZ());
            AppConstants.KEY_IS_FROM_SPLASH = false;
            callIMSStatusService();
        }

		// After an ordinary sign-in (not an Amazon one) the contact dialog is offered when AppUtil
		// says it is due; the status response can also open it later.
		if (mHomeActivity.getIntent() != null && mHomeActivity.getIntent().getExtras() != null &&
                mHomeActivity.getIntent().getExtras().getBoolean("isFromLogin", false) &&
                !AppUtil.isLoginWithAmazon() && AppUtil.showConfirmDetailsDialog()) {
            showConfirmDetailDialog();
        }

        // A sign-in sets the flag; the consent is asked until the member accepts or cancels it.
        if (PreferenceManager.getBoolean("expressConsentDialogShow", false) && UserPreferences.getMemberShipDetails() != null
                && "NOT_ACCEPTED".equalsIgnoreCase(UserPreferences.getMemberShipDetails().getExpressConsentTermsStatus())) {
            showExpressConsentDialog();
        }

		// The account-deleted dialog needs both the intent extra and the BoolUtils flag. The flag
		// is cleared after showing, so a later onCreate with the same intent shows nothing.
		if (mHomeActivity.getIntent() != null &&
                !TextUtils.isEmpty(mHomeActivity.getIntent().getStringExtra("ACCOUNT_DELETION_SCREEN")) &&
                BoolUtils.isConfirmAccountDeleteClicked()) {
            showAccountDeletedConfirmDialog();
            BoolUtils.setConfirmAccountDeleteClicked(false);
        }
    }

    /**
     * A cancelable notice; its only button dismisses it, and nothing else changes.
     */
    private void showAccountDeletedConfirmDialog() {
        com.eldetec.budget.views.dialogs.CustomAlertDialog dialog =
                new com.eldetec.budget.views.dialogs.CustomAlertDialog();
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setIcon(R.drawable.ic_accept_disabled);
        dialogData.setTitle(mHomeActivity.getResources().getString(R.string.title_account_deleted));
        dialogData.setMessage(mHomeActivity.getResources().getString(R.string.msg_dialog_account_deleted));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveClick(v -> dialog.dismiss());
        dialog.setCustomDialogData(dialogData);
        dialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Copies the coupon code and BCD from the push extras into the ReservationData singleton, each
     * only when non-empty, so a push without one keeps any value already set. It then loads the
     * reservation flow.
     */
    private void startPushResFlow() {
        if( mHomeActivity.getIntent().getExtras() != null) {
            if(!TextUtils.isEmpty(mHomeActivity.getIntent().getExtras().getString("COUPON_CODE"))) {
                ReservationData.getInstance().setInAppCouponCode(
                        mHomeActivity.getIntent().getExtras().getString("COUPON_CODE"));
            }

            if(!TextUtils.isEmpty(mHomeActivity.getIntent().getExtras().getString("BCD"))) {
                ReservationData.getInstance().setInAppAWD(
                        mHomeActivity.getIntent().getExtras().getString("BCD"));
            }
        }

        // putExtra replaces the boolean on the activity's intent, which is how onCreate's
        // IS_FROM_PUSH check skips this flow the next time.
        mHomeActivity.getIntent().putExtra("IS_FROM_PUSH", false);
        mHomeView.loadResFlowFromPush();
    }

    /**
     * Refreshes everything that can change while the screen is away: the receiver, the greeting,
     * the layout for the current sign-in state, any deep link, and the get-more banner.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(mHomeActivity).unregisterReceiver(mReservationServiceReceiver);
        LocalBroadcastManager.getInstance(mHomeActivity).registerReceiver(mReservationServiceReceiver,
                new IntentFilter("BROADCAST_PICKUP"));
        // Signed-in or recognized users get the personalised greeting from getWhereText, which
        // yields null when no first name is stored; TextView shows null as empty text.
        tvWhere.setText((AppUtil.isUserAuthOrRecognized()) ? getWhereText() : mHomeActivity.getString(R.string.get_on_road));
        // The request context is told about the resume so a pending Amazon authorization can
        // finish when the user comes back to the app.
        if (mRequestContext != null) {
            mRequestContext.onResume();
        }

        // updateUI runs before the deep link is handled, so sign-in state and listeners are
        // current when handleInApp opens another screen.
        updateUI();
 
        // The deep-link host is handled once; setting the data to null stops the next onResume
        // from opening the same screen again.
        if (mHomeActivity.getIntent() != null && mHomeActivity.getIntent().getData() != null &&
                !TextUtils.isEmpty(mHomeActivity.getIntent().getData().getHost())) {
            this.handleInApp(mHomeActivity.getIntent().getData().getHost());
            mHomeActivity.getIntent().setData(null);
        }

        updateGetMoreUI();
    }

    /**
     * Builds the single "User State" attribute for the startup event: AMAZON_LINKED or
     * AUTHENTICATED for signed-in or recognized users, otherwise ANONYMOUS.
     */
    private HashMap<String, String> getUserStateAMZ() {
        final HashMap<String, String> attributes = new HashMap<>();
        if (AppUtil.isUserAuthOrRecognized()) {
            if (AppUtil.isAmazonLinked()) {
                attributes.put("User State", "AMAZON_LINKED");
                LogUtil.e("Localytics User State", "Amazon_Linked");
            } else {
                attributes.put("User State", "AUTHENTICATED");
                LogUtil.e("Localytics User State", "Authenticated");
            }
        } else {
            attributes.put("User State", "ANONYMOUS");
            LogUtil.e("Localytics User State", "Anonymous");
        }
        return attributes;
    }

    /**
     * Compares the host case-insensitively with host string resources. Sign-up and sign-in hosts
     * count only for unauthenticated users; for an authenticated user those hosts fall through to
     * the account, car, rental and reservation-start checks, and a host matching none of them does
     * nothing.
     */
    private void handleInApp(String data) {
        if (!AppUtil.isUserAuthenticated() &&
                data.equalsIgnoreCase(mHomeActivity.getString(R.string.host_signup))) {
            LocalyticsTracker.getInstance().trackEvent("InApp SignUp");
            mHomeView.loadSignUpScreen();
        } else if (!AppUtil.isUserAuthenticated() &&
                data.equalsIgnoreCase(mHomeActivity.getString(R.string.host_signin))) {
            LocalyticsTracker.getInstance().trackEvent("InApp SignIn");
            mHomeView.loadLoginScreen();
        } else if(data.equalsIgnoreCase(mHomeActivity.getString(R.string.host_account))) {
            LocalyticsTracker.getInstance().trackEvent("InApp Account");
            mHomeActivity.openMyAccount();
        } else if(data.equalsIgnoreCase(mHomeActivity.getString(R.string.host_mycar))) {
            LocalyticsTracker.getInstance().trackEvent("InApp MyCar");
            mHomeActivity.openMyCarFragment();
        } else if(data.equalsIgnoreCase(mHomeActivity.getString(R.string.host_rental))) {
            LocalyticsTracker.getInstance().trackEvent("InApp Rental");
            mHomeActivity.openRentalFragment();
        } else if (data.equalsIgnoreCase(mHomeActivity.getString(R.string.host_res_start))) {
            // The reservation-start host behaves like a tap on the search card: a stored favourite
            // location goes straight to confirmation.
            onLocationSearchClick(false);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void updateUI() {
        tvSignIn.setVisibility(AppUtil.isUserAuthOrRecognized() ? View.GONE : View.VISIBLE);
        tvSignIn.setOnClickListener(this);

        // AU/NZ clients get the Dollar-Rewards wording; there is no else, so other countries keep
        // the layout's own text.
        if (AppUtil.isClientCountryAUNZ()) {
            tvEarnPoints.setText(R.string.txt_earn_points_make_reservation_dr);
        }

        // Signed-in or recognized users see the instant-saving wording with the unlock line
        // hidden; everyone else sees both savings lines and the learn-more link text.
        if (AppUtil.isUserAuthOrRecognized()) {
            mTvInstantSavings.setText(mHomeActivity.getString(R.string.txt_instant_saving));
            mTvUnlockDeals.setVisibility(View.GONE);
            mTvLearMore.setText(mHomeActivity.getString(R.string.txt_unlock_deals));
        } else {
            mTvInstantSavings.setText(mHomeActivity.getString(R.string.txt_instant_savings));
            mTvUnlockDeals.setVisibility(View.VISIBLE);
            mTvUnlockDeals.setText(mHomeActivity.getString(R.string.txt_unlock_savings));
            mTvLearMore.setText(mHomeActivity.getString(R.string.learn_more_link_android));
        }

        // The truck card is shown only for AU/NZ clients; its click opens truck location search.
        cvTruck.setVisibility(AppUtil.isClientCountryAUNZ() ? View.VISIBLE : View.GONE);
        cvTruck.setOnClickListener(this);

        // Only anonymous US users without Amazon login get the gesture layout: the background,
        // search card, Amazon card, reveal strip and get-more banner route touches to onTouch, and
        // the layout is reset with isScrolledUp set to false. Everyone else gets plain click
        // listeners, the fastbreak banner pinned to the bottom and the Amazon card hidden.
        if (AppUtil.isClientCountryUS() && !AppUtil.isUserAuthOrRecognized()
                && !AppUtil.isLoginWithAmazon()) {
            ivHomeScreenBG.setOnTouchListener(this);
            ivHomeScreenBG.setOnClickListener(this);
            mCvLocationSearch.setOnTouchListener(this);
            mCvAmazonCardView.setVisibility(View.VISIBLE);
            mRlScrollToView.setVisibility(View.VISIBLE);
            mRlScrollToView.setOnTouchListener(this);
            mCvAmazonCardView.setOnTouchListener(this);
            mViewGetMore.setOnTouchListener(this);
            resetSearchLocationAndBannerUI();
            isScrolledUp = false;
            // A translation from 0 to 0 puts the search card back at its resting position, undoing
            // any translation left over from a fling.
            new TranslationAnimation.TranslationAnimationBuilder(mCvLocationSearch,
                    TranslationAnimation.TranslationMode.TranslationY, 0, 0).build().showAnimation();
        } else {
            setFastbreakBannerToBottom();
            mRlScrollToView.setVisibility(View.INVISIBLE);
            mCvAmazonCardView.setVisibility(View.GONE);
            mViewGetMore.setOnClickListener(this);
            mCvLocationSearch.setOnClickListener(this);
            mCvAmazonCardView.setVisibility(View.GONE);
            // Removing the background's touch listener stops flings on the background from moving
            // the cards for users outside the gesture layout.
            ivHomeScreenBG.setOnTouchListener(null);
        }

        showPickUpView();
        // The password reminder is checked on each updateUI call, but it shows at most once per
        // day.
        showDaysRemainToResetPasswordDialog(CustomerProfileData.getInstance().getCustomer());
    }

    /**
     * Shows the reminder at most once a day. The date in CURRENT_DATE or GRACE_PERIOD_DATE is
     * compared with UIUtil.getCurrentDate(); when it is missing or different, the dialog opens and
     * today's date is stored. The grace-period branch is reached only when the days-remaining
     * value, or the objects leading to it, is null.
     */
    private void showDaysRemainToResetPasswordDialog(Customer customerResponse) {
        if (AppUtil.isUserAuthOrRecognized()) {
            if (customerResponse != null && customerResponse.getPersonalDetails() != null &&
                    customerResponse.getPersonalDetails().getDaysRemainToResetPassword() != null) {
                // A positive count shows the expiry reminder: "5" shows it, while "0" or a
                // negative count shows nothing, not even the grace-period check.
                if (Integer.parseInt(customerResponse.getPersonalDetails().
                        getDaysRemainToResetPassword()) > 0) {
                String currentDate = PreferenceManager.getString("CURRENT_DATE");

                // A null stored date means the reminder has never been shown on this install, so
                // it is shown now.
                if (currentDate == null) {
                    checkDaysRemainedToResetPassword(false, customerResponse);
                    PreferenceManager.putString("CURRENT_DATE", UIUtil.getCurrentDate());
                } else if (!currentDate.equals(UIUtil.getCurrentDate())) {
                    checkDaysRemainedToResetPassword(false, customerResponse);
                    PreferenceManager.putString("CURRENT_DATE", UIUtil.getCurrentDate());
                }
                }
            } else if (customerResponse != null && customerResponse.getMembershipDetails() != null &&
                    customerResponse.getMembershipDetails().getPasswordGracePeriod() != null &&
                    customerResponse.getMembershipDetails().getPasswordGracePeriod()) {
                String gracePeriodDate = PreferenceManager.getString("GRACE_PERIOD_DATE");

                if (gracePeriodDate == null) {
                    checkDaysRemainedToResetPassword(true, customerResponse);
                    PreferenceManager.putString("GRACE_PERIOD_DATE", UIUtil.getCurrentDate());
                } else if (!gracePeriodDate.equals(UIUtil.getCurrentDate())) {
                    checkDaysRemainedToResetPassword(true, customerResponse);
                    PreferenceManager.putString("GRACE_PERIOD_DATE", UIUtil.getCurrentDate());
                }
            }
        }
    }

    /**
     * isGracePeriod picks the grace-period or the expiry message. The single button opens the
     * password edit screen for the same customer.
     */
    private void checkDaysRemainedToResetPassword(boolean isGracePeriod, Customer customerResponse) {
        PasswordExpireCustomDialog dialog = new PasswordExpireCustomDialog(mHomeActivity);
        dialog.setAlertImage(R.drawable.shield);
        if( isGracePeriod ) {
            dialog.setDialogMessage(mHomeActivity.getString(R.string.txt_grace_period));
        } else {
            dialog.setDialogMessage(mHomeActivity.getString(R.string.txt_password_expire));
        }
        dialog.setSingleButton(mHomeActivity.getString(R.string.btn_txt_set_new_password),
                () -> openEditPasswordScreen(customerResponse, false));
        dialog.show();
    }

    /**
     * Only the confirmation number goes into the request body, and the last name is passed to the
     * service separately. When offline nothing is sent and no progress is shown.
     */
    private void sendRetrieveReservationService(String confirmationNumber, String lastName) {
        if (mHomeActivity.isNetworkAvailable()) {
            mHomeView.showProgress(true, this);
            ReservationDetails reservationDetails = new ReservationDetails();
            reservationDetails.setConfirmationNumber(confirmationNumber);
            RetrieveReservationRequest retrieveReservationRequest =
                    new RetrieveReservationRequest(reservationDetails);
            startRequest(new RetrieveReservationService(lastName, retrieveReservationRequest, this, false));
        }
    }

    /**
     * Not cancelable. Accept stores termsandprivacynotice so later launches skip it; Decline opens
     * the app-cannot-be-used dialog, whose OK calls this method again, so the user goes round
     * until accepting.
     */
    private void showTermsAndNoticeDialog() {
        if( !PreferenceManager.getBoolean("termsandprivacynotice", false)) {
            com.eldetec.budget.views.dialogs.CustomAlertDialog dialog =
                    new com.eldetec.budget.views.dialogs.CustomAlertDialog();
            DialogData dialogData = new DialogData();
            dialogData.setCancelable(false);
            dialogData.setTitle(mHomeActivity.getResources().getString(R.string.txt_terms_title));
            dialogData.setTitleIcon(R.drawable.ic_alert);
            dialogData.setMessage(getTermsPolicyDialogMessage(R.string.txt_terms_msg));
            dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_accept_account));
            dialogData.setPositiveClick(view -> {
                trackGATermsAndNotice("Accept");
                PreferenceManager.putBoolean("termsandprivacynotice", true);
                dialog.dismiss();
            });
            dialogData.setNegativeBtnText(mHomeActivity.getString(R.string.txt_terms_decline));
            dialogData.setNegativeClick(view -> {
                trackGATermsAndNotice("Decline");
                showAppNotUseDialog();
                dialog.dismiss();
            });
            dialog.setCustomDialogData(dialogData);
            dialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Its OK shows the terms dialog again; with cancel disabled, the user can leave this pair of
     * dialogs only by accepting.
     */
    private void showAppNotUseDialog() {
        com.eldetec.budget.views.dialogs.CustomAlertDialog dialog =
                new com.eldetec.budget.views.dialogs.CustomAlertDialog();
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setTitle(mHomeActivity.getResources().getString(R.string.txt_avis_notuse_title));
        dialogData.setTitleIcon(R.drawable.ic_alert);
        dialogData.setMessage(getTermsPolicyDialogMessage(R.string.txt_avis_notuse_msg));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveClick(view -> {
            showTermsAndNoticeDialog();
            dialog.dismiss();
        });
        dialog.setCustomDialogData(dialogData);
        dialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * UIUtil.getSpannableMessage receives the message id, the two link-text ids and the two spans
     * in matching order: terms of use with clickSpanToU, privacy notice with
     * clickSpanPrivcyNotice.
     */
    private SpannableStringBuilder getTermsPolicyDialogMessage(int idx) {
        ClickableSpan clickSpanPrivcyNotice = new ClickableSpan() {
            public void onClick(View view) {
                ((TextView)view).setHighlightColor(Color.TRANSPARENT);
                startWebActivity(UIUtil.getPrivacyTermsURL(AppUtil.
                        getCountryCodeOfResidence()));
                GATracker.getInstance().trackScreen("Terms of Use");
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                // Turning off underlining makes the links look like the rest of the message text.
                textPaint.setUnderlineText(false);
            }
        };

        ClickableSpan clickSpanToU = new ClickableSpan() {
            public void onClick(View view) {
                ((TextView)view).setHighlightColor(Color.TRANSPARENT);
                // The terms link opens the terms-of-use URL for the user's country of residence.
                startWebActivity(UIUtil.getTermsOfUseURL(AppUtil.getCountryCodeOfResidence()));
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setUnderlineText(false);
            }
        };
        return UIUtil.getSpannableMessage(mHomeActivity, idx, R.string.terms_of_use_android,
                R.string.privacy_notice, clickSpanToU, clickSpanPrivcyNotice);
    }

    /**
     * Always marks the URL as a PDF and starts the web activity directly, without the toolbar
     * title and origin extras that launchTermsConditionActivity adds.
     */
    private void startWebActivity(String url) {
        Intent intentWebMsg = new Intent(mHomeActivity, TermsConditionsWebViewActivity.class);
        intentWebMsg.putExtra("EXPRESS_CONSENT_URL", url);
        intentWebMsg.putExtra("IS PDF URL", true);
        mHomeActivity.startActivity(intentWebMsg);
    }

    /**
     * Keeps the first reservation of the cached list, and shows the pick-up entry once one is
     * kept. When the list is absent or empty the previous value is kept, not cleared.
     */
    private void showPickUpView() {
        if(RetrieveReservationResponse.getRetrieveReservationResponse() != null &&
                !UIUtil.isEmptyList(RetrieveReservationResponse.getRetrieveReservationResponse()
                        .getReservationDetailsList())) {
            mReservationResponseDetails = RetrieveReservationResponse.getRetrieveReservationResponse().
                    getReservationDetailsList().get(0);
        }
        if (mReservationResponseDetails != null) {
            // The row is looked up inside rlFragment each time; once a reservation has been kept
            // it stays visible, even if the cached list later empties.
            findView(rlFragment, R.id.view_pick_up).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        // Unregisters the pickup receiver that onCreate or onResume registered.
        LocalBroadcastManager.getInstance(mHomeActivity).unregisterReceiver(mReservationServiceReceiver);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Dispatch by view id: the get-more banner and the learn-more link share one handler, and
        // the search card and truck card both open location search, differing only by the truck
        // flag.
        switch (view.getId()) {
            case R.id.rl_anonymous:
                onSignUpClick();
                break;
            case R.id.view_get_more:
            case R.id.tv_learn_more:
                onGetMoreBannerClicked();
                break;
            case R.id.cv_location_search:
                onLocationSearchClick(false);
                break;
            case R.id.card_view_truck:
                onLocationSearchClick(true);
                break;
            case R.id.btn_sign_in:   onSignInClick();
                break;
            case R.id.ll_btn_lwa:
                loginWithAmazon();
                break;
            case R.id.iv_help:
                onHelpClick();
                break;
            case R.id.view_pick_up:
                // The pick-up row is made visible only after mReservationResponseDetails is set,
                // so the view receives the cached first reservation. Nothing happens offline.
                if (mHomeActivity.isNetworkAvailable()) {
                    mHomeView.onPickUpClick(mReservationResponseDetails);
                }
                break;
        }
    }

    private void loginWithAmazon() {
        // Constructing LWAHelper starts the Amazon sign-in with this presenter as its listener;
        // with no request context or no network the tap is ignored.
        if (mRequestContext != null && mHomeActivity != null
                && mHomeActivity.isNetworkAvailable()) {
            new LWAHelper(this, this,
                    this, mRequestContext, mHomeActivity);
        }
    }

    /**
     * A truck search always opens the truck location search. Otherwise a favourite location stored
     * under FavoriteLocation skips the search and goes to confirmation, and the "Search Location"
     * origin is recorded only when a search screen actually opens.
     */
    private void onLocationSearchClick(boolean isTruck) {
        if(isTruck) {
            mHomeView.loadLocationSearchTruck();
            ReservationData.getInstance().setLocationFrom("Search Location");
        } else {
            LocationDetails favoriteLocationDetails =
                    PreferenceManager.getObject("FavoriteLocation", LocationDetails.class);
            if (favoriteLocationDetails != null) {
                mHomeView.loadConfirmLocation(favoriteLocationDetails);
            } else {
                mHomeView.loadLocationSearch();
                ReservationData.getInstance().setLocationFrom("Search Location");
            }
        }
    }

    private void onSignUpClick() {
        mHomeView.loadSignUpScreen();
    }

    private void onSignInClick() {
        mHomeView.loadLoginScreen();
    }

    private void onHelpClick() {
        mHomeView.loadHelpScreen();
    }

    /**
     * Shows express consent dialog.
     */
    public void showExpressConsentDialog() {
        if (mHomeActivity != null) {
            expressConsentAlertDialog = new com.eldetec.budget.views.dialogs.CustomAlertDialog();
            DialogData dialogData = new DialogData();
            dialogData.setCancelable(true);
            dialogData.setIcon(R.drawable.ic_express_car);
            dialogData.setTitle(mHomeActivity.getString(R.string.txt_express_consent_dialog_title));
            dialogData.setMessage(getExpressConsentMsg());
            dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.btn_txt_accept));
            // Accept does not dismiss the dialog itself; it stays open until the consent response
            // arrives and the success branch dismisses it.
            dialogData.setPositiveClick(view -> callExpressConsentService());
            dialogData.setNegativeBtnText(AppUtil.getAppResources().getString(R.string.btn_text_cancel));
            // Cancel clears expressConsentDialogShow, so later onCreate calls stop asking until
            // the next login sets the flag again.
            dialogData.setNegativeClick(view -> {
                PreferenceManager.putBoolean("expressConsentDialogShow", false);
                trackGA("Data_LogIn_CancelCCTerms");
                expressConsentAlertDialog.dismiss();
            });
            expressConsentAlertDialog.setCustomDialogData(dialogData);
            expressConsentAlertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Offline the tap is ignored and the dialog stays open. Success comes back as a plain Response
     * to the last branch of onSuccessResponse; failure comes back through onErrorResponse under
     * the service's simple name.
     */
    private void callExpressConsentService() {
        if (mHomeActivity.isNetworkAvailable()) {
            new ExpressConsentService(this).startService();
            mHomeView.showProgress(true);
        }
    }

    /**
     * The message ids and spans are passed privacy notice first, then terms, the reverse of the
     * terms dialog, matching the order the links appear in this message.
     */
    private SpannableStringBuilder getExpressConsentMsg() {
        //PRIVACY SPAN
        ClickableSpan clickSpanPrivcyNotice = new ClickableSpan() {
            public void onClick(View view) {
                TextView textView = (TextView) view;
                textView.setHighlightColor(Color.TRANSPARENT);
                textView.setHighlightColor(Color.TRANSPARENT);
                // The privacy link opens as a non-PDF page with the privacy-notice title.
                launchTermsConditionActivity(UIUtil.
                        getPrivacyTermsURL(AppUtil.getCountryCodeOfResidence()), false);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setUnderlineText(false);
            }
        };

        ClickableSpan clickSpanToU = new ClickableSpan() {
            public void onClick(View view) {
                TextView textView = (TextView) view;
                textView.setHighlightColor(Color.TRANSPARENT);
                textView.setHighlightColor(Color.TRANSPARENT);
                // The terms link picks a country-specific PDF through checkCountryCode.
                checkCountryCode(AppUtil.getCountryCodeOfResidence());
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setUnderlineText(false);
            }
        };
        return UIUtil.getSpannableMessage(mHomeActivity, R.string.txt_express_consent_dialog_msg,
                R.string.privacy_notice, R.string.terms_android, clickSpanPrivcyNotice, clickSpanToU);
    }

    /**
     * Dismisses the consent dialog before leaving. Because expressConsentDialogShow is still set,
     * the dialog is asked again on a later onCreate. isPDF selects the toolbar title, terms for
     * PDFs and privacy notice otherwise, and isFromExpressDialog marks where the web screen was
     * opened from.
     */
    private void launchTermsConditionActivity(String url, boolean isPDF) {
        expressConsentAlertDialog.dismiss();
        Intent intentWebMsg = new Intent(mHomeActivity, TermsConditionsWebViewActivity.class);
        intentWebMsg.putExtra("EXPRESS_CONSENT_URL", url);
        intentWebMsg.putExtra("IS PDF URL", isPDF);
        if (isPDF) {
            intentWebMsg.putExtra("toolbarTitle",
                    mHomeActivity.getString(R.string.title_terms_and_conditions));
        } else {
            intentWebMsg.putExtra("toolbarTitle",
                    mHomeActivity.getString(R.string.privacy_notice));
        }
        intentWebMsg.putExtra("isFromExpressDialog", true);
        mHomeView.loadWebViewScreen(intentWebMsg);
    }

    /**
     * Maps the residence country to a URL config key: AU and NZ have their own keys; US, PR, CV
     * and CX share signUpUSCAURL; CA uses signUpFRCAURL when the client language is "fr" and
     * signUpUSCAURL otherwise; any other code uses signUpEMEAURL. For example "CA" with language
     * "fr" opens the signUpFRCAURL page. An empty code opens nothing and leaves the dialog open.
     */
    private void checkCountryCode(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            switch (countryCode) {
                case "AU":
                    launchTermsConditionActivity(UIUtil.getUrlConfig("signUpAUURL"), true);
                    break;
                case "NZ":
                    launchTermsConditionActivity(UIUtil.getUrlConfig("signUpNZURL"), true);
                    break;
                case "US":
                case "PR":
                case "CV":
                case "CX":
                    launchTermsConditionActivity(UIUtil.getUrlConfig("signUpUSCAURL"), true);
                    break;
                case "CA":
                    if (AppUtil.getClientLanguageCode().equals("fr")) {
                        launchTermsConditionActivity(UIUtil.getUrlConfig("signUpFRCAURL"),
                                true);
                    } else {
                        launchTermsConditionActivity(UIUtil.getUrlConfig("signUpUSCAURL"),
                                true);
                    }
                    break;
                default:
                    //EMEA
                    launchTermsConditionActivity(UIUtil.getUrlConfig("signUpEMEAURL"), true);
                    break;
            }
        }
    }

    @Override
    public void onSuccessResponse(Object response) {
        super.onSuccessResponse(response);
        mAmazonLogin.setEnabled(true);
        mHomeView.dismissProgress();
        // Ready-line success: shows the toolbar with the vehicle-selection title, sets the static
        // isReadyLineFromHome flag, then replaces the container with ReadyLineFragment. Its
        // arguments carry the cached reservation, the vehicle list, the early-pickup flag and the
        // secure-lot flag read from the reservation's pickup location.
        if (response instanceof ReadyLineResponseInfo) {
            mHomeView.dismissProgress();
            mReadyLineResponse = (ReadyLineResponseInfo) response;
            mHomeActivity.showView(R.id.rl_tool_bar);
            mHomeActivity.setToolbarTitle(mHomeActivity.getResources()
                    .getString(R.string.title_vehicle_selection_readyline));
            mHomeActivity.setToolbarTitleGravity(Gravity.CENTER);
            HomeActivity.isReadyLineFromHome = true;
            mHomeActivity.onRentalClick();
            ReadyLineFragment readyLineFragment = new ReadyLineFragment();
            Bundle arguments = new Bundle();
            arguments.putParcelable("reservation_data", mReservationResponseDetails);
            arguments.putParcelable("vehicleList", mReadyLineResponse);
            arguments.putBoolean("isPickUpEarly", true);
            arguments.putBoolean("secureLoc", mReservationResponseDetails
                    .getPickupLocation().getSupportedServices().isSecureLot());
            readyLineFragment.setArguments(arguments);
            FragmentTransaction fragmentTransaction = mHomeActivity.getSupportFragmentManager()
                    .beginTransaction();
            mHomeActivity.setFragmentName(ReadyLineFragment.class.getSimpleName());
            fragmentTransaction.replace(R.id.layout_container, readyLineFragment);
            // Adding the transaction to the back stack lets Back return to the home screen instead
            // of leaving the activity.
            fragmentTransaction.addToBackStack(ReadyLineFragment.class.getSimpleName());
            fragmentTransaction.commit();
            // Success is tracked with no error code or message; the vehicle dimensions come from
            // the new response.
            trackGAPickUpEarly("Success_EarlyCheckout_ReadylineView", null, null,
                    mReadyLineResponse);
        } else  if (response instanceof AuthenticationResponse) {
            AuthenticationResponse authenticateResponseObj = (AuthenticationResponse) response;
            Customer customerResponse = authenticateResponseObj.getCustomer();
            // For signed-in or recognized users, only the communication preferences from the
            // response are merged into the cached customer; the rest of the cached profile is
            // kept.
            if (AppUtil.isUserAuthOrRecognized()) {
                Customer customer = CustomerProfileData.getInstance().getCustomer();
                if (customer != null) {
                    customer.setCommunicationPreferences(authenticateResponseObj.getCustomer()
                            .getCommunicationPreferences());
                    CustomerProfileData.getInstance().setCustomer(customer);
                    // A response without communication preferences or with a null flag is not
                    // tracked.
                    if (customer.getCommunicationPreferences() != null &&
                            Boolean.TRUE.equals(customer.getCommunicationPreferences().getOptedInPush())) {
                        GATracker.accountGATracking("Success_AccountManagement_PushOptin");
                    }
                }

                // Recognized users also keep a stored copy in UserPreferences, so the preferences
                // and phone numbers there are refreshed too.
                if (UserPreferences.getInstance().getCustomer() != null && AppUtil.isUserRecognized()) {
                    if (authenticateResponseObj.getCustomer().getCommunicationPreferences() != null) {
                        UserPreferences.setCommunicationPreferencesDetails(authenticateResponseObj.getCustomer()
                                .getCommunicationPreferences());
                    }

                    if (authenticateResponseObj.getCustomer().getPersonalDetails() != null &&
                            authenticateResponseObj.getCustomer().getPersonalDetails().getPhoneNumbers() != null &&
                            UserPreferences.getPersonalDetails() != null) {
                        final PersonalDetails personalDetails = UserPreferences.getPersonalDetails();
                        personalDetails.setPhoneNumbers(authenticateResponseObj.getCustomer().getPersonalDetails().getPhoneNumbers());
                        UserPreferences.setPersonalDetails(personalDetails);
                    }
                }

                // The flag is set by the Confirm button of the contact dialog. The snackbar is
                // shown once, then the flag is cleared.
                if (BoolUtils.isConfirmDialogClicked()) {
                    UIUtil.showSnackBarWithAction(mHomeActivity, findView(mHomeActivity, R.id.layout_container),
                            mHomeActivity.getContext().getResources().getString(R.string.txt_changes_saved),
                            mHomeActivity.getContext().getResources().getString(R.string.txt_details_updated_successfully));
                    BoolUtils.setConfirmDialogClicked(false);
                }
            } else if (customerResponse != null) {
                if (!isCustomerProfileLinked(customerResponse.getPartnerInfoList())) {
                    mHomeView.dismissProgress();
                    CustomerProfileData.getInstance().setCustomer(customerResponse);
                    AppConstants.IS_AMAZON_LOGIN = true;
                    AppUtil.setUserLoginPrefData(customerResponse,
                            authenticateResponseObj.getResponseInfo());
                    AmazonDiscountFragment amazonDiscountFragment = new AmazonDiscountFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromAmazonLogin", true);
                    amazonDiscountFragment.setArguments(bundle);
                    mHomeActivity.loadPrimeDiscountScreen(amazonDiscountFragment, R.id.layout_container);
                } else {
                    setCustomerLoginData(customerResponse, authenticateResponseObj);
                }
            }
        } else if (response instanceof RetrieveReservationResponse) {
            final ReservationResponseDetails reservationResponseDetails =
                    ((RetrieveReservationResponse) response).getReservationDetails();
            // Reached after sendRetrieveReservationService. The completed-reservation screen opens
            // only when details came back, and progress is dismissed in either case.
            if(reservationResponseDetails != null) {
                RecentResData recentData = new RecentResData();
                recentData.setConfirmationNumber(
                        reservationResponseDetails.getBasicDetails().getConfirmationNumber());
                recentData.setReservationName(reservationResponseDetails.getPickupLocation().getName());
                recentData.setReservationDate(
                        UIUtil.getFormattedDatesString(reservationResponseDetails.getBasicDetails()
                                        .getPickupDateTime(), reservationResponseDetails.getBasicDetails()
                                .getReturnDateTime()));
                mHomeView.loadReservationCompleteScreen(reservationResponseDetails);
            }
            mHomeView.dismissProgress();
        } else if (response instanceof IMSStatusResponse) {
            IMSStatusResponse imsStatusResponse = (IMSStatusResponse) response;
            // Stores each status flag in preferences for other screens, re-evaluates the get-more
            // banner, shows a snackbar with the server's title and description when the service is
            // down, then offers the contact dialog. A response without a status object changes
            // nothing.
            if(imsStatusResponse.getImsStatus() != null) {
                IMSStatus imsStatus = imsStatusResponse.getImsStatus();
                PreferenceManager.putBoolean("isIMSStatus",
                        imsStatus.isImsDown());
                PreferenceManager.putBoolean("primeDayIndicator",
                        imsStatus.isPrimeDayInd());
                PreferenceManager.putObject("imsStatus", imsStatus);
                PreferenceManager.putObject("getMore", imsStatus.isGetMore());
                PreferenceManager.putBoolean("isImsCalled", true);
                PreferenceManager.putBoolean("isRoktEnabled", imsStatus.isRoktEnabled());
                initializeRoktSDK();
                // updateGetMoreUI runs after the getMore value is written, so the banner reflects
                // the response just received.
                updateGetMoreUI();

                if (imsStatus.isImsDown()) {
                    UIUtil.showSnackBarWithoutActionBudget(mHomeActivity,
                            rlFragment, imsStatus.getMessageTitle(), imsStatus.getMessageDescription());
                }

                PreferenceManager.putBoolean("isAllowRecaptcha", imsStatus.isAllowCaptcha());
                PreferenceManager.putBoolean("allowCS", imsStatus.isAllowCS());
                PreferenceManager.putBoolean("allowCS", imsStatus.isAllowCS());
                // reCaptcha is initialised after the captcha and CS flags are written.
                EnterpriseToken.initializeReCaptcha();

                // A second place where the contact dialog can open, for sessions where the status
                // response arrives after sign-in.
                if (AppUtil.showConfirmDetailsDialog() && !AppUtil.isLoginWithAmazon()) {
                    showConfirmDetailDialog();
                }
            }
        } else if (response instanceof GetMoreOfferResponse) {
            GetMoreOfferResponse getMoreOfferResponse = (GetMoreOfferResponse) response;
            // The get-more screen needs the cached reservation's return date; without it the offer
            // response is dropped, and progress has already been dismissed above.
            if (mReservationResponseDetails != null && !TextUtils.isEmpty(mReservationResponseDetails
                    .getBasicDetails().getReturnDateTime())) {
                mHomeView.openGetMoreScreen(getMoreOfferResponse,
                        mReservationResponseDetails.getBasicDetails().getReturnDateTime());
            }
        } else if (response instanceof Response) {
            // A plain Response here is the express-consent success: it is tracked, the dialog is
            // closed, the flag is cleared so the consent is not asked again, and the profile is
            // fetched again.
            trackGA("Success_LogIn_AcceptCCTerms");
            mHomeView.dismissProgress();
            if (expressConsentAlertDialog != null) {
                expressConsentAlertDialog.dismiss();
            }
            PreferenceManager.putBoolean("expressConsentDialogShow", false);
            retrieveProfile();
        }
    }

    /**
     * Only the first partner entry decides; a null or empty list counts as not linked, which sends
     * an Amazon sign-in to the discount screen.
     */
    private boolean isCustomerProfileLinked(List<PartnerInfo> partnerInfoList) {
        boolean linkedProfile = false;
        if( partnerInfoList != null && !partnerInfoList.isEmpty() ) {
            linkedProfile = partnerInfoList.get(0).isLinkedProfile();
        }
        return linkedProfile;
    }

    /**
     * Slides the search card and the Amazon card down from a quarter of the screen height above to
     * rest; a 2000-pixel screen starts them at -500. It is used when the user continues without
     * Prime.
     */
    private void resetAmazonCardUI() {
        new TranslationAnimation.TranslationAnimationBuilder(mCvLocationSearch,
                TranslationAnimation.TranslationMode.TranslationY,
                -(UIUtil.getScreenHeight(mHomeActivity) / 4.0F), 0).build()
                .showAnimation();

        new TranslationAnimation.TranslationAnimationBuilder(mCvAmazonCardView,
                TranslationAnimation.TranslationMode.TranslationY,
                -(UIUtil.getScreenHeight(mHomeActivity) / 4.0F), 0).build()
                .showAnimation();
        mRlScrollToView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the cached customer before handleCustomerResponse stores the new one. The first name
     * is read from personal details when they are present.
     */
    private void setCustomerLoginData(Customer customerResponse, AuthenticationResponse authenticateResponseObj) {
        CustomerProfileData.getInstance().setCustomer(null);
        AppConstants.IS_AMAZON_LOGIN = false;
        // Login preferences are stored before handleCustomerResponse, which then reads and stores
        // the customer itself.
        AppUtil.setUserLoginPrefData(customerResponse, authenticateResponseObj.getResponseInfo());
        handleCustomerResponse(customerResponse);
        if (customerResponse.getPersonalDetails() != null) {
            // Five parts are joined: the prompt, comma, space and question-mark strings around the
            // first name, the same shape getWhereText builds.
            tvWhere.setText(String.format("%s%s%s%s%s", mHomeActivity.getString(R.string.txt_where_can_we_take),
                    mHomeActivity.getString(R.string.txt_comma), mHomeActivity.getString(R.string.txt_single_space),
                    customerResponse.getPersonalDetails().getFirstName(),
                    mHomeActivity.getString(R.string.txt_question_mark)));
        }
        // updateUI runs after the login data is stored, so the sign-in button hides and the
        // gesture layout is switched off for the now-signed-in user.
        updateUI();
        // The stored confirmation number is cleared before the reservation and rental lists are
        // fetched again for the new account.
        PreferenceManager.putString("confirmationNumber", null);
        retrieveReservationList();
        retrieveRentalsList();
        mHomeView.dismissProgress();
    }

    /**
     * Builds the greeting from the stored first name; with no stored name it returns null.
     */
    private String getWhereText() {
        String getUserFirstName = UserPreferences.getFirstName();
        if (!TextUtils.isEmpty(getUserFirstName)) {
            return String.format("%s%s%s%s%s", mHomeActivity.getString(R.string.txt_where_can_we_take),
                    mHomeActivity.getString(R.string.txt_comma),
                    mHomeActivity.getString(R.string.txt_single_space),
                    getUserFirstName,
                    mHomeActivity.getString(R.string.txt_question_mark));
        }
        return null;
    }

    /**
     * An activation status of false hides the Amazon card, pins the fastbreak banner and opens the
     * activation screen; a null status is treated as active. An active member resets the
     * first-login flags, drops cached reservations, stores the customer, then requests profile
     * rules and make-model data when a residence country is known, and looks up the favourite
     * location. A null customer does nothing.
     */
    private void handleCustomerResponse(Customer customerResponse) {
        if (customerResponse != null) {
            final MembershipDetails membershipDetails = customerResponse.getMembershipDetails();
            if (membershipDetails != null && membershipDetails.getActivationStatus() != null
                    && !membershipDetails.getActivationStatus()) {
                setFastbreakBannerToBottom();
                mRlScrollToView.setVisibility(View.INVISIBLE);
                mCvAmazonCardView.setVisibility(View.GONE);
                loadActivateScreen(customerResponse);
            } else {
                PreferenceManager.putBoolean("isFirstTimeLogin", false);
                PreferenceManager.putBoolean("isfingerprint", true);
                // The previous account's cached reservation list and recent reservations are
                // dropped, so lists fetched for the new account replace them.
                RetrieveReservationResponse.setRetrieveReservationResponse(null);
                PreferenceManager.removeValue("recentReservations");
                LocalyticsUtil.sendCustomDimensions(customerResponse);

                callDBUpdate(customerResponse);
                final CustomerProfileData customerProfileData = CustomerProfileData.getInstance();
                customerProfileData.setCustomer(customerResponse);
                final PersonalDetails personalDetails = customerResponse.getPersonalDetails();
                final TravelPreferences travelPreferenceObj = customerResponse.getTravelPreferences();

                if (personalDetails != null) {
                    final String countryCodeOfResidence = personalDetails.getCountryCodeOfResidence();
                    if (!TextUtils.isEmpty(countryCodeOfResidence)) {
                        sendProfileRuleRequest(countryCodeOfResidence);
                        sendMakeModel(travelPreferenceObj, countryCodeOfResidence);
                    }
                }
                callLocationSearch(travelPreferenceObj);
            }
        }
    }

    /**
     * Builds fresh layout params, which drops every earlier rule, and pins the banner to the
     * parent bottom. Margins are 10 dp converted with the display density, for example density 2.0
     * gives 20 px on each side.
     */
    private void setFastbreakBannerToBottom() {
        float scale = mHomeActivity.getResources().getDisplayMetrics().density;

        RelativeLayout.LayoutParams layoutParamsFastbreak
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsFastbreak.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParamsFastbreak.setMargins((int) (10 * scale), (int) (10 * scale),
                (int) (10 * scale), (int) (10 * scale));

        rlTruckFastBreak.setLayoutParams(layoutParamsFastbreak);
    }

    /**
     * The customer travels to the activation screen in a bundle; progress is dismissed because
     * that screen replaces the login flow.
     */
    private void loadActivateScreen(Customer customer) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("customer", customer);
        mHomeView.loadActivationScreen(bundle);
        mHomeView.dismissProgress();
    }

    private void sendProfileRuleRequest(final String countryCodeOfResidence) {
        if (!TextUtils.isEmpty(countryCodeOfResidence)) {
            startRequest(new ProfileRulesService(countryCodeOfResidence, this));
        }
    }

    /**
     * Looks up the favourite location only when travel preferences have one with a code.
     */
    private void callLocationSearch(final TravelPreferences travelPreferenceObj) {
        if (travelPreferenceObj != null) {
            final LocationDetails favouriteLocation = travelPreferenceObj.getFavouriteLocation();
            if (favouriteLocation != null && favouriteLocation.getCode() != null) {
                sendLocationSearchByCode(favouriteLocation.getCode());
            }
        }
    }

    /**
     * Only the first make-model entry is sent, and only when it has a code.
     */
    private void sendMakeModel(final TravelPreferences travelPreferenceObj,
                               final String countryCodeOfResidence) {
        if (travelPreferenceObj != null) {
            final List<MakeModelDetails> makeModelDetails = travelPreferenceObj.getMakeModelDetails();
            if (makeModelDetails != null && !makeModelDetails.isEmpty()) {
                final MakeModelDetails makeModelDetailsObj = makeModelDetails.get(0);
                if (makeModelDetailsObj != null && makeModelDetailsObj.getMakeModelCode() != null) {
                    sendMakeModelRequest(countryCodeOfResidence, makeModelDetailsObj.getMakeModelCode());
                }
            }
        }
    }

    /**
     * Every login here sets expressConsentDialogShow, so the next onCreate asks for consent while
     * the membership's consent status is NOT_ACCEPTED.
     */
    private void callDBUpdate(Customer customerResponse) {
        PreferenceManager.putBoolean("expressConsentDialogShow", true);
        UserPreferences.getInstance().setCustomer(customerResponse);
        // Registers only when membership details are present.
        if (customerResponse.getMembershipDetails() != null) {
            LocalyticsTracker.registerLocalytics(customerResponse.getMembershipDetails().getMembershipId());
        }
    }

    @Override
    public void onErrorResponse(Object errorResponse) {
        mHomeView.dismissProgress();
        mAmazonLogin.setEnabled(true);
        if (errorResponse != null) {
            ResponseInfo responseInfo = (ResponseInfo) errorResponse;
            if (!TextUtils.isEmpty(responseInfo.getServiceName()) &&
                responseInfo.getServiceName().equalsIgnoreCase(ExpressConsentService.class.getSimpleName())) {
                if (responseInfo.getErrorCode() != null) {
                    errorCode = String.valueOf(responseInfo.getErrorCode());
                }
                if (!TextUtils.isEmpty(responseInfo.getErrorMessage())) {
                    errorMsg = responseInfo.getErrorMessage();
                }
                PreferenceManager.putBoolean("expressConsentDialogShow", false);
                trackGA("Fail_LogIn_AcceptCCTerms");
            }

            if (!TextUtils.isEmpty(responseInfo.getServiceName()) &&
                    responseInfo.getServiceName().equalsIgnoreCase(ReadyLineService.class.getSimpleName())) {
                showReadyLineErrorDialog(responseInfo);
                // NO_CARS_AVAILABLE picks the NoCarsAvailable event name; any other error type
                // uses the general ready-line failure event.
                trackGAPickUpEarly((responseInfo.getErrorType() != null) &&
                        responseInfo.getErrorType().equalsIgnoreCase("NO_CARS_AVAILABLE") ?
                        "Fail_EarlyCheckout_ReadylineView_NoCarsAvailable" :
                        "Fail_EarlyCheckout_ReadylineView", String.valueOf(responseInfo.getErrorCode()),
                        responseInfo.getErrorMessage(), mReadyLineResponse);
            } else if (!TextUtils.isEmpty(responseInfo.getErrorType()) &&  responseInfo.getErrorType()
                    .equalsIgnoreCase("APP_FORCE_UPGRADE") &&
                    !TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName()
                    .equalsIgnoreCase(IMSStatusService.class.getSimpleName())) {
                super.onErrorResponse(errorResponse);
            } else if (!TextUtils.isEmpty(responseInfo.getServiceName()) &&
                    responseInfo.getServiceName().equalsIgnoreCase(IMSStatusService.class.getSimpleName())) {
                //do nothing
            } else {
                super.onErrorResponse(errorResponse);
                trackGAPushNotification();
            }
        }
    }

    /**
     * CREDIT_CARD_EXPIRED adds the alert icon, the credit-card message and UPDATE/CLOSE buttons.
     * Other error types show the server message with the customer-care number and a single OK that
     * only dismisses.
     */
    private void showReadyLineErrorDialog(ResponseInfo responseInfo) {
        com.eldetec.budget.views.dialogs.CustomAlertDialog customAlertDialog =
                new com.eldetec.budget.views.dialogs.CustomAlertDialog();
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);

        if ("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType())) {
            dialogData.setIcon(R.drawable.ic_alert);
        }

        dialogData.setMessage("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType()) ?
                mHomeActivity.getResources().getString(R.string.txt_credit_card_error) :
                mHomeActivity.getMessageWithCustomerCareNumber(responseInfo.getErrorMessage()));

        dialogData.setPositiveBtnText(("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType())) ?
                mHomeActivity.getString(R.string.update).toUpperCase() :
                mHomeActivity.getString(R.string.txt_btn_ok));

        if ("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType())) {
            dialogData.setNegativeBtnText(mHomeActivity.getString(R.string.close).toUpperCase());
            dialogData.setNegativeClick(v -> customAlertDialog.dismiss());
        }

        dialogData.setPositiveClick(v -> {
            if ("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType())) {
                // Recognized users must pass two-factor authentication before updating the card;
                // other users go straight to the credit-card profile update.
                if (AppUtil.isUserRecognized()) {
                    customAlertDialog.dismiss();
                    showTwoFactorAuthentication(responseInfo);
                } else {
                    mHomeView.loadCreditCardProfileUpdate();
                }
            }
            customAlertDialog.dismiss();
        });
        customAlertDialog.setCustomDialogData(dialogData);
        customAlertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * On success the same ready-line error dialog is shown again, so the user taps UPDATE once
     * more. Failure and cancel do nothing.
     */
    private void showTwoFactorAuthentication(ResponseInfo responseInfo) {
        TwoFactorAuthDialog twoFactorAuthDialog = new TwoFactorAuthDialog();
        twoFactorAuthDialog.setPresenter(this);
        Bundle bundle = new Bundle();
        bundle.putString("fpDesc",
                mHomeActivity.getResources().getString(R.string.txt_authenticate_to_update_cc));
        bundle.putString("pwdDesc",
                mHomeActivity.getResources().getString(R.string.txt_enter_your_password_cc_update));
        twoFactorAuthDialog.setArguments(bundle);
        twoFactorAuthDialog.setView(mHomeView);
        twoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object response) {
                twoFactorAuthDialog.dismiss();
                showReadyLineErrorDialog(responseInfo);
            }

            @Override
            public void onTwoFactorAuthFail(Object response) {
                // nothing to do
            }
        });
        twoFactorAuthDialog.setTwoFactorCancelListener(() -> {
            // nothing to do
        });
        twoFactorAuthDialog.show(mHomeActivity.getSupportFragmentManager(), HomePresenter.class.getName());
    }

    /**
     * Dimensions are a SparseArray keyed by dimension index. The pickup location code and vehicle
     * class are added only when the reservation has a pickup location. The vehicle-list size goes
     * into 77, so three vehicles give "3". The error code and message are added only when
     * non-empty.
     */
    private void trackGAPickUpEarly(String eventName, String errorCode, String errorMessage,
                                    ReadyLineResponseInfo responseInfoData) {
        SparseArray<String> dimensions = new SparseArray<>();
        String confirmationNumber = this.mReservationResponseDetails.getBasicDetails()
                .getConfirmationNumber() != null ? this.mReservationResponseDetails.getBasicDetails()
                .getConfirmationNumber() : "";
        dimensions.put(1, AppUtil.getMembershipId());

        dimensions.put(11, confirmationNumber);

        if((this.mReservationResponseDetails != null) &&
                this.mReservationResponseDetails.getPickupLocation() != null) {
            dimensions.put(6,
                    this.mReservationResponseDetails.getPickupLocation().getCode());
            dimensions.put(104,
                    this.mReservationResponseDetails.getBasicDetails().getVehicleClassCode());
        }

        if ((this.mReadyLineResponse != null) &&
                this.mReadyLineResponse.getReadyLineVehiclesList() != null) {
            dimensions.put(77,
                    String.valueOf(this.mReadyLineResponse.getReadyLineVehiclesList().size()));
        }

        if (!TextUtils.isEmpty(errorCode)) {
            dimensions.put(29, errorCode);
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            dimensions.put(49, errorMessage);
        }

        // Car dimensions are added only when response data has a non-null, non-empty vehicle list.
        if( responseInfoData != null && responseInfoData.getReadyLineVehiclesList() != null
                && !responseInfoData.getReadyLineVehiclesList().isEmpty()) {
            dimensions.put(96,
                    AppUtil.getCarClass(responseInfoData.getReadyLineVehiclesList()));
            dimensions.put(102,
                    AppUtil.getVehicleYear(responseInfoData.getReadyLineVehiclesList()));
            dimensions.put(28,
                    AppUtil.getMakeModel(responseInfoData.getReadyLineVehiclesList()));
            dimensions.put(81,
                    AppUtil.getUpSellType(responseInfoData.getReadyLineVehiclesList()));
            dimensions.put(103,
                    AppUtil.getUpgradePrice(responseInfoData.getReadyLineVehiclesList()));
        }

        GATracker.getInstance().trackEvent("Avis Now Events", eventName, confirmationNumber,
                1L, dimensions);
    }

    /**
     * Records the popup as a screen view, then the button choice under the "Legal" category.
     */
    private void trackGATermsAndNotice(String eventAction) {
        GATracker.getInstance().trackScreen("TOU & Privacy notice pop up");
        GATracker.getInstance().trackEvent("Legal", "TOU & Privacy Notice", eventAction);
    }

    /**
     * The country code, rental agreement number and formatted pickup date come from the current
     * rental when there is one; the membership id is always dimension 1.
     */
    private void trackGA(String eventName) {
        final SparseArray<String> dimensions = new SparseArray<>();
        dimensions.put(1, AppUtil.getMembershipId());

        final RentalData rentalData = RetrieveCurrentRentalsResponse.getRentalData();
        if (rentalData != null) {
            if (rentalData.getPickupLocation() != null) { //Country Code
                dimensions.put(33,
                        rentalData.getPickupLocation().getAddress().getCountryCode());
            }

            if (rentalData.getDetails() != null) {
                dimensions.put(40, rentalData.getDetails().
                        getRentalAgreementNumber()); //RA number

                String rentalPickUpDate = CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString
                        (rentalData.getDetails().getPickupDateTime()));
                dimensions.put(13, rentalPickUpDate);
            }
        }

        if (!TextUtils.isEmpty(errorCode)) {
            dimensions.put(29, errorCode);
            // Cleared after use, so a later event does not repeat an old consent error.
            errorCode = null;
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            dimensions.put(49, errorMsg);
            errorMsg = null;
        }

        GATracker.getInstance().trackEvent("Avis Now Events", eventName,
                AppUtil.getMembershipId(), 1L, dimensions);
    }

    /**
     * Dimension 78 is "Yes" when mPhoneNumber holds text and "No" otherwise.
     */
    private void trackGAPushNotification() {
        final SparseArray<String> dimensions = new SparseArray<>();
        dimensions.put(1, AppUtil.getMembershipId());
        if(mPhoneNumber != null && !TextUtils.isEmpty(mPhoneNumber.getText())) {
            dimensions.put(78, "Yes");
        } else {
            dimensions.put(78, "No");
        }

        GATracker.getInstance().trackEvent("Push Notifications",
                "Fail_LogIn_AcceptPushPrompt",
                AppUtil.getMembershipId(), 1L, dimensions);
    }

    /**
     * Call ready line service.
     *
     * @param reservationResponse the reservation response
     */
    public void callReadyLineService(ReservationResponseDetails reservationResponse) {
        if (mHomeActivity.isNetworkAvailable()) {
            mHomeView.showProgress(true);
            final CarRentalDetail details = new CarRentalDetail();
            details.setConfirmationNumber(reservationResponse.getBasicDetails().getConfirmationNumber());
            details.setPickupLocationCountryCode(
                    reservationResponse.getPickupLocation().getAddress().getCountryCode());
            details.setBaseRate(Double.parseDouble(reservationResponse.getRates()
                    .getTotals().getReservationTotal()));

            ReadyLineRequest readyLineRequest = new ReadyLineRequest();
            readyLineRequest.setRentalDetails(details);
            startRequest(new ReadyLineService(this, readyLineRequest, "pickUp"));
        }
    }

    /**
     * Any "BROADCAST_PICKUP" broadcast re-checks the cached reservations so the pick-up row can
     * appear while the screen is shown.
     */
    private BroadcastReceiver mReservationServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showPickUpView();
        }
    };

    /**
     * Every path, including the catch, loads bg_home_screen into ivHomeScreenBG with Picasso, so
     * an exception while checking the network or reading display metrics still ends with the image
     * set.
     */
    private void setBackGround() {
        try {
            if (UIUtil.isNetworkAvailable(mHomeActivity)) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                mHomeActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                if(!AppConstants.isHomeScreenDownloaded) {
                    Picasso.get().load(R.drawable.bg_home_screen).into(ivHomeScreenBG);
                } else {
                    Picasso.get().load(R.drawable.bg_home_screen).into(ivHomeScreenBG);
                }

            } else {
                Picasso.get().load(R.drawable.bg_home_screen).into(ivHomeScreenBG);
            }
        } catch(Exception e) {
            Picasso.get().load(R.drawable.bg_home_screen).into(ivHomeScreenBG);
        }
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /**
     * Returning false from onDown means onTouch returns false for the down event, so the view's
     * own touch handling also sees it.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    /**
     * Set by onTouch when the get-more banner or the search card is touched, and consumed by
     * onSingleTapUp. onFling clears both so a fling never also counts as a tap.
     */
    private boolean isRlAnonymousSingleTapped = false, isSearchLocationSingleTapped = false;
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        if (isRlAnonymousSingleTapped) {
            isRlAnonymousSingleTapped = false;
            onGetMoreBannerClicked();
        } else if (isSearchLocationSingleTapped) {
            isSearchLocationSingleTapped = false;
            onLocationSearchClick(false);
        }

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1,
                            float v, float v1) {
        return false;
    }

    /**
     * Hides the header views and stacks the search card at the top, then get-more below it, then
     * the Amazon card below get-more. Margins are in dp times density: at density 3.0 the search
     * card gets a 120 px top margin.
     */
    private void setSearchLocationAndBannerOnTop() {
        final float scale = mHomeActivity.getResources().getDisplayMetrics().density;
        mCvLocationSearch.bringToFront();
        tvSignIn.setVisibility(View.INVISIBLE);
        ivLogo.setVisibility(View.INVISIBLE);
        ivHelp.setVisibility(View.INVISIBLE);
        tvWhere.setVisibility(View.INVISIBLE);


        RelativeLayout.LayoutParams layoutParamsSearchLocation
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsSearchLocation.setMargins((int) (12 * scale), (int) (40 * scale),
                (int) (12 * scale), (int) (10 * scale));

        mCvLocationSearch.setLayoutParams(layoutParamsSearchLocation);

        RelativeLayout.LayoutParams layoutParamsGerMore
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsGerMore.addRule(RelativeLayout.BELOW, R.id.cv_location_search);
        layoutParamsGerMore.setMargins((int) (10 * scale), 0,
                (int) (10 * scale), (int) (10 * scale));
        mViewGetMore.setLayoutParams(layoutParamsGerMore);

        RelativeLayout.LayoutParams layoutParamsAmazonCard
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsAmazonCard.addRule(RelativeLayout.BELOW, R.id.view_get_more);
        layoutParamsAmazonCard.setMargins((int) (10 * scale), (int) (55 * scale),
                (int) (10 * scale), 0);
        mCvAmazonCardView.setLayoutParams(layoutParamsAmazonCard);
    }

    /**
     * Shows the header views again, places the search card below the header layout and puts
     * get-more above the guideline. The Amazon card's params are not changed here.
     */
    private void resetSearchLocationAndBannerUI() {
        final float scale = mHomeActivity.getResources().getDisplayMetrics().density;
        tvSignIn.setVisibility(View.VISIBLE);
        ivLogo.setVisibility(View.VISIBLE);
        tvWhere.setVisibility(View.VISIBLE);
        ivHelp.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParamsSearchLocation
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsSearchLocation.setMargins((int) (10 * scale), 0,
                (int) (10 * scale), 0);
        layoutParamsSearchLocation.addRule(RelativeLayout.BELOW, R.id.relativeLayout);


        mCvLocationSearch.setLayoutParams(layoutParamsSearchLocation);

        RelativeLayout.LayoutParams layoutParamsGetMore
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsGetMore.removeRule(RelativeLayout.BELOW);
        layoutParamsGetMore.addRule(RelativeLayout.ABOVE, R.id.rl_guideline);
        layoutParamsGetMore.setMargins((int) (10 * scale), (int) (10 * scale)
                , (int) (10 * scale), (int) (10 * scale));

        mViewGetMore.setLayoutParams(layoutParamsGetMore);
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1,
                           float v, float v1) {
        isRlAnonymousSingleTapped = false;
        isSearchLocationSingleTapped = false;

        float x1 = motionEvent.getX();
        float y1 = motionEvent.getY();
        float x2 = motionEvent1.getX();
        float y2 = motionEvent1.getY();

        int direction = getSlope(x1,y1,x2,y2);

        switch (direction){
            case 1:
                // upward fling: move the search card and banners to the top
                if (!isScrolledUp) {
                    isScrolledUp = true;
                    mRlScrollToView.setVisibility(View.GONE);
                    // The search card animates from its bottom coordinate up to its final spot,
                    // while get-more starts at screen height divided by 1.2.
                    new TranslationAnimation.TranslationAnimationBuilder(mCvLocationSearch,
                            TranslationAnimation.TranslationMode.TranslationY, mCvLocationSearch.getBottom(), 0)
                            .build().showAnimation();

                    new TranslationAnimation.TranslationAnimationBuilder(mViewGetMore,
                            TranslationAnimation.TranslationMode.TranslationY,
                            UIUtil.getScreenHeight(mHomeActivity) / 1.2f, 0)
                            .build().showAnimation();

                    // The Amazon card animates from the full screen height to screen height
                    // divided by 2.9; on a 2000-pixel screen that is 2000 to about 690.
                    new TranslationAnimation.TranslationAnimationBuilder(mCvAmazonCardView,
                            TranslationAnimation.TranslationMode.TranslationY,
                            UIUtil.getScreenHeight(mHomeActivity) / 1.0f, UIUtil
                            .getScreenHeight(mHomeActivity) / 2.9f).build().showAnimation();

                    setSearchLocationAndBannerOnTop();
                }
                return true;
            // Down fling. isScrolledUp is cleared even when the layout is already at rest; the
            // animations run only after an upward fling has hidden mRlScrollToView.
            case 3:
                // downward fling: restore the initial layout
                isScrolledUp = false;
				if (mRlScrollToView.getVisibility() == View.GONE) {
                    new TranslationAnimation.TranslationAnimationBuilder(mCvLocationSearch,
                            TranslationAnimation.TranslationMode.TranslationY,
                            -(UIUtil.getScreenHeight(mHomeActivity) / 2.6f), 0)
                            .build().showAnimation();

                    new TranslationAnimation.TranslationAnimationBuilder(mCvAmazonCardView,
                            TranslationAnimation.TranslationMode.TranslationY,
                            -(UIUtil.getScreenHeight(mHomeActivity) / 4.0f), 0)
                            .build().showAnimation();
                    resetSearchLocationAndBannerUI();
                    mRlScrollToView.setVisibility(View.VISIBLE);
                }

                return true;
        }

        return false;
    }

    /**
     * y1 - y2 flips the screen's downward y axis, so upward motion gives a positive angle. From 45
     * to 135 degrees returns 1 (up), from -135 to -45 returns 3 (down), and anything else returns
     * 0. Example: from (100,800) to (110,300), atan2(500,10) is about 88.9 degrees, so 1.
     */
    private int getSlope(float x1, float y1, float x2, float y2) {
        double angle = Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
        if (angle > 45 && angle <= 135)
            // top
            return 1;
        if (angle >= -135 && angle < -45)
            // down
            return 3;

        return 0;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // performClick runs for every event delivered here, not only taps; taps are recognised
        // through the detector and the flags. Views with other ids return false and are left to
        // their own handling.
        switch (v.getId()) {
            case R.id.img_background:
            case R.id.cv_amazon_card_view:
            case R.id.rl_amazon_scroll_reveal:
                v.performClick();
                return mDetector.onTouchEvent(event);
            case R.id.view_get_more:
                isRlAnonymousSingleTapped = true;
                v.performClick();
                return mDetector.onTouchEvent(event);
            case R.id.cv_location_search:
                isSearchLocationSingleTapped = true;
                v.performClick();
                return mDetector.onTouchEvent(event);
        }

        return false;
    }

    /**
     * The decline dialog offers Amazon sign-in again or continuing without Prime; the second
     * choice slides the cards back with resetAmazonCardUI.
     */
    @Override
    public void onLWADecline() {
        com.eldetec.budget.views.dialogs.CustomAlertDialog customAlertDialog =
                new com.eldetec.budget.views.dialogs.CustomAlertDialog();
        DialogData dialogData = new DialogData();
        dialogData.setTitle(AppUtil.getAppContext().getString(R.string.txt_amazon_benefits));
        dialogData.setMessage(AppUtil.getAppContext().getString(R.string.txt_lwa_decline_msg));
        dialogData.setLWAShow(true);
        dialogData.setOnClickLWA(view -> {
            loginWithAmazon();
            customAlertDialog.dismiss();
        });
        dialogData.setOnClickWithoutPrime(view -> {
            resetAmazonCardUI();
            customAlertDialog.dismiss();
        });
        customAlertDialog.setCustomDialogData(dialogData);
        customAlertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    private void callIMSStatusService() {
        // Progress is shown with false, as in the contact update; offline no request is sent.
        if (mHomeActivity.isNetworkAvailable()) {
            mHomeView.showProgress(false);
            startRequest(new IMSStatusService(this));
        }
    }

    /**
     * A transport failure only dismisses progress, with no dialog or tracking.
     */
    @Override
    public void onFailureResponse(Throwable throwable) {
        mHomeView.dismissProgress();
    }

    /**
     * Signed-in or recognized users with cached reservations request offers, which open the
     * get-more screen on success; everyone else gets the get-more modal. Each path tracks its own
     * action name.
     */
    private void onGetMoreBannerClicked() {
        if (AppUtil.isUserAuthOrRecognized()) {
            if (RetrieveReservationResponse.getRetrieveReservationResponse() != null &&
                    !UIUtil.isEmptyList(RetrieveReservationResponse.getRetrieveReservationResponse()
                            .getReservationDetailsList())) {
                callGetMoreOfferService();
                trackGetMoreEvent("Home_Unlock_Offers");
            } else {
                mHomeView.openGetMoreModal();
                trackGetMoreEvent("Home_Learn_More_Authenticated");
            }
        } else {
            mHomeView.openGetMoreModal();
            trackGetMoreEvent("Home_Learn_More");
        }
    }

    private void trackGetMoreEvent(String action) {
        GATracker.getInstance().trackEvent("GetMore",
                "Click", action);
    }

    private void callGetMoreOfferService() {
        if (mHomeActivity.isNetworkAvailable()) {
            mHomeView.showProgress(true);
            startRequest(new GetMoreOfferService(this));
        }
    }

    /**
     * The banner shows only for US/CA clients with get-more enabled; this runs on resume and again
     * after the status response.
     */
    private void updateGetMoreUI() {
        if (AppUtil.isClientCountryUSCA() && AppUtil.isGetMoreEnable()) {
            mViewGetMore.setVisibility(View.VISIBLE);
        } else {
            mViewGetMore.setVisibility(View.GONE);
        }
    }

    /**
     * Only for authenticated users. A missing phone or email shows the update variant, which has
     * only the update button; otherwise a due confirmation shows the confirm variant. Stored email
     * and phone are shown when present. Edit opens the account screen; Confirm sends the current
     * values and sets the flag behind the "changes saved" snackbar.
     */
    private void showConfirmDetailDialog() {
        if (AppUtil.isUserAuthenticated()) {
            DialogData dialogData = new DialogData();
            dialogData.setConfirmDetailDialogIcon(R.drawable.ic_alert);
            if (AppUtil.isPhoneNumberNotPresent() || AppUtil.isEmailNotPresent()) {
                dialogData.setConfirmDialogTitle(mHomeActivity.getString(R.string.txt_update_contact_details));
                dialogData.setConfirmDialogMessage(mHomeActivity.getString(R.string.txt_message_update_details));
                dialogData.setDetailsNegativeButtonTxt(mHomeActivity.getString(R.string.txt_update_contact_details_btn));
            } else if (AppUtil.isConfirmContactInfo()) {
                dialogData.setConfirmDialogTitle(mHomeActivity.getString(R.string.txt_confirm_details_title));
                dialogData.setConfirmDialogMessage(mHomeActivity.getString(R.string.txt_confirm_details_message));
                dialogData.setDetailsNegativeButtonTxt(mHomeActivity.getString(R.string.txt_edit));
                dialogData.setDetailPositiveButtonTxt(mHomeActivity.getString(R.string.txt_btn_confirm));
            }

            String emailId = AppUtil.getEmailId();
            if (!TextUtils.isEmpty(emailId)) {
                dialogData.setmEmailId(emailId);
            }

            String phoneNumber = AppUtil.getPhoneNumber();
            if (!TextUtils.isEmpty(phoneNumber)) {
                dialogData.setmPhoneNumber(phoneNumber);
            }

            dialogData.setCancelable(true);
            dialogData.setShowConfirmDetails(true);
            dialogData.setOnDetailNegativeButtonClick(v -> {
                openEditAccountScreen();
                alertDialog.dismiss();
                trackContactDetailDialog("Data_AccountManagement_UpdateContact_Click");
            });

            dialogData.setOnDetailPositiveButtonClick(v -> {
                callUpdateContactDetailsService(AppUtil.getEmailId(),
                        AppUtil.getPhoneNumber());
                alertDialog.dismiss();
                BoolUtils.setConfirmDialogClicked(true);
                trackContactDetailDialog("Data_AccountManagement_Confirm_Contact_Click");
            });
            // The button lambdas read alertDialog only when clicked, after this assignment, so
            // they dismiss this dialog.
            alertDialog = UIUtil.getAlertDialog(mHomeActivity, dialogData);
            trackContactDetailDialog("Success_AccountManagement_ContactInfo_Popup");
        }
    }

    /**
     * Dimensions are built only for the popup event: both 78 and 129 are "Y" when AppUtil reports
     * a phone number present. Click events go out without dimensions.
     */
    private void trackContactDetailDialog(String eventName) {
        SparseArray<String> dimensions = null;
        if (eventName.equalsIgnoreCase("Success_AccountManagement_ContactInfo_Popup")) {
            dimensions = new SparseArray<>();
            dimensions.put(78,
                    AppUtil.isPhoneNumberNotPresent() ? "N" :
                            "Y");
            dimensions.put(129,
                    !AppUtil.isPhoneNumberNotPresent() ? "Y" : "N");
        }

        GATracker.getInstance().trackEventWithScreen("Home",
                "Customer Profile Events",
                eventName, AppUtil.getMembershipId(), dimensions);
    }

    private void callUpdateContactDetailsService(String emailId, String phone) {
        mHomeView.showProgress(false);
        // Enhanced profiles send one-element JSON arrays for email and phone; otherwise a Customer
        // with one email and one phone number is sent. Both use the ADD_PHONE_EMAIL update type.
        if (AppUtil.showEnhancedProfile()) {
            final JsonArray emailInfo = getContactRequest("email", emailId);
            final JsonArray phoneInfo = getContactRequest("phoneNumber", phone);
            final ProfileRequestEP profileRequestEP = new ProfileRequestEP(emailInfo, phoneInfo);
            profileRequestEP.setUpdateContactInfo(true);
            startRequest(new ProfileUpdateService(profileRequestEP, AppUtil.getMembershipId(),
                    AppUtil.getLastName(), this, ProfileUpdateService.UpdateType.ADD_PHONE_EMAIL));
        } else {
            final Customer customer = new Customer();
            final PersonalDetails personalDetails = new PersonalDetails();
            final List<Email> emails = new ArrayList<>();
            final Email email = new Email();
            email.setEmail(emailId);
            emails.add(email);
            personalDetails.setEmails(emails);

            final List<PhoneNumber> phoneNumbers = new ArrayList<>();
            final PhoneNumber phoneNumber = new PhoneNumber();
            phoneNumber.setPhoneNumber(phone);
            phoneNumbers.add(phoneNumber);

            personalDetails.setPhoneNumbers(phoneNumbers);
            personalDetails.setUpdateContactInfo(true);
            customer.setPersonalDetails(personalDetails);

            final ProfileRequest profileRequest = new ProfileRequest(customer);
            startRequest(new ProfileUpdateService(profileRequest, AppUtil.getMembershipId(),
                    AppUtil.getLastName(), this, ProfileUpdateService.UpdateType.ADD_PHONE_EMAIL));
        }
    }

    /**
     * Builds a one-element array holding the value marked primary. A value containing "***", such
     * as a masked "12***89", is sent as UPDATE; any other value is sent as ADD.
     */
    private JsonArray getContactRequest(String key, String value) {
        final JsonArray array = new JsonArray();
        final JsonObject emailJsonObject = new JsonObject();
        emailJsonObject.addProperty(key, value);
        emailJsonObject.addProperty("primary", Boolean.TRUE);
        if (value.contains("***")) {
            emailJsonObject.addProperty("operationType", "UPDATE");
        } else {
            emailJsonObject.addProperty("operationType", "ADD");
        }
        array.add(emailJsonObject);
        return array;
    }
}
