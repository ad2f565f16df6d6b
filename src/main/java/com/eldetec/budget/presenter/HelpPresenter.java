/*
 * Drives a help screen. It builds a list of assistance rows from a country-specific JSON asset and
 * reacts to row taps by dialing, opening web pages or opening other screens. When opened from the
 * My Account or Login screens, it also shows a fingerprint sign-in switch and a logout button.
 * onCreate reads the intent extras and works out whether the user is on rent before initViews
 * builds the list, because the row order and the roadside number depend on that state. Logout runs
 * the Amazon sign-out, a logout request, or both, and every path ends in removeData, which clears
 * the session once and sends the view home.
 */
package com.eldetec.budget.presenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.eldetec.budget.BudgetApp;
import com.eldetec.budget.utils.CustomTypefaceSpan;
import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.budget.views.activities.LocationSearchActivity;
import com.eldetec.budget.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.budget.views.adapters.AssistanceMenuAdapter;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.budget.views.fragments.SettingSubFragment;
import com.eldetec.budget.views.interfaces.IHelpFragmentView;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.ConfigurationInfo;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.LogoutResponse;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ConfigAndContentService;
import com.eldetec.main.network.services.LogoutService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.FingerPrintUtils;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.MockUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.AssistanceData;
import com.eldetec.main.views.models.DialogData;
import com.budget.androidapp.R;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the request listener, the row-click listener, the click handler for close, logout and
 * the learn-more text, and the listener for the fingerprint switch, so all callbacks share the
 * fields below.
 */
