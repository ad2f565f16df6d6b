/*
 * Drives a preferences screen on the home activity: it shows either a sign-in/sign-up prompt or,
 * for an authenticated or recognized user, the preferred vehicle, location, add-ons, coverages and
 * communication switches. onCreate loads the cached profile rules, which decide which sections are
 * visible, then finds and wires the views once. onResume reloads the customer and first card, then
 * fills every section. Toggling a switch or saving a phone number starts a network request; the
 * shared updateType field tells onSuccessResponse which step to run next, so validation, number
 * update and preference update form a chain. A failed request restores the switches from the
 * stored customer data.
 */
package com.eldetec.budget.presenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.BudgetApp;
import com.eldetec.budget.utils.CustomTypefaceSpan;
import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.adapters.PrefsAddonsAdapter;
import com.eldetec.budget.views.adapters.PrefsCoverageAdapter;
import com.eldetec.budget.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.CoverageModel;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.requests.ProfileRequestEP;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CommunicationPreferences;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.MakeModelDetails;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.ProfileRules;
import com.eldetec.main.models.responses.ProfileRulesResponse;
import com.eldetec.main.models.responses.ViewProfile;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.network.services.ValidatePhoneNumberService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.DividerItemDecoration;
import com.eldetec.main.utils.MockUtil;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.CustomAlertDialog;
import com.eldetec.main.views.interfaces.IPreferencesView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.budget.androidapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the click, switch and sign-in button listener for its own views, and as the network
 * callback for every request it starts, so all responses arrive in onSuccessResponse,
 * onErrorResponse or onFailureResponse.
 */
public class PreferencesPresenter extends BaseFragmentPresenter implements CompoundButtonView.ICompoundButtonListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, IRequestListener {
    private static final String TAG = PreferencesPresenter.class.getSimpleName();

    /**
     * Set in onCreate by casting the activity, so the screen must be hosted by a HomeActivity or
     * the cast throws.
     */
    private HomeActivity mHomeActivity;
    private IPreferencesView mPreferencesView;
    /**
     * Decided once in onCreate; it picks which container is initialised, and onResume fills data
     * only in the authenticated case, because the auth views are never found otherwise.
     */
    private boolean isUserAuthenticate;
    /**
     * Reloaded on every onResume; it is the baseline that setPrefsCommData restores switches from
     * and that trackCommunicationPrefOnGA compares new preferences against.
     */
    private Customer mCustomerData;

    //USER PREFERENCES
    private ViewProfile mViewProfile;

    private TextView mTvPrefVehicle;

    private TextView mTvSetUpPrefVehicle;

    private RelativeLayout mRlEditPrefVehicle;

    private TextView mTvPrefVehicleDetail;

    private TextView mTVPrefLocation;

    private TextView mTvSetUpPrefLocation;

    private RelativeLayout mRlEditPrefLocation;

    private TextView mTvPreferredCovLink;

    private TextView mIvEditCoverages;

    private RecyclerView mLlCoveragesLayout;

    private TextView mIvEditAddons;

    private TextView mTvAddonsLink;

    private RecyclerView mLlAddonListContainer;

    private TextView mTvAddPhoneNumberLink;

    private SwitchCompat mSwitchPush;

    private SwitchCompat mSwitchSMS;

    private SwitchCompat mSwitchEmail;

    private SwitchCompat mSwitchReceipt;

    /**
     * True while the latest edit removed characters (count greater than after), so setPhonePattern
     * leaves the text alone and the user can delete hyphens.
     */
    private boolean isBackSpacePressed = false;

    /**
     * Set just before setPhonePattern calls setText, so the nested afterTextChanged triggered by
     * that setText only clears the flag instead of formatting again.
     */
    private boolean isEditedFlag = false;

    /**
     * Number typed in the add-number dialog, kept here because it is only sent for update after
     * the asynchronous validation succeeds.
     */
    private String  phnNumber;

    /**
     * Distance of the cursor from the end of the text before an edit; setPhonePattern subtracts it
     * from the new length to put the cursor back at the same position relative to the end.
     */
    private int cursorComplement;

    /**
     * Source of the coverage list used only when no profile rules are available.
     */
    private CoverageModel mCoverageModel;

    /**
     * Shared between the request starters and onSuccessResponse: VALIDATE_PREFERENCE_ADD_NUMBER
     * leads to a number update, VALIDATE_PREFERENCE_NUMBER to a preference update, and
     * ADD_PH_NUMBER to switching SMS on after the number is saved.
     */
    private ProfileUpdateService.UpdateType updateType;

    public PreferencesPresenter(IPreferencesView iPreferencesView) {
        super(iPreferencesView);
        mPreferencesView = iPreferencesView;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle icicle, View view) {
        super.onCreate(activity, icicle, view);
        mHomeActivity = (HomeActivity) activity;
        // Cached rules win; the bundled mock JSON is read only when nothing is cached.
        ProfileRules profileRules = PreferenceManager.getObject("ProfileRules", ProfileRules.class);
        if(profileRules != null) {
            mViewProfile = profileRules.getViewProfile();
        } else {
            ProfileRulesResponse mockResponse = MockUtil.getMockResponse("data/ProfileRules.json", ProfileRulesResponse.class);
            if(mockResponse.getProfileRules() != null) {
                mViewProfile = mockResponse.getProfileRules().getViewProfile();
            }
        }
        mCoverageModel = new CoverageModel(view.getContext());
        // Views must be initialised here, before onResume, because setUserData writes into the
        // fields these init methods fill.
        isUserAuthenticate = AppUtil.isUserAuthOrRecognized();
        if (isUserAuthenticate) {
            initAuthView(view);
        } else {
            initAnonymousView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The in-memory profile singleton is preferred, and stored user preferences are the
        // fallback; both may be null, in which case every section shows its set-up state.
        mCustomerData = CustomerProfileData.getInstance().getCustomer();
        if(mCustomerData == null) {
            mCustomerData = UserPreferences.getInstance().getCustomer();
        }
        if(mCustomerData != null) {
            // Only the first card is checked; a null or empty card list leaves mCardDetails as it
            // was, and when no customer is found at all the field is not reset either.
            mCardDetails = mCustomerData.getCardDetails() != null && !mCustomerData.getCardDetails().isEmpty() ? mCustomerData.getCardDetails().get(0) : null;
        }
        if (isUserAuthenticate) {
            setUserData();
        }

    }

    /**
     * Shows the prompt container, with primary sign-in and secondary sign-up buttons, and routes
     * their clicks to onPrimaryButtonClick and onSecondaryButtonClick.
     */
    private void initAnonymousView(View view) {
        View mViewAnonymous = findView(view, R.id.view_anonymous);
        mViewAnonymous.setVisibility(View.VISIBLE);
        CompoundButtonView mBtnSignInUp = findView(mViewAnonymous, R.id.btn_signin_signup);
        mBtnSignInUp.setButtonText(R.string.txt_sign_in_caps, R.string.txt_sign_up);
        mBtnSignInUp.setSecondaryBtnBackGround(R.drawable.selector_button_red, R.color.color_white);
        mBtnSignInUp.setListener(this);
    }

    /**
     * Finds each section inside the auth container; the order does not matter because the methods
     * only store views and attach listeners, while the data arrives later in setUserData.
     */
    private void initAuthView(View view) {
        View viewAuthUser = findView(view, R.id.view_authuser);
        viewAuthUser.setVisibility(View.VISIBLE);
        initPrefVehicleView(viewAuthUser);
        initPrefLocView(viewAuthUser);
        initPrefAddOnsView(viewAuthUser);
        initPrefCoveragesView(viewAuthUser);
        initPrefsCommView(viewAuthUser);
    }

    private void initPrefVehicleView(View view) {
        View mViewPrefVehicle = findView(view,R.id.view_preferred_vehicle);
        // The vehicle section is shown only when profile rules exist and allow make and model; the
        // views are still looked up so setPrefVehicleData can write into them safely.
        if(mViewProfile != null && mViewProfile.isMakeModel())
            mViewPrefVehicle.setVisibility(View.VISIBLE);
        else
            mViewPrefVehicle.setVisibility(View.GONE);

        // Tapping the filled row opens the vehicle editor in edit mode, while the set-up link
        // below opens it in set-up mode; onClick tells the two apart by view id.
        mRlEditPrefVehicle = findView(mViewPrefVehicle, R.id.rl_pref_vehicle);
        mRlEditPrefVehicle.setOnClickListener(this);

        mTvSetUpPrefVehicle = findView(mViewPrefVehicle, R.id.tv_setup_preferred_vehicle);
        mTvSetUpPrefVehicle.setOnClickListener(this);

        mTvPrefVehicle = findView(mViewPrefVehicle, R.id.tv_preferred_vehicle_val);
        mTvPrefVehicleDetail = findView(mViewPrefVehicle, R.id.tv_preferred_vehicle_val_more);
    }

    private void initPrefLocView(View view) {
        View mViewPrefLoc = findView(view, R.id.view_pref_location);
        // The set-up link and the filled row share this presenter as click listener;
        // setPrefLocationData shows exactly one of them.
        mTvSetUpPrefLocation = findView(mViewPrefLoc, R.id.tv_pref_location_link);
        mTvSetUpPrefLocation.setOnClickListener(this);

        mRlEditPrefLocation = findView(mViewPrefLoc, R.id.rl_pref_loc);
        mRlEditPrefLocation.setOnClickListener(this);
        mTVPrefLocation = findView(mViewPrefLoc, R.id.tv_pref_location_val);
    }

    private void initPrefCoveragesView(View view) {
        View mViewPrefCoverages = findView(view,R.id.view_pref_coverages);
        // Edit icon and set-up link both open the coverage editor, with different KEY_COV_PREF
        // codes chosen in onClick.
        mIvEditCoverages = findView(mViewPrefCoverages, R.id.iv_edit_coverages);
        mIvEditCoverages.setOnClickListener(this);
        mTvPreferredCovLink = findView(mViewPrefCoverages, R.id.tv_protection_coverages_link);
        mTvPreferredCovLink.setOnClickListener(this);
        mLlCoveragesLayout = findView(mViewPrefCoverages, R.id.ll_list_container);
    }

    private void initPrefAddOnsView(View view) {
        View mViewAddOns = findView(view,R.id.view_pref_add_ons);
        // Same pattern as coverages: the link is for setting up, the icon for editing, and
        // setPrefAddOnsData decides which is visible.
        mTvAddonsLink = findView(mViewAddOns, R.id.tv_pref_add_ons_link);
        mTvAddonsLink.setOnClickListener(this);

        mIvEditAddons = findView(mViewAddOns, R.id.iv_edit_preferred_add_ons);
        mIvEditAddons.setOnClickListener(this);
        mLlAddonListContainer = findView(mViewAddOns, R.id.ll_addon_list);
    }


    private void initPrefsCommView(View view) {
        View viewPrefsComm = findView(view,R.id.view_prefs_communication);
        // The terms sentence is built as spans so only its trailing part is a clickable link that
        // opens the terms dialog.
        TextView mTvSmsTerms = findView(view, R.id.tv_sms_desc_terms);
        setSpannableText(mTvSmsTerms, mHomeActivity.getString(R.string.txt_sms_desc_terms_conditions),
                mHomeActivity.getString(R.string.txt_terms_and_cond));

        mTvAddPhoneNumberLink = findView(view, R.id.tv_add_phone_number_link);
        mTvAddPhoneNumberLink.setOnClickListener(this);

        mSwitchPush = findView(viewPrefsComm, R.id.sw_push);

        RelativeLayout mRlSMS = findView(viewPrefsComm, R.id.rl_sms);
        // Without rules allowing SMS preference the SMS row and its separator are hidden, but
        // mSwitchSMS is still found so the other switch methods can use it.
        if(mViewProfile != null && mViewProfile.isSmsPreference())
            mRlSMS.setVisibility(View.VISIBLE);
        else {
            mRlSMS.setVisibility(View.GONE);
            findView(viewPrefsComm, R.id.sms_separator).setVisibility(View.GONE);
        }


        TextViewWithInfoIcon mTvSms = findView(viewPrefsComm, R.id.tv_sms);
        mTvSms.setText(mHomeActivity.getString(R.string.txt_sms_notifications) + " [img src=ic_info/]",R.style.Heading_Medium_Blue);
        // Tapping the info icon opens a popup titled with the SMS label at the tap coordinates.
        mTvSms.setonInfoIconClickListener((view1, infoView, posX, posY) -> {
            ViewMoreInfo.moreInfoScreen(mHomeActivity, mHomeActivity.getString(R.string.txt_sms_notifications), mHomeActivity.getString(R.string.txt_sms_more_info),
                    infoView, posX, posY);
        });
        mSwitchSMS = findView(viewPrefsComm, R.id.sw_sms);
        mSwitchEmail = findView(viewPrefsComm, R.id.sw_email);
        View emailSeparator = findView(viewPrefsComm, R.id.email_separator);
        RelativeLayout mRlReceipts = findView(viewPrefsComm, R.id.rl_receipt);
        // The receipt row and the separator above it appear only when rules allow e-receipt and
        // the stored country is neither US nor CA; sendUpdateCommunicationPrefsRequest applies the
        // same country test and sends null for the receipt in US or CA.
        if(mViewProfile != null && mViewProfile.iseReceipt() && !AppUtil.isCountryUSOrCA(AppUtil.getCCRFromPreference())) {
            mRlReceipts.setVisibility(View.VISIBLE);
            emailSeparator.setVisibility(View.VISIBLE);
        } else {
            mRlReceipts.setVisibility(View.GONE);
            emailSeparator.setVisibility(View.GONE);
        }
        mSwitchReceipt = findView(viewPrefsComm, R.id.sw_receipt);
    }

    /**
     * Listeners are detached while switches are set from code so that setChecked does not fire
     * onCheckedChanged and send an update request; callers must re-attach them afterwards.
     */
    private void setSwitchChangedListener(boolean flag) {
        if (flag) {
            mSwitchPush.setOnCheckedChangeListener(this);
            mSwitchSMS.setOnCheckedChangeListener(this);
            mSwitchEmail.setOnCheckedChangeListener(this);
            mSwitchReceipt.setOnCheckedChangeListener(this);
        } else {
            mSwitchPush.setOnCheckedChangeListener(null);
            mSwitchSMS.setOnCheckedChangeListener(null);
            mSwitchEmail.setOnCheckedChangeListener(null);
            mSwitchReceipt.setOnCheckedChangeListener(null);
        }
    }


    /**
     * Fills every section from the current data, then either locks the switches or re-attaches
     * their listeners depending on the card state read in onResume.
     */
    private void setUserData() {
        setPrefVehicleData();
        setPrefLocationData();
        setPrefAddOnsData();
        setCoveragesAndProtections();
        setPrefsCommData();

        //Disable the switches when the credit card is expired
        if(isCreditCardExpired()){
            // Listeners stay detached and the switches stop taking taps, so nothing can send a
            // request while the card is expired; setPrefsCommData above briefly attaches them,
            // which is why detaching happens after it.
            setSwitchChangedListener(false);
            disableClick();
        }else
        setSwitchChangedListener(true);
    }

    private void setPrefVehicleData() {
        // The stored list is read under a generic type token so the JSON comes back as a list of
        // MakeModelDetails; only its first entry is shown.
        List<MakeModelDetails> mMakeModelDetailsList = PreferenceManager.getObject("MakeModelDetails", new TypeToken<List<MakeModelDetails>>() {
        }.getType());
        MakeModelDetails mMakeModelDetails = null;
        if(mMakeModelDetailsList != null) {
            mMakeModelDetails = mMakeModelDetailsList.get(0);
        }

        // A make-model code is what marks a vehicle as set; descriptions that are empty or null
        // are shown as blank text rather than hiding the row.
        if (mMakeModelDetails != null && mMakeModelDetails.getMakeModelCode() != null) {
            mTvSetUpPrefVehicle.setVisibility(View.GONE);
            mRlEditPrefVehicle.setVisibility(View.VISIBLE);
            mTvPrefVehicle.setText(!TextUtils.isEmpty(mMakeModelDetails.getMakeModelDescription()) ? mMakeModelDetails.getMakeModelDescription() : "");
            mTvPrefVehicleDetail.setText(!TextUtils.isEmpty(mMakeModelDetails.getCarClassDescription()) ? mMakeModelDetails.getCarClassDescription() : "");

        } else {
            mRlEditPrefVehicle.setVisibility(View.GONE);
            mTvSetUpPrefVehicle.setVisibility(View.VISIBLE);
        }
    }

    private void setPrefLocationData() {
        // A location counts as set only if its name is non-empty; any null along the chain or an
        // empty name falls through to the set-up link.
        if (mCustomerData != null && mCustomerData.getTravelPreferences() != null &&
                mCustomerData.getTravelPreferences().getFavouriteLocation() != null) {
            LocationDetails locationDetails = mCustomerData.getTravelPreferences().getFavouriteLocation();
            if (!TextUtils.isEmpty(locationDetails.getName())) {
                mTVPrefLocation.setText(locationDetails.getName());
                mRlEditPrefLocation.setVisibility(View.VISIBLE);
                mTvSetUpPrefLocation.setVisibility(View.GONE);
                return;
            }
        }
        mRlEditPrefLocation.setVisibility(View.GONE);
        mTvSetUpPrefLocation.setVisibility(View.VISIBLE);
    }

    private void setPrefsCommData() {
        if (mCustomerData != null) {
            CommunicationPreferences mCommunicationPreferences = mCustomerData.getCommunicationPreferences();
            if (mCommunicationPreferences != null) {
                // Listeners come off around the setChecked calls so restoring saved values,
                // including after an error, does not trigger new update requests.
                setSwitchChangedListener(false);
                mSwitchPush.setChecked(mCommunicationPreferences.getOptedInPush());
                mSwitchSMS.setChecked(mCommunicationPreferences.getOptedInSMS());
                mSwitchEmail.setChecked(mCommunicationPreferences.getOptedInEmailPromotions());
                mSwitchReceipt.setChecked(mCommunicationPreferences.getOptedInEreceipt());
                setSwitchChangedListener(true);
            }
        }
    }

    /**
     * Called on every resume, so it builds a new adapter each time with the current list.
     */
    private void setCoveragesAndProtections() {

        List<CoveragesDetails> mCoveragesAndProtectionList;
        mCoveragesAndProtectionList = getCoveragesList();
        if (!mCoveragesAndProtectionList.isEmpty()) {
            mLlCoveragesLayout.setVisibility(View.VISIBLE);
            mIvEditCoverages.setVisibility(View.VISIBLE);
            mTvPreferredCovLink.setVisibility(View.GONE);
            PrefsCoverageAdapter mCoveragesAdapter = new PrefsCoverageAdapter(mHomeActivity, mCoveragesAndProtectionList);
            // Vertical scrolling is turned off so the list does not scroll on its own inside its
            // parent.
            mLlCoveragesLayout.setLayoutManager(new LinearLayoutManager(mHomeActivity) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // The divider is added only the first time; without this check each resume would stack
            // another divider on every row.
            if (mLlCoveragesLayout.getItemDecorationCount() == 0) {
                mLlCoveragesLayout.addItemDecoration(new DividerItemDecoration(mHomeActivity));
            }
            mLlCoveragesLayout.setAdapter(mCoveragesAdapter);

        } else {
            mIvEditCoverages.setVisibility(View.GONE);
            mLlCoveragesLayout.setVisibility(View.GONE);
            mTvPreferredCovLink.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns an empty list when profile rules exist but carry no coverages, which makes the
     * section show its set-up link.
     */
    private List<CoveragesDetails> getCoveragesList() {
        List<CoveragesDetails> mCoverageDetails = new ArrayList<>();
        List<CoveragesDetails> mCoveragesList = null;
        if (mViewProfile != null) {
            mCoveragesList = mViewProfile.getCoveragesList();
            if(mCoveragesList != null && !mCoveragesList.isEmpty()) {
               mCoverageDetails = checkOptedInCoverages(mCoveragesList);
            }
        } else {
            // Without rules, coverages come from the model in the order of the fixed code list;
            // for example the model entry coded "PAI" is placed after the "LDW" one, and codes the
            // model lacks are skipped.
            List<String> codeList = getUSCoveragesList();
            mCoveragesList = new ArrayList<>();
            for (String code : codeList) {
                for (CoveragesDetails mProductKeyDetails : mCoverageModel.getCoveragesAndProtections(true)) {
                    if (mProductKeyDetails.getCoveragesCode().equalsIgnoreCase(code)) {
                        mCoveragesList.add(mProductKeyDetails);
                    }
                }
            }
            mCoverageDetails = checkOptedInCoverages(mCoveragesList);
        }

        return mCoverageDetails;
    }

    /**
     * Despite the name, every entry of the input is kept and marked editable; each entry is marked
     * selected from the customer insurance with the same code, compared ignoring case, and a null
     * opt-in counts as false. The result is empty when the customer or its coverages are null.
     */
    private List<CoveragesDetails> checkOptedInCoverages(List<CoveragesDetails> mCoveragesList) {
        List<CoveragesDetails> mFilteredCoverageList = new ArrayList<>();
        if (mCustomerData != null && mCustomerData.getCoverages() != null) {
            List<Insurance> mCoverageList = mCustomerData.getCoverages();
            for (CoveragesDetails mCoveragesDetails : mCoveragesList) {
                String mCoverageCode = mCoveragesDetails.getCoveragesCode();
                for (Insurance mInsurance : mCoverageList) {
                    // If several insurances share a code, the last match decides the selection;
                    // entries with no match keep whatever selection they already had.
                    if (!TextUtils.isEmpty(mInsurance.getCode()) && mInsurance.getCode().equalsIgnoreCase(mCoverageCode))
                        mCoveragesDetails.setCoveragesSelected(mInsurance.getOptedInProfile() != null && mInsurance.getOptedInProfile());
                }
                mCoveragesDetails.setCoveragesEditable(true);
                mFilteredCoverageList.add(mCoveragesDetails);
            }
        }
        return mFilteredCoverageList;
    }

    private List<String> getUSCoveragesList() {
        List<String> mCoverageList = new ArrayList<>();
        mCoverageList.add("LDW");
        mCoverageList.add("PAI");
        mCoverageList.add("ALI");
        return mCoverageList;
    }



    /**
     * Keeps only customer products whose code is in the profile's product list and whose opt-in is
     * true, ordered by the profile list; for example with profile codes [A, B] and opted-in
     * customer products B and A, the result is A then B. Either list missing gives an empty
     * result.
     */
    private List<Insurance> getAddonsList() {
        List<Insurance> mAddonsDetails = new ArrayList<>();
        List<String> mWhitelistedProductsCode = null;
        List<Insurance> mProductsList = null;
        if (mViewProfile != null && mViewProfile.getProducts() != null)
            mWhitelistedProductsCode = mViewProfile.getProducts();

        if (mCustomerData != null && mCustomerData.getProducts() != null)
            mProductsList = mCustomerData.getProducts();

        if (mWhitelistedProductsCode != null && mProductsList != null) {
            for (String productCode : mWhitelistedProductsCode) {
                for (Insurance mInsurance : mProductsList) {
                    if (mInsurance.getCode().equalsIgnoreCase(productCode)) {
                        if (mInsurance.getOptedInProfile() != null && mInsurance.getOptedInProfile()) {
                            mAddonsDetails.add(mInsurance);
                        }
                    }
                }
            }
        }

        return mAddonsDetails;
    }


    @Override
    public void onPrimaryButtonClick() {
        // Sign-in and sign-up navigation is delegated to the view.
        mPreferencesView.loadLoginScreen();
    }

    @Override
    public void onSecondaryButtonClick() {
        mPreferencesView.loadSignUpScreen();
    }

    @Override
    public void onClick(View v) {
        // An expired card blocks every edit from this screen and shows a short toast instead.
        if (isCreditCardExpired()) {
            ToastUtil.showShortToast(mHomeActivity, mHomeActivity.getString(R.string.txt_credit_card_update));
        } else {
            Bundle mBundle = new Bundle();
            // Views that edit a preference put a code under KEY_EDIT_PREF, coverages use
            // KEY_COV_PREF instead, and the edit screen receives the bundle.
            switch (v.getId()) {
                case R.id.rl_pref_vehicle:
                    mBundle.putString("KEY_EDIT_PREF", "VEHE");
                    break;
                case R.id.iv_edit_preferred_add_ons:
                    mBundle.putString("KEY_EDIT_PREF", "AOE");
                    break;
                case R.id.tv_setup_preferred_vehicle:
                    mBundle.putString("KEY_EDIT_PREF", "VEHS");
                    break;
                case R.id.tv_pref_location_link:
                    mBundle.putString("KEY_EDIT_PREF", "LOCS");
                    break;
                case R.id.rl_pref_loc:
                    mBundle.putString("KEY_EDIT_PREF", "LOCE");
                    break;
                case R.id.tv_protection_coverages_link:
                    mBundle.putString("KEY_COV_PREF", "COVS");
                    break;
                case R.id.iv_edit_coverages:
                    mBundle.putString("KEY_COV_PREF", "COVE");
                    break;
                case R.id.tv_pref_add_ons_link:
                    mBundle.putString("KEY_EDIT_PREF", "AOS");
                    break;
                case R.id.tv_add_phone_number_link:
                    editPhoneNumberDialog();
                    break;
                default:
                    break;
            }
            // The phone link opens a dialog instead of the edit screen; any other id reaching here
            // still opens the edit screen, with an empty bundle.
            if(v.getId() != R.id.tv_add_phone_number_link && v.getId() != R.id.tv_sms_desc_terms) {
                mPreferencesView.loadEditPrefsActivity(mBundle);
            }
        }
    }

    /**
     * Builds a non-cancelable dialog with a phone field; Save keeps the dialog open and shows an
     * error for a number that fails the regex, otherwise dismisses it and starts validation.
     */
    private void editPhoneNumberDialog()
    {
        LayoutInflater inflater = (LayoutInflater) mHomeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = Objects.requireNonNull(inflater).inflate(R.layout.dialog_push_notification, null);
        TextView mTvError = dialogView.findViewById(R.id.tv_phone_error);
        TextView tvLabelPhone = dialogView.findViewById(R.id.tv_phone_number);
        tvLabelPhone.setText(mHomeActivity.getString(R.string.txt_mobile_hint));
        EditText mEtPhoneNumber = dialogView.findViewById(R.id.edt_phone_number);
        mEtPhoneNumber.setHint(mHomeActivity.getResources().getString(R.string.title_mobile_number_dialog));

        // Tapping the field hides an earlier error message.
        mEtPhoneNumber.setOnClickListener(view -> mTvError.setVisibility(View.GONE));

        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setTitleIcon(R.drawable.ic_alert);
        dialogData.setTitle(mHomeActivity.getString(R.string.title_mobile_number_dialog));
        dialogData.setMessage(mHomeActivity.getString(R.string.txt_description_dialog));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_save));
        dialogData.setNegativeBtnText(BudgetApp.getBudgetResources().getString(R.string.btn_text_cancel));
        dialogData.setShowCustomView(true);
        dialogData.setCustomView(dialogView);
        // The formatting watcher is attached before the dialog is created so the first keystroke
        // is already formatted.
        setPhoneTextChangeListener(mEtPhoneNumber);
        final CustomAlertDialog mAlertDialog = UIUtil.getAlertDialog(mHomeActivity, dialogData);
        dialogData.setAcceptClick(view1 -> {
            // Stored in the field because the number is needed again when the validation response
            // arrives.
            phnNumber = mEtPhoneNumber.getText().toString().trim();
            if(!RegExUtil.isValidPhone(phnNumber)) {
                mTvError.setText(mHomeActivity.getResources().getString(R.string.txt_incorrect_phone));
                mTvError.setVisibility(View.VISIBLE);
            }else {
                mTvError.setVisibility(View.GONE);
                mAlertDialog.dismiss();
                // Validation is asynchronous; onSuccessResponse sees
                // VALIDATE_PREFERENCE_ADD_NUMBER and then sends phnNumber for update.
                callPhoneNumberValidateService(phnNumber, ProfileUpdateService.UpdateType.VALIDATE_PREFERENCE_ADD_NUMBER);
            }
        });
        dialogData.setNegativeBtnClick((dialog, v3) -> mAlertDialog.dismiss());
    }

    /**
     * Sends one ADD operation marking the number as primary; a number containing "***" is sent
     * without the phoneNumber property.
     */
    private void callPhoneNumberUpdateService(String phnNumber) {
        JsonArray array = new JsonArray();
        JsonObject obj = new JsonObject();
        if (!phnNumber.contains("***"))
            obj.addProperty("phoneNumber", phnNumber);
        obj.addProperty("primary", true);
        obj.addProperty("operationType", "ADD");
        updateType = ProfileUpdateService.UpdateType.ADD_PH_NUMBER;
        array.add(obj);

        callProfileUpdateService(array, updateType);
    }

    /**
     * Stores the update type before starting the request so onSuccessResponse can tell which step
     * finished, and shows progress with this presenter as the cancel callback.
     */
    private void callProfileUpdateService(JsonArray array, ProfileUpdateService.UpdateType updateType) {
        this.updateType = updateType;
        mPreferencesView.showProgress(false, this);
        ProfileRequestEP profileRequestEP = new ProfileRequestEP(array, updateType);
        String mbrNumber = AppUtil.getMembershipId();
        String lastName = AppUtil.getLastName();
        startRequest(new ProfileUpdateService(profileRequestEP, mbrNumber, lastName, this, updateType));
    }

    private void setPhoneTextChangeListener(EditText mEtPhoneNumber) {
        mEtPhoneNumber.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
                // For example, with text "555-12" and the cursor at the end, the complement is 0,
                // so after reformatting the cursor goes back to the end.
                cursorComplement = s.length() - (mEtPhoneNumber.getSelectionStart());
                isBackSpacePressed = (count > after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                setPhonePattern(mEtPhoneNumber.getText(), mEtPhoneNumber);
            }
        });
    }