public class HelpPresenter extends BaseFragmentPresenter implements IRequestListener, AssistanceMenuAdapter.HelpMenuClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Used both as the log tag and as the fragment tag when showing dialogs.
     */
    private static final String TAG = HelpPresenter.class.getSimpleName();
    private HelpActivity mHelpActivity;
    private IHelpFragmentView mHelpFragmentView;
    private Context mContext;
    /**
     * Filled by setOnRentData only when a rental is found. While it is null, the feedback URL
     * leaves it out and trackGAEvent passes null for index 40.
     */
    private String mRentalAgreementNumber;
    /**
     * Pickup country of the rental. It selects the asset file for the roadside number and fills
     * tracking index 66 when present.
     */
    private String mRentalCountryCode;
    private boolean isOnRent;
    private String mConfirmationNumber;
    private RentalData rentalData;
    /**
     * Assigned only inside the settings branch of initViews, yet changeSwitchState and the error
     * callbacks dereference it.
     */
    private SwitchCompat mFingerprintSwitch;
    /**
     * True while a logout request is in flight, so the error and failure callbacks finish the
     * sign-out instead of treating the error as a failed biometric enable.
     */
    private boolean isLogoutServiceCalled = false;
    /**
     * Set once the sign-out cleanup has run, so a second sign-out callback does not repeat it.
     */
    private boolean isDataRemoved = false;
    /**
     * Appended, URL-encoded, straight after the referer value of the feedback link.
     */
    private String mReferrerScreenName;
    /**
     * Source screen name from the intent. It labels a tracking event and decides whether the
     * settings block and logout button are wired up.
     */
    private String mGAScreenName;

    /**
     * The context is read from the view once and reused for resources, the dialer and starting
     * activities.
     */
    public HelpPresenter(IHelpFragmentView helpFragmentView) {
        super(helpFragmentView);
        this.mHelpFragmentView = helpFragmentView;
        this.mContext = helpFragmentView.getContext();
    }

    /**
     * Order matters here. setOnRentData must run before trackGAEvent, which reads the rental
     * agreement number, and all intent reads must come before initViews, whose list depends on
     * isOnRent and whose settings block depends on mGAScreenName.
     */
    @Override
    public void onCreate(BaseActivity activity, Bundle data, View view) {
        super.onCreate(activity, data, view);
        mHelpActivity = (HelpActivity) activity;
        //Rental data may be passed in when the user is on rent.
        if (mHelpActivity.getIntent().getExtras() != null) {
            rentalData = mHelpActivity.getIntent().getExtras().getParcelable("rentalData");
        }
        if (mHelpActivity.getIntent().hasExtra("KeyConfirmationNumber")) {
            mConfirmationNumber = mHelpActivity.getIntent().getStringExtra("KeyConfirmationNumber");
        }
        if (mHelpActivity.getIntent().hasExtra("KeyReferrerScreenName")) {
            mReferrerScreenName = mHelpActivity.getIntent().getStringExtra("KeyReferrerScreenName");
        }
        setOnRentData();
        GATracker.getInstance().trackScreen("Customer Assistance");
        // The screen view is always tracked; the extra event fires only when the caller named the
        // source screen.
        if (mHelpActivity.getIntent().hasExtra("SCREEN NAME")) {
            mGAScreenName = mHelpActivity.getIntent().getStringExtra("SCREEN NAME");
            trackGAEvent(mGAScreenName);
        }
        initViews(view);
    }

    /**
     * setStatusBarColor only takes effect when the window draws system bar backgrounds and the
     * status bar is not translucent, so both flag changes must precede the color.
     */
    @Override
    public void onResume() {
        super.onResume();
        Window window = mHelpActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.color_black_20));
    }

    /**
     * Index 1 carries the membership id and index 40 the rental agreement number, which is null
     * off rent; the event value is always 1.
     */
    private void trackGAEvent(String screenName) {
        SparseArray<String> dimensions = new SparseArray<>();
        dimensions.put(1, AppUtil.getMembershipId());
        dimensions.put(40, mRentalAgreementNumber);
        GATracker.getInstance().trackEvent("General", "Customer Assistance",
                screenName, 1L, dimensions);
    }

    private void initViews(View view) {
        findView(view, R.id.btn_close).setOnClickListener(this);
        RecyclerView recyclerView = findView(view, R.id.card_recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Built only after onCreate has settled isOnRent and the rental country, which
        // prepareDataList reads.
        List<AssistanceData> dataList = prepareDataList();
        AssistanceMenuAdapter adapter = new AssistanceMenuAdapter(mContext, dataList, this);
        recyclerView.setAdapter(adapter);
        ((TextView) findView(view, R.id.tv_app_version))
                .setText(mHelpActivity.getString(R.string.txt_app_version, AppUtil.getAppVersion()));
        ((TextView) findView(view, R.id.tv_app_legal))
                .setText(mHelpActivity.getString(R.string.txt_avis_budget_group, String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        // Outside the two screens named below, neither view is touched here, so both keep their
        // layout visibility and the switch field stays null.
        View settingsView = findView(view, R.id.settings);
        Button logoutButton = findView(view, R.id.btn_logout);

        //Settings view needs to be displayed only for below two screen
        if (!TextUtils.isEmpty(mGAScreenName) && (mGAScreenName.equalsIgnoreCase("My Account")
                || mGAScreenName.equalsIgnoreCase("Login"))) {
            // checking to check whether device supports fingerprint or not
            settingsView.setVisibility(FingerPrintUtils.isFingerPrintSupported(mContext) && AppUtil.isUserAuthOrRecognized() ? View.VISIBLE : View.GONE);
            TextView textView = (TextView) settingsView.findViewById(R.id.tv_details);
            textView.setOnClickListener(this);
            setSpannableText(textView, mHelpActivity.getString(R.string.txt_fingerprint_details),
                    mHelpActivity.getString(R.string.learn_more_link_android));
            // Starts on only when fingerprint was enabled and either the in-memory touch ID or the
            // stored biometric key exists. changeSwitchState detaches the listener while setting
            // it, so this initial value fires no callback.
            mFingerprintSwitch = findView(view, R.id.sw_details);
            changeSwitchState(PreferenceManager.getBoolean("isfingerprint", false) && !(TextUtils.isEmpty(AppUtil.getUserTouchID())
                    && TextUtils.isEmpty(PreferenceManager.getString("bioMetricKey"))));
            mFingerprintSwitch.setOnCheckedChangeListener(this);
            logoutButton.setOnClickListener(this);

            // Shown for an authenticated or recognized user, or after an Amazon login, since
            // logoutApp handles both.
            if (AppUtil.isUserAuthOrRecognized() || AppUtil.isLoginWithAmazon()) {
                logoutButton.setVisibility(View.VISIBLE);
            } else {
                logoutButton.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Renders textOne in black with normal style, then appends textTwo with a leading space in the
     * primary dark color and a bold font from the assets. For example, "Use fingerprint." plus
     * "Learn more" gives "Use fingerprint. Learn more" with only the last 11 characters styled.
     */
    private void setSpannableText(TextView textView, String textOne, String textTwo) {
        Spannable spannable = new SpannableString(textOne);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_black))
                , 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, textOne.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);

        // The font is loaded from the assets on every call.
        Typeface typeface = Typeface.createFromAsset(mHelpActivity.getAssets(), "fonts/NunitoSans_Bold.ttf");
        CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", typeface);
        Spannable spannable1 = new SpannableString(" " + textTwo);
        spannable1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorPrimaryDark))
                , 0, spannable1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // EXCLUSIVE_INCLUSIVE makes text later inserted at the span's end also take the bold font.
        spannable1.setSpan(customTypefaceSpan, 0, spannable1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.append(spannable1);
    }

    /**
     * Opened by tapping the details text. The dialog can be dismissed by back or outside touch,
     * and its single button dismisses it too.
     */
    private void showLearnMoreDialog() {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(mContext.getResources().getString(R.string.txt_fingerprint_title));
        dialogData.setIcon(R.drawable.ic_fingerprint);
        dialogData.setMessage(mContext.getResources().getString(R.string.txt_fingerprint_msg));
        dialogData.setPositiveBtnText(mContext.getResources().getString(R.string.txt_btn_ok));
        dialogData.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customAlertDialog.dismiss();
            }
        });
        customAlertDialog.setCustomDialogData(dialogData);
        customAlertDialog.show(mHelpActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * A rentalData intent extra wins. Otherwise the first rental of the cached current-rentals
     * response is used, and a missing or empty list leaves the user off rent.
     */
    private void setOnRentData() {
        if (rentalData == null) {
            RetrieveCurrentRentalsResponse currentRentalsResponse = RetrieveCurrentRentalsResponse
                    .getRetrieveCurrentRentalsResponse();
            if (currentRentalsResponse != null && currentRentalsResponse.getRentals() != null && !currentRentalsResponse.getRentals().isEmpty()) {
                rentalData = currentRentalsResponse.getRentals().get(0);
            }
        }

        if (rentalData != null) {
            isOnRent = true;
            // Assumes the rental has details and a pickup address; both are dereferenced without
            // null checks.
            mRentalAgreementNumber = rentalData.getDetails().getRentalAgreementNumber();
            mRentalCountryCode = rentalData.getPickupLocation().getAddress().getCountryCode();
        } else {
            isOnRent = false;
        }
    }

    @Override
    public void onHelpMenuItemClick(AssistanceData assistanceData) {
        String key = assistanceData.getCallKey();
        track(assistanceData);
        switch(key) {
            case "Legal" :
                mHelpActivity.replaceFragment(new SettingSubFragment());
                break;

            case "BillingInquiry" :
            case "GeneralInquiry" :
            case "MakeReservation" :
            case "RoadsideAssistance" :
                // Dials the row's number. For the roadside row while on rent, prepareDataList has
                // already replaced it with the pickup country's number.
                UIUtil.openDialerScreen(mContext, assistanceData.getCallNumber());
                break;

            case "PrivacyNotice":
                // The privacy page is chosen by the user's country of residence, not by the rental
                // country.
                openUrl(UIUtil.getPrivacyTermsURL(AppUtil.getCountryCodeOfResidence()));
                GATracker.getInstance().trackScreen("Privacy Notice");
                break;

            case "SearchAvisLocations":
                Intent intent = new Intent(mContext, LocationSearchActivity.class);
                // The extra tells the location search it was opened from help.
                intent.putExtra("isFromHelpSearch", true);
                mContext.startActivity(intent);
                break;

            case "CCPA":
                openUrl("https://www.budget.com/en/legal-documents/privacy-notice##pyourcaliforniaprivacyrightsp");
                break;
            case "RateTheAvisApp":
                // Opens the app's store listing. The catch covers devices with no app for the
                // market scheme, and then the tap only logs.
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.budget.androidapp"));
                try {
                    mHelpActivity.startActivity(intent1);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
                break;
            case "LeaveFeedback":
                // Opens the feedback link built by the method below.
                openUrl(getOpinionLabURL(assistanceData));
                break;

            case "EnrollInAvisForBusiness":
                openEnrollForSmallBusinessUrl(assistanceData.getUrl());
                break;
        }
    }

    /**
     * Joins the row's base URL and referrer, then adds pipe-separated fields, each only when
     * non-empty. For example, base B, referrer R, screen "My Account", version V and membership M
     * give "B&referer=RMy%20Account&custom_var=Ver=V|WizNum=M", followed by any rental,
     * confirmation, device and replay parts.
     */
    private String getOpinionLabURL(AssistanceData assistanceData) {
        String opinionLabURL = assistanceData.getOpinionLabURL();
        String opinionLabReferrerURL = assistanceData.getOpinionLabReferrerURL();
        StringBuilder builder = new StringBuilder();
        builder.append(opinionLabURL).append("&referer=").append(opinionLabReferrerURL);
        builder.append(!TextUtils.isEmpty(mReferrerScreenName) ? Uri.encode(mReferrerScreenName) : "");
        builder.append("&custom_var=Ver=").append(Uri.encode(AppUtil.getAppVersion()));

        String membershipId = AppUtil.getMembershipId();
        if (!TextUtils.isEmpty(membershipId)) {
            builder.append("|WizNum=").append(membershipId);
        }
        if (!TextUtils.isEmpty(mRentalAgreementNumber)) {
            builder.append("|raNum=").append(mRentalAgreementNumber);
        }
        if (!TextUtils.isEmpty(mConfirmationNumber)) {
            builder.append("|confNum=").append(mConfirmationNumber);
        }

        if (!TextUtils.isEmpty(AppUtil.getDeviceId())) {
            builder.append("|deviceId=").append(AppUtil.getDeviceId());
        }

        if (!TextUtils.isEmpty(BudgetApp.getQuantumUrl())) {
            builder.append("|QMReplayURL= ").append(Uri.encode(BudgetApp.getQuantumUrl()));
        }
        LogUtil.e("Budget QM Replay URL", builder.toString());
        return builder.toString();
    }

    /**
     * Every web link opens inside the in-app web view activity, which reads the URL from this
     * extra.
     */
    private void openUrl(String url) {
        Intent intentWebView = new Intent(mHelpActivity, TermsConditionsWebViewActivity.class);
        intentWebView.putExtra("EXPRESS_CONSENT_URL", url);
        mHelpActivity.startActivity(intentWebView);
    }

    /**
     * Like openUrl, but it adds a toolbar title and starts the activity only when the intent
     * resolves, so a non-resolving intent is silently ignored.
     */
    private void openEnrollForSmallBusinessUrl(String url) {
        Intent intentWebView = new Intent(mHelpActivity, TermsConditionsWebViewActivity.class);
        intentWebView.putExtra("toolbarTitle",mHelpActivity.getString(R.string.txt_enroll_for_avis_business));
        intentWebView.putExtra("EXPRESS_CONSENT_URL", url);
        if (intentWebView.resolveActivity(mHelpActivity.getPackageManager()) != null){
            mHelpActivity.startActivity(intentWebView);
        }
    }

    @Override
    public void onClick(View v) {
        // The three views share this handler and are told apart by id.
        int id = v.getId();
        if (id == R.id.btn_logout) {
            logoutApp();
        } else if (id == R.id.btn_close) {
            mHelpActivity.finish();
        } else if(id == R.id.tv_details) {
            showLearnMoreDialog();
        }
    }

    /**
     * On rent, the roadside row's number is swapped for the pickup country's number. Off rent, the
     * reservation row moves to index 2, so rows A, B, C, MakeReservation become A, B,
     * MakeReservation, C. Breaking right after changing the list stops the iterator before it
     * could throw ConcurrentModificationException.
     */
    private List<AssistanceData> prepareDataList() {
        // The list file follows the client locale country, while the roadside number follows the
        // rental's pickup country.
        List<AssistanceData> assistanceDataList = getCustomerAssistanceData(AppUtil.getClientLocaleCountryCode());

        for (Iterator<AssistanceData> iterator = assistanceDataList.iterator(); iterator.hasNext(); ) {
            AssistanceData assistanceData = iterator.next();

            if (isOnRent) {
                if ("RoadsideAssistance".equalsIgnoreCase(assistanceData.getCallKey())) {
                    String roadsideAssistanceNumber = getRoadsideAssistanceNumber(mRentalCountryCode);
                    assistanceData.setCallNumber(roadsideAssistanceNumber);
                    break;
                }
            } else {
                //Make Reservation row is moved to the third position if user is not on rent.
                if ("MakeReservation".equalsIgnoreCase(assistanceData.getCallKey())) {
                    iterator.remove();
                    // Needs at least two other rows, because add(2) on a shorter list throws
                    // IndexOutOfBoundsException.
                    assistanceDataList.add(2, assistanceData);
                    break;
                }
            }
        }
        return assistanceDataList;
    }

    /**
     * An empty or unlisted code falls back to the US file; for example, "NZ" reads
     * data/CallNZ.json and "GB" reads data/CallUS.json. The Gson TypeToken keeps the
     * List<AssistanceData> element type for deserialization.
     */
    private List<AssistanceData> getCustomerAssistanceData(String countryCode) {
        String fileName = "data/CallUS.json";
        if (!TextUtils.isEmpty(countryCode)) {
            switch (countryCode) {
                case "CA":
                    fileName = "data/CallCA.json";
                    break;
                case "US":
                    fileName = "data/CallUS.json";
                    break;
                case "AU":
                    fileName = "data/CallAU.json";
                    break;
                case "NZ":
                    fileName = "data/CallNZ.json";
                    break;
            }
        }
        return MockUtil.getMockResponse(fileName, new TypeToken<List<AssistanceData>>() {
                }.getType());
    }

    /**
     * Reads the whole list for the given country and returns the first roadside row's number, or
     * "" when the file has no such row.
     */
    private String getRoadsideAssistanceNumber(String countryCode) {
        List<AssistanceData> dataList = getCustomerAssistanceData(countryCode);
        for (AssistanceData data : dataList) {
            if ("RoadsideAssistance".equalsIgnoreCase(data.getCallKey())) {
                return data.getCallNumber();
            }
        }
        return "";
    }

    /**
     * Category is "Customer Service", or "Legal" for the TrustyPrivacyPolicy key. Index 66 falls
     * back to the client locale country when there is no rental country, so it is always set.
     */
    private void track(AssistanceData assistanceData) {
        String eventCategory = "Customer Service";
        if (assistanceData.getCallKey().equalsIgnoreCase("TrustyPrivacyPolicy")) {
            eventCategory = "Legal";
        }
        String membershipId = AppUtil.getMembershipId();
        SparseArray<String> dimensions = new SparseArray<>();
        if (membershipId != null) {
            dimensions.put(1, membershipId);
        }
        if (mRentalAgreementNumber != null) {
            dimensions.put(40, mRentalAgreementNumber);
        }
        if (!TextUtils.isEmpty(mRentalCountryCode)) {
            dimensions.put(66, mRentalCountryCode);
        }else {
            dimensions.put(66, AppUtil.getClientLocaleCountryCode());
        }
        String tierType = "Anonymous";

        // Anonymous unless the user is authenticated or recognized; then Preferred when the
        // membership details say so, otherwise the standard tier, including when details are
        // missing.
        if (AppUtil.isUserAuthOrRecognized()) {
            MembershipDetails details = UserPreferences.getMemberShipDetails();
            if (details != null && details.getPreferredMember()) {
                tierType = "Preferred";
            } else {
                tierType = "My Avis";
            }
        }

        // Enrollment taps go under "Exit links" with a label such as "Login-" plus the row URL,
        // instead of the tier label.
        if(assistanceData.getCallKey().equalsIgnoreCase("EnrollInAvisForBusiness")) {
            StringBuilder gaEvent = new StringBuilder();
            if(!TextUtils.isEmpty(mGAScreenName)) {
                gaEvent.append(mGAScreenName).append("-");
            }
            gaEvent.append(assistanceData.getUrl());
            GATracker.getInstance().trackEvent("Exit links", assistanceData.getGaEvent(), gaEvent.toString(), 1L, dimensions);
        } else {
            GATracker.getInstance().trackEvent(eventCategory, assistanceData.getGaEvent(), tierType, 1L, dimensions);
        }
    }

    /**
     * Method used logout the app by clearing memory variables and preference. First app signout from Amazon Account
     * then from Avis Account.
     */
    private void logoutApp() {
        // Only the first partner entry is checked for a linked profile.
        Customer customer = UserPreferences.getInstance().getCustomer();
        // With an Amazon login, only the Amazon sign-out runs and no logout request is sent. For a
        // linked first partner profile both run, and each path ends in removeData, which runs only
        // once.
        if (AppUtil.isLoginWithAmazon()) {
            logoutThroughAmazon();
        } else if (customer != null && customer.getPartnerInfoList() != null && !customer.getPartnerInfoList().isEmpty() && customer.getPartnerInfoList().get(0).isLinkedProfile()) {
            logoutThroughAmazon();
            sendLogoutRequest();
        } else {
            sendLogoutRequest();

        }
    }

    /**
     * Method used to sign out from the Amazon account.
     */
    private void logoutThroughAmazon() {
        // Success and error are handled alike: the Amazon login flag and cached customer are
        // cleared and removeData runs, so a failed remote sign-out still signs the user out
        // locally. Both post to the UI thread because removeData ends by driving the view.
        AuthorizationManager.signOut(mHelpActivity, new Listener<Void, AuthError>() {

            @Override
            public void onSuccess(Void result) {
                mHelpActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        AppConstants.IS_AMAZON_LOGIN = false;
                        CustomerProfileData.getInstance().setCustomer(null);
                        removeData();

                    }
                });
            }

            @Override
            public void onError(AuthError error) {
                mHelpActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        AppConstants.IS_AMAZON_LOGIN = false;
                        CustomerProfileData.getInstance().setCustomer(null);
                        removeData();

                    }
                });
            }
        });
    }

    /**
     * The flag is set before the request starts so the shared callbacks know they belong to
     * logout. The progress view gets this presenter, whose onCancelRequest clears the flag.
     */
    private void sendLogoutRequest() {
        isLogoutServiceCalled = true;
        mHelpFragmentView.showProgress(true, this);
        startRequest(new LogoutService(this));
    }

    @Override
    public void onCancelRequest() {
        isLogoutServiceCalled = false;
        cancelRequest();
    }

    @Override
    public void onSuccessResponse(Object data) {
        if (data != null) {
            if (data instanceof LogoutResponse) {
                removeData();
                return;
            } else if (data instanceof ConfigurationInfo) {
                ConfigurationInfo configurationInfo = (ConfigurationInfo) data;
                if (configurationInfo.getContent() != null) {
                    PreferenceManager.putString("copyright", configurationInfo.getContent().getCopyrightNotice());
                    PreferenceManager.putLong("configurationUpdateTime", Calendar.getInstance().getTimeInMillis());
                    startRequest(new ConfigAndContentService(configurationInfo.getContent().getConfigurationURL()));
                }
            }
        }
        mHelpFragmentView.dismissProgress();
    }

    @Override
    public void onErrorResponse(Object data) {
        // During logout, any error still completes the local sign-out.
        if (isLogoutServiceCalled) {
            isLogoutServiceCalled = false;
            removeData();
        } else {
            mHelpFragmentView.dismissProgress();
            // Otherwise the error is taken as a failed biometric enable: data is cast to
            // ResponseInfo, the switch is reset to off, and the error code and message go to
            // indices 29 and 49.
            if (data != null) {
                super.onErrorResponse(data);
                changeSwitchState(false);
                ResponseInfo responseInfo = (ResponseInfo) data;
                SparseArray<String> sparseArray = new SparseArray<>();
                sparseArray.put(29, String.valueOf(responseInfo.getErrorCode()));
                sparseArray.put(49, responseInfo.getErrorMessage());
                GATracker.getInstance().trackEvent("Settings"
                        , "Biometric", "Enable Failed", 1L, sparseArray);
            }
        }
    }

    @Override
    public void onFailureResponse(Throwable data) {
        // As in onErrorResponse, a failure during logout still clears local data; any other
        // failure resets the switch to off.
        if (isLogoutServiceCalled) {
            isLogoutServiceCalled = false;
            removeData();
        } else {
            mHelpFragmentView.dismissProgress();
            super.onFailureResponse(data);
            changeSwitchState(false);
        }
    }

    /**
     * Remove saved data from preference and app level variables using static reference.
     */
    private void removeData() {
        if (isDataRemoved)
            return;
        isDataRemoved = true;
        // keep membership id and biometric key only when the user chose to stay signed in
        if (!PreferenceManager.getBoolean("KEEP_ME_SIGNED_IN", false)) {
            PreferenceManager.removeValue("bioMetricKey");
            PreferenceManager.removeValue("membershipIdKey");
        } else {
            // The membership id and touch ID are rewritten from the live session before the
            // profile data below is cleared.
            PreferenceManager.putString("membershipIdKey", AppUtil.getMembershipId());
            if (!TextUtils.isEmpty(AppUtil.getUserTouchID())) {
                PreferenceManager.putString("bioMetricKey", AppUtil.getUserTouchID());
            }
        }
        // clear all stored data locally
        AppUtil.removeProfileData();
        CustomerProfileData.getInstance().setCustomer(null);
        RetrievePastRentalsResponse.setRetrievePastRentalsResponse(null);
        RetrieveReservationResponse.setRetrieveReservationResponse(null);
        RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(null);
        RetrieveCurrentRentalsResponse.setRentalData(null);
        PreferenceManager.removeValue("recentReservations");
        PreferenceManager.removeValue("MakeModelDetails");
        PreferenceManager.removeValue("FavoriteLocation");
        // These flags are set back to true rather than removed.
        PreferenceManager.putBoolean("viewmycar", true);
        PreferenceManager.putBoolean("presidentClubDialog", true);
        PreferenceManager.putBoolean("notificationDialog", true);
        PreferenceManager.removeValue("CURRENT_DATE");
        PreferenceManager.removeValue("GRACE_PERIOD_DATE");
        BoolUtils.setIsRetrieveResCalledFromHome(false);
        BoolUtils.setIsShowPickUpOnHome(false);
        BoolUtils.setIsShowExpressExitDialog(true);
        BoolUtils.setIsCurrentRentalServiceCalled(false);
        LocalyticsTracker.unRegisterLocalytics();
        UserPreferences.clearCustomerInfo();
        // Navigation and progress dismissal come last, after all state has been cleared.
        mHelpFragmentView.loadHomeScreen();
        mHelpFragmentView.dismissProgress();
    }

    /**
     * Used to change the fingerprint switch state without triggering its listener.
     */
    private void changeSwitchState(boolean isChecked) {
        // Requires mFingerprintSwitch to be set, which only happens in the settings branch of
        // initViews.
        mFingerprintSwitch.setOnCheckedChangeListener(null);
        mFingerprintSwitch.setChecked(isChecked);
        mFingerprintSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // no touch id is stored yet, so ask the user to authenticate first.
            if (TextUtils.isEmpty(AppUtil.getUserTouchID()) && TextUtils.isEmpty(PreferenceManager.getString("bioMetricKey"))) {
                //open password dialog.
                GATracker.getInstance().trackEvent("Settings"
                        , "Biometric", "Touch ID Not Set Up");
                // The switch stays on while the dialog is open; its success, fail and cancel
                // callbacks set the final state.
                showTwoFactorAuthDialog();
            } else {
                PreferenceManager.putBoolean("isfingerprint", true);
                GATracker.getInstance().trackEvent("Settings"
                        , "Biometric", "Prompt for Password");
                GATracker.accountGATracking("Success_AccountManagement_TouchIDOptin");
            }
        } else {
            // switch to off, so remove preference and variable
            PreferenceManager.putBoolean("isfingerprint", false);
            // Turning off clears the preference, the stored key and the in-memory touch ID, so
            // turning on again will require the password dialog.
            PreferenceManager.removeValue("bioMetricKey");
            AppUtil.removeUserTouchID();
            GATracker.getInstance().trackEvent("Settings"
                    , "Biometric", "Disable");
            GATracker.accountGATracking("Success_AccountManagement_TouchIDOptout");
        }
    }

    /**
     * Used to show the password dialog so the user can authenticate before fingerprint login is enabled.
     */
    private void showTwoFactorAuthDialog() {
        final TwoFactorAuthDialog mTwoFactorAuthDialog = new TwoFactorAuthDialog();
        mTwoFactorAuthDialog.setPresenter(this);
        Bundle bundle = new Bundle();
        bundle.putString("pwdDesc", mHelpActivity.getString(R.string.txt_fingerprint_auth));
        bundle.putBoolean("touchIdEnabled", true);
        mTwoFactorAuthDialog.setArguments(bundle);
        mTwoFactorAuthDialog.setView(mHelpFragmentView);
        // The preference and switch are set on before the response is checked, so a null response
        // still leaves fingerprint enabled with no touch ID stored.
        mTwoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object data) {
                // switch to on, updating preference
                changeSwitchState(true);
                GATracker.getInstance().trackEvent("Settings"
                        , "Biometric", "Enable");
                PreferenceManager.putBoolean("isfingerprint", true);
                AuthenticationResponse authenticationResponse = (AuthenticationResponse) data;
                if (authenticationResponse == null) {
                    return;
                }
                if (authenticationResponse.getResponseInfo() != null) {
                    String touchIdKey = authenticationResponse.getResponseInfo().getTouchId();
                    // The touch ID is stored in memory even when empty, but opt-in is tracked only
                    // for a non-empty value.
                    AppUtil.setUserTouchID(touchIdKey);
                    if (!TextUtils.isEmpty(touchIdKey)) {
                        GATracker.accountGATracking("Success_AccountManagement_TouchIDOptin");
                    }
                }
            }

            @Override
            public void onTwoFactorAuthFail(Object data) {
                // A failed password check turns both the switch and the preference off.
                changeSwitchState(false);
                PreferenceManager.putBoolean("isfingerprint", false);
            }
        });
        mTwoFactorAuthDialog.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
            @Override
            public void onCancel() {
                // Cancel resets the switch but leaves the stored isfingerprint preference
                // unchanged.
                changeSwitchState(false);
                GATracker.getInstance().trackEvent("Settings"
                        , "Biometric", "Cancel");
            }
        });
        mTwoFactorAuthDialog.show(mHelpActivity.getSupportFragmentManager(), TAG);
    }
}