    /**
     * Strips everything but digits and re-inserts hyphens after the third and sixth digits. For
     * example, typing the sixth digit of "555123" gives "555-123-", and seven digits give
     * "555-123-4"; with three to five digits, "5551" becomes "555-1".
     */
    private void setPhonePattern(Editable s, EditText mEtPhoneNumber) {
        String phone = s.toString();
        phone = phone.replaceAll("[^\\d]", "");
        if (!isEditedFlag) {
            if (phone.length() >= 6 && !isBackSpacePressed) {
                isEditedFlag = true;
                String ans = phone.substring(0, 3) + "-" + phone.substring(3, 6) + "-" + phone.substring(6);
                // setText fires the watcher again; isEditedFlag, set just above, makes that nested
                // call reset the flag and return without reformatting.
                mEtPhoneNumber.setText(ans);
                mEtPhoneNumber.setSelection(mEtPhoneNumber.getText().length() - cursorComplement);
            } else if (phone.length() >= 3 && !isBackSpacePressed) {
                isEditedFlag = true;
                String ans = phone.substring(0, 3) + "-" + phone.substring(3);
                mEtPhoneNumber.setText(ans);
                mEtPhoneNumber.setSelection(mEtPhoneNumber.getText().length() - cursorComplement);
            }
        } else {
            isEditedFlag = false;
        }
    }

    /**
     * Uses the budget-package dialog fragment, shown through the activity's fragment manager, with
     * the HTML terms text as its message.
     */
    private void showTermsAndConditionDialog() {
        com.eldetec.budget.views.dialogs.CustomAlertDialog termsAndConditionDialog = new com.eldetec.budget.views.dialogs.CustomAlertDialog();
        DialogData termsAndConditionData = new DialogData();
        termsAndConditionData.setCancelable(true);
        termsAndConditionData.setTitle(mHomeActivity.getString(R.string.txt_sms_policy_title));
        termsAndConditionData.setGravity(true);
        termsAndConditionData.setMessage(UIUtil.fromHtml(mHomeActivity.getResources().getString(R.string.txt_tems_and_condition_desc_android)));
        termsAndConditionData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        termsAndConditionData.setPositiveClick(view -> termsAndConditionDialog.dismiss());
        termsAndConditionDialog.setCustomDialogData(termsAndConditionData);
        termsAndConditionDialog.show(mHomeActivity.getSupportFragmentManager(),TAG);
    }

    /**
     * When the customer already has a first phone number, that number is validated and a
     * successful result sends the preference update; otherwise the add-number link appears and the
     * switch is flipped back. The flip happens with listeners attached, so onCheckedChanged runs
     * again with false and sends an update request.
     */
    private void addPhoneNumber() {
        if (mCustomerData != null) {
            PersonalDetails mPersonalDetails = mCustomerData.getPersonalDetails();
            if (mPersonalDetails != null) {
                List<PhoneNumber> mPhoneNumber = mPersonalDetails.getPhoneNumbers();
                if (mPhoneNumber != null && !mPhoneNumber.isEmpty() && !TextUtils.isEmpty(mPhoneNumber.get(0).getPhoneNumber())) {
                    mTvAddPhoneNumberLink.setVisibility(View.GONE);
                    callPhoneNumberValidateService(mPhoneNumber.get(0).getPhoneNumber(),ProfileUpdateService.UpdateType.VALIDATE_PREFERENCE_NUMBER);
                } else {
                    mTvAddPhoneNumberLink.setVisibility(View.VISIBLE);
                    mSwitchSMS.setChecked(!mSwitchSMS.isChecked());
                }
            }
        }
    }

    /**
     * The update type is kept for onSuccessResponse, which decides between adding the number and
     * updating preferences once the validation response comes back.
     */
    private void callPhoneNumberValidateService(String phnNumber, ProfileUpdateService.UpdateType updateType) {
        this.updateType = updateType;
        mPreferencesView.showProgress(false, this);
        startRequest(new ValidatePhoneNumberService(phnNumber, this));
    }


    /**
     * Only the SMS switch turning on needs a phone number first; every other change, including SMS
     * turning off, sends the full set of switch states at once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sw_sms:
                if (isChecked) {
                    addPhoneNumber();
                } else {
                    sendUpdateCommunicationPrefsRequest();
                }
                break;
            case R.id.sw_push:
                sendUpdateCommunicationPrefsRequest();
                break;
            case R.id.sw_email:
                sendUpdateCommunicationPrefsRequest();
                break;
            case R.id.sw_receipt:
                sendUpdateCommunicationPrefsRequest();
                break;
        }
    }

    /**
     * Sends the state of all four switches rather than only the one that changed; without network
     * nothing is sent, no progress is shown, and the switch stays as toggled.
     */
    private void sendUpdateCommunicationPrefsRequest() {
        GATracker.getInstance().trackScreen("Communication Preferences");
        if (mHomeActivity.isNetworkAvailable()) {
            mPreferencesView.showProgress(false, this);
            CommunicationPreferences mCommunicationPreferences = new CommunicationPreferences();
            mCommunicationPreferences.setOptedInPush(mSwitchPush.isChecked());
            mCommunicationPreferences.setOptedInSMS(mSwitchSMS.isChecked());
            mCommunicationPreferences.setOptedInEmailPromotions(mSwitchEmail.isChecked());
            // Receipt is reported only outside US and CA, matching the rule that hides the receipt
            // row there.
            mCommunicationPreferences.setOptedInEreceipt(!AppUtil.isCountryUSOrCA(AppUtil.getCCRFromPreference()) ? mSwitchReceipt.isChecked() : null);
            Customer mCustomer = new Customer();
            mCustomer.setCommunicationPreferences(mCommunicationPreferences);
            ProfileRequest mProfileRequest = new ProfileRequest(mCustomer);
            startRequest(new ProfileUpdateService(mProfileRequest, AppUtil.getMembershipId(), AppUtil.getLastName(), this, ProfileUpdateService.UpdateType.UPDATE_COMMUNICATION));
        }
    }

    /**
     * Called on every resume; like coverages, it builds a new adapter each time and adds the
     * divider only once.
     */
    private void setPrefAddOnsData() {
        List<Insurance> mProductsDetails = getAddonsList();
        if (!mProductsDetails.isEmpty()) {
            mLlAddonListContainer.setVisibility(View.VISIBLE);
            mTvAddonsLink.setVisibility(View.GONE);
            mIvEditAddons.setVisibility(View.VISIBLE);
            PrefsAddonsAdapter mPrefsAddonsAdapter = new PrefsAddonsAdapter(mProductsDetails);
            mLlAddonListContainer.setLayoutManager(new LinearLayoutManager(mHomeActivity) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            if (mLlAddonListContainer.getItemDecorationCount() == 0) {
                mLlAddonListContainer.addItemDecoration(new DividerItemDecoration(mHomeActivity));
            }
            mLlAddonListContainer.setAdapter(mPrefsAddonsAdapter);
        } else {
            mLlAddonListContainer.setVisibility(View.GONE);
            mIvEditAddons.setVisibility(View.GONE);
            // The list and edit icon are already hidden here; the helper also shows the set-up
            // link.
            setUpAddonsLink();
        }
    }

    private void setUpAddonsLink() {
        mLlAddonListContainer.setVisibility(View.GONE);
        mTvAddonsLink.setVisibility(View.VISIBLE);
        mIvEditAddons.setVisibility(View.GONE);
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    @Override
    public void onSuccessResponse(Object response) {
        // Progress is dismissed first for every response type, including ones no branch below
        // handles.
        mPreferencesView.dismissProgress();
        if (response instanceof AuthenticationResponse) {
            Customer mCustomer = ((AuthenticationResponse) response).getCustomer();
            if (mCustomer != null) {
                CommunicationPreferences mNewCommPreferences = mCustomer.getCommunicationPreferences();
                if(mNewCommPreferences != null){
                    // Must run before the stored preferences are replaced, because it compares the
                    // new values against the ones still held in mCustomerData.
                    trackCommunicationPrefOnGA(mNewCommPreferences);
                    mCustomerData.setCommunicationPreferences(mNewCommPreferences);
                }
                PersonalDetails personalDetails = mCustomer.getPersonalDetails();

                if (personalDetails != null){
                    GATracker.accountGATracking("Success_AccountManagement_CommunicationPreferences_PhoneNumber");
                    // New phone numbers are copied into the stored customer so a later SMS toggle
                    // finds a number and skips the add-number link.
                    mCustomerData.getPersonalDetails().setPhoneNumbers(personalDetails.getPhoneNumbers());
                    mTvAddPhoneNumberLink.setVisibility(View.GONE);
                    // Only the add-number chain turns SMS on here: listeners come off so
                    // setChecked does not start a second chain, and the preference update is then
                    // sent explicitly. Clearing updateType first keeps the same response type from
                    // repeating this step.
                    if(updateType != null && updateType == ProfileUpdateService.UpdateType.ADD_PH_NUMBER) {
                        updateType = null;
                        ToastUtil.showShortToast(mHomeActivity, mHomeActivity.getResources().getString(R.string.txt_phone_number_saved_msg));
                        setSwitchChangedListener(false);
                        mSwitchSMS.setChecked(true);
                        setSwitchChangedListener(true);
                        sendUpdateCommunicationPrefsRequest();
                    }
                }
            }
        } else if (response instanceof Response) {
            // Validation responses: success continues the chain chosen by updateType, while a
            // failed or missing result shows the invalid-number toast and starts nothing.
            if (((Response) response).getResponseInfo() != null  && ((Response) response).getResponseInfo().getSuccess()) {
                switch(updateType) {
                    case VALIDATE_PREFERENCE_ADD_NUMBER:
                        callPhoneNumberUpdateService(phnNumber);
                    break;
                    case VALIDATE_PREFERENCE_NUMBER:
                        sendUpdateCommunicationPrefsRequest();
                        break;
                }

            } else {
                ToastUtil.showShortToast(mHomeActivity, mHomeActivity.getResources().getString(R.string.txt_invalid_number_msg));
            }
        }

    }


    /**
     * Logs at most one event, for the first changed field in the order email, e-receipt, push,
     * SMS. For example old email false and new email true logs the email accept event and skips
     * the rest; fields that are null on either side count as unchanged.
     */
    private void trackCommunicationPrefOnGA(CommunicationPreferences preferences) {
        String eventName = null;
        CommunicationPreferences mOldPreferences = mCustomerData.getCommunicationPreferences();
        if (mOldPreferences == null) {
            return;
        }
        if (checkChangedState(mOldPreferences.getOptedInEmailPromotions(), preferences.getOptedInEmailPromotions())) {
            eventName = preferences.getOptedInEmailPromotions() ? "Success_AccountManagement_CommunicationPreferences_Email_Accept" : "Success_AccountManagement_CommunicationPreferences_Email_Decline";
        } else if (checkChangedState(mOldPreferences.getOptedInEreceipt(), preferences.getOptedInEreceipt())) {
            eventName = preferences.getOptedInEreceipt() ? "Success_AccountManagement_CommunicationPreferences_EReceipt_Accept" : "Success_AccountManagement_CommunicationPreferences_EReceipt_Decline";
        } else if (checkChangedState(mOldPreferences.getOptedInPush(), preferences.getOptedInPush())) {
            eventName = preferences.getOptedInPush() ? "Success_AccountManagement_CommunicationPreferences_Push_Accept" : "Success_AccountManagement_CommunicationPreferences_Push_Decline";
        } else if (checkChangedState(mOldPreferences.getOptedInSMS(), preferences.getOptedInSMS())) {
            eventName = preferences.getOptedInSMS() ? "Success_AccountManagement_CommunicationPreferences_SMS_Accept" : "Success_AccountManagement_CommunicationPreferences_SMS_Decline";
        }

        GATracker.accountGATracking(eventName);
    }

    /**
     * Returns true only when both values are non-null and differ: (true, false) gives !false &&
     * !false, which is true, while (true, true) and (false, false) give false. The test is
     * symmetric, so argument order does not change the result.
     */
    private boolean checkChangedState(Boolean newState, Boolean oldState) {
        boolean changedState = false;
        if (newState != null && oldState != null) {
            changedState = !(newState && oldState) && !(!newState && !oldState);
        }
        return changedState;
    }


    @Override
    public void onErrorResponse(Object errorResponse) {
        // Switches are put back to the last saved customer values before the base class handles
        // the error, undoing the toggle that started the request.
        setPrefsCommData();
        super.onErrorResponse(errorResponse);
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        // Same restore as the error case, so a network failure also leaves the switches matching
        // the saved preferences.
        setPrefsCommData();
        super.onFailureResponse(throwable);
    }

    /**
     * Sets the primary text in black with a normal style, then appends the secondary text with a
     * leading space as a clickable, coloured span in a bold asset font with no underline.
     */
    private void setSpannableText(TextView textView, String primaryText, String secondaryText) {
        Spannable actualtext = new SpannableString(primaryText);
        actualtext.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mHomeActivity, R.color.color_black)), 0, actualtext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actualtext.setSpan(new StyleSpan(Typeface.NORMAL), 0, primaryText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(actualtext);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                showTermsAndConditionDialog();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // The font is loaded from the assets folder on every call, and the file must exist there
        // or creation throws.
        Typeface typeface = Typeface.createFromAsset(mHomeActivity.getAssets(), "fonts/NunitoSans_Bold.ttf");
        actualtext = new SpannableString(" " + secondaryText);
        actualtext.setSpan(clickableSpan, 0, actualtext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actualtext.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mHomeActivity, R.color.colorPrimaryDark)), 0, actualtext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actualtext.setSpan(new CustomTypefaceSpan("", typeface), 0, actualtext.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.append(actualtext);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; the transparent
        // highlight hides the tap background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Set in onResume from the customer's first card; while null the card never counts as expired.
     */
    private CardDetails mCardDetails;
    private boolean isCreditCardExpired() {
        return mCardDetails != null && mCardDetails.isExpired();
    }

    /**
     * Combined with the detached listeners in setUserData, the switches can neither be toggled by
     * taps nor send requests while the card is expired.
     */
    private void disableClick() {
        mSwitchPush.setClickable(false);
        mSwitchSMS.setClickable(false);
        mSwitchEmail.setClickable(false);
        mSwitchReceipt.setClickable(false);
    }

}
