/*
 * Shows the customer's protection coverages as accept/decline rows, lets the user change them, and
 * sends only the changed choices to the profile update service. onCreate loads the customer and
 * builds the coverage list from the profile rules. It sets up the layout, reads the mode from the
 * bundle in setTitle, and only then builds the rows, because row building depends on that mode
 * flag. Radio listeners update each row's CoveragesDetails and record it in mChangedCovList.
 * onClick compares those against a freshly built baseline. The success callback updates the cached
 * customer, logs analytics and closes the activity.
 */
package com.eldetec.budget.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.EditPrefInfoActivity;
import com.eldetec.budget.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.CoverageModel;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.ProfileRules;
import com.eldetec.main.models.responses.ProfileRulesResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ICoveragePresenter;
import com.eldetec.main.views.interfaces.ICoverageProtectionView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class PrefsCoveragePresenter extends BaseFragmentPresenter implements View.OnClickListener, ICoveragePresenter, IRequestListener {

    private LinearLayout mCoverageProtectionLayout;
    /**
     * Objects backing the on-screen rows; the radio listeners overwrite their selected flag, so
     * after user input they no longer hold the stored state.
     */
    private List<CoveragesDetails> mCoverageList;
    /**
     * Coverages the user has tapped, each object at most once, ordered by most recent tap.
     */
    private List<CoveragesDetails> mChangedCovList;
    /**
     * The savedInstance bundle passed to onCreate; setTitle reads the mode key from it.
     */
    private Bundle mBundle;
    private ICoverageProtectionView mCoverageView;
    private EditPrefInfoActivity mEditPrefsActivity;
    /**
     * True in "COVS" mode, in which rows are built with neither radio button checked.
     */
    private boolean setPreferences;
    private CoverageModel mCoverageModel;
    private Customer mCustomerData;
    /**
     * Insurances sent in the last update request, kept so trackGA can report each choice after
     * success.
     */
    private List<Insurance> mChangedInsurances;

    public PrefsCoveragePresenter(ICoverageProtectionView iCoverageProtectionView) {
        super(iCoverageProtectionView);
        mCoverageView = iCoverageProtectionView;
        mCoverageModel = new CoverageModel(iCoverageProtectionView.getContext(), this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstance, View view) {
        super.onCreate(baseActivity, savedInstance, view);
        mEditPrefsActivity = (EditPrefInfoActivity) baseActivity;
        mBundle = savedInstance;
        // Falls back to the customer held in UserPreferences when the in-memory profile has none.
        mCustomerData = CustomerProfileData.getInstance().getCustomer();
        if (mCustomerData == null) {
            mCustomerData = UserPreferences.getInstance().getCustomer();
        }
        mCoverageList = getCoveragesList();
        mChangedCovList = new ArrayList<>();
        initializeLayout(view);
        // Must run before addCoveragesAndProtections, because it sets setPreferences, which
        // decides whether rows start pre-checked.
        setTitle();
        addCoveragesAndProtections();
    }

    private void initializeLayout(View view) {
        findView(view, R.id.cv_wizard_number).setVisibility(View.VISIBLE);
        mCoverageProtectionLayout = findView(view, R.id.ll_list_container);
        TextView txtViewAcceptDeclineMsg = findView(view, R.id.txt_view_accept_decline);
        TextView txtViewPrefrenceMsg = findView(view, R.id.txt_view_msg_preferred_selection);
        Button btnContinue = findView(view, R.id.btn_continue_coverage_selection);
        findView(view, R.id.rl_info_authenticated).setVisibility(View.GONE);
        findView(view, R.id.ll_anonymous_header).setVisibility(View.GONE);
        Resources resources = mEditPrefsActivity.getResources();
        txtViewAcceptDeclineMsg.setText(resources.getString(R.string.msg_coverage_protection_signup));
        txtViewPrefrenceMsg.setText(resources.getString(R.string.msg_coverage_protection_selection_signup));
        btnContinue.setText(resources.getString(R.string.txt_btn_save));
        btnContinue.setOnClickListener(this);
    }

    private void addCoveragesAndProtections() {
        // Clears earlier rows so that rebuilding the list does not duplicate them.
        if (mCoverageProtectionLayout.getChildCount() > 0) {
            mCoverageProtectionLayout.removeAllViews();
        }
        LayoutInflater inflater =
                (LayoutInflater) mEditPrefsActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mCoverageList != null) {
            for (CoveragesDetails coverages : mCoverageList) {
                //UPDATE SELECTED STATUS
                mCoverageModel.setSelectCoverageStatus(coverages);
                // Inflated without attaching, so the container's layout params apply, and the row
                // is added explicitly below together with a separator.
                View coverageProtectionView = inflater.inflate(R.layout.view_coverage_protection, mCoverageProtectionLayout, false);
                TextView txtViewProductRate = findView(coverageProtectionView, R.id.txt_view_product_rate);
                RadioButton radioBtnAccept = findView(coverageProtectionView, R.id.radio_btn_accept);
                RadioButton radioBtnDecline = findView(coverageProtectionView, R.id.radio_btn_decline);
                txtViewProductRate.setVisibility(View.GONE);
                // In set-preferences mode neither button is checked, so the row shows no choice
                // until the user picks one.
                if (!setPreferences) {
                    if (coverages.getCoveragesSelected() != null && coverages.getCoveragesSelected()) {
                        radioBtnAccept.setChecked(true);
                    } else {
                        radioBtnDecline.setChecked(true);
                    }
                }
                RadioGroup radioGroup = findView(coverageProtectionView, R.id.radio_group_accept_decline);
                // Registered after the initial setChecked calls, so pre-checking a button does not
                // fire this listener or add the coverage to mChangedCovList.
                radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                    switch (checkedId) {
                        case R.id.radio_btn_accept:
                            coverages.setCoveragesSelected(true);
                            // Removing before adding keeps one entry per coverage and moves it to
                            // the end; the same object carries the latest selected flag either
                            // way.
                            if (mChangedCovList.contains(coverages)) {
                                mChangedCovList.remove(coverages);
                            }
                            mChangedCovList.add(coverages);
                            break;
                        case R.id.radio_btn_decline:
                            coverages.setCoveragesSelected(false);
                            if (mChangedCovList.contains(coverages)) {
                                mChangedCovList.remove(coverages);
                            }
                            mChangedCovList.add(coverages);
                            break;
                        default:
                    }
                });
                ImageView imgViewProductIcon = findView(coverageProtectionView, R.id.img_view_product_icon);
                TextViewWithInfoIcon txtViewProductName = findView(coverageProtectionView, R.id.txt_view_product_name);
                // The name comes from the coverage model rather than from this row's
                // CoveragesDetails; it is read after setSelectCoverageStatus was called for this
                // coverage in the same iteration.
                txtViewProductName.setText(mCoverageModel.getCoverageName(), R.style.Heading_Medium_Blue);
                txtViewProductName.setTag(coverages.getCoveragesLabel());
                // The info popup text is looked up by this row's label and the name currently
                // shown, and the popup title is built from the your_covg_add_protection format
                // with that name.
                txtViewProductName.setonInfoIconClickListener((tag, anchorView, xOffset, yOffset) -> {
                    String coverageName = txtViewProductName.getText();
                    String coverageInfo = mCoverageModel.getCoverageMoreInfoString(coverages.getCoveragesLabel(), coverageName);
                    ViewMoreInfo.moreInfoScreen(mEditPrefsActivity, String.format(mEditPrefsActivity.getString(R.string.your_covg_add_protection), coverageName), coverageInfo, anchorView, xOffset, yOffset);
                });
                // The accessibility text is the coverage name, a space, then "accepted" or
                // "accept" according to the checked state at the time the row is built; the
                // decline button below follows the same pattern.
                radioBtnAccept.setContentDescription(radioBtnAccept.isChecked() ? coverages.getCoveragesName().concat(mEditPrefsActivity.getString(R.string.txt_single_space)).concat(mEditPrefsActivity.getString(R.string.txt_accepted)) : coverages.getCoveragesName().concat(mEditPrefsActivity.getString(R.string.txt_single_space)).concat(mEditPrefsActivity.getString(R.string.txt_accept)));
                radioBtnDecline.setContentDescription(radioBtnDecline.isChecked() ? coverages.getCoveragesName().concat(mEditPrefsActivity.getString(R.string.txt_single_space)).concat(mEditPrefsActivity.getString(R.string.txt_declined)) : coverages.getCoveragesName().concat(mEditPrefsActivity.getString(R.string.txt_single_space)).concat(mEditPrefsActivity.getString(R.string.txt_decline)));
                imgViewProductIcon.setBackground(mCoverageModel.getImageDrawableForBudget());

                mCoverageProtectionLayout.addView(coverageProtectionView);
                View view = UIUtil.getViewSeparator(mEditPrefsActivity);
                mCoverageProtectionLayout.addView(view);
            }
        }
    }

    private void setTitle() {
        // If the bundle has no "KEY_COV_PREF" value, or it is empty, the toolbar title is left
        // unchanged and setPreferences keeps its default of false.
        if (!TextUtils.isEmpty(mBundle.getString("KEY_COV_PREF"))) {
            if ("COVS".equalsIgnoreCase(mBundle.getString("KEY_COV_PREF"))) {
                mEditPrefsActivity.setToolbarTitle(mEditPrefsActivity.getResources().getString(R.string.title_set_preferences));
                setPreferences = true;
            } else {
                setPreferences = false;
                mEditPrefsActivity.setToolbarTitle(mEditPrefsActivity.getResources().getString(R.string.title_edit_preferences));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_continue_coverage_selection:
                // Builds a new baseline from the customer data; its objects are separate from the
                // row objects the listeners changed, so they still hold the stored selections.
                List<CoveragesDetails> coveragesList = getCoveragesList();
                List<CoveragesDetails> changedCoverages = new ArrayList<>();
                if (mChangedCovList != null && !coveragesList.isEmpty() && !mChangedCovList.isEmpty()) {
                    for (int i = 0; i < mChangedCovList.size(); i++) {
                        // A coverage is sent only if its final choice differs from the baseline.
                        // For example, a coverage stored as opted in that the user declines and
                        // then accepts again is in mChangedCovList but is not sent.
                        if (mChangedCovList.get(i) != null && coveragesStatusChanged(mChangedCovList.get(i), coveragesList)) {
                            changedCoverages.add(mChangedCovList.get(i));
                        }
                    }
                }
                // With no real change the screen closes without a network call.
                if (!changedCoverages.isEmpty()) {
                    List<Insurance> insurances = new ArrayList<>();
                    for (int i = 0; i < changedCoverages.size(); i++) {
                        Insurance insurance = new Insurance();
                        insurance.setCode(changedCoverages.get(i).getCoveragesCode());
                        insurance.setOptedInProfile(changedCoverages.get(i).getCoveragesSelected());
                        insurances.add(insurance);
                    }
                    // Stored before the request so that onSuccessResponse can log each accepted or
                    // declined code.
                    mChangedInsurances = insurances;
                    callProfileUpdateService(insurances);
                } else {
                    mEditPrefsActivity.finish();
                }
                break;
        }
    }

    /**
     * Finds the first baseline entry whose code matches, ignoring case, and reports whether the
     * selected flags differ; a code with no match in the baseline counts as unchanged.
     */
    private boolean coveragesStatusChanged(CoveragesDetails changedCoverage, List<CoveragesDetails> coveragesList) {
        boolean changeInStatus = false;
        for (CoveragesDetails coverage : coveragesList) {
            if (coverage != null && coverage.getCoveragesCode().equalsIgnoreCase(changedCoverage.getCoveragesCode())) {
                if (!((coverage.getCoveragesSelected().booleanValue()) == (changedCoverage.getCoveragesSelected().booleanValue()))) {
                    changeInStatus = true;
                }
                break;
            }
        }
        return changeInStatus;
    }

    private void callProfileUpdateService(List<Insurance> insurances) {
        // When there is no network nothing is sent and no progress is shown, so the screen stays
        // open.
        if (mEditPrefsActivity.isNetworkAvailable()) {
            Customer customer = new Customer();
            // The request customer carries only the coverages, and only the changed ones,
            // identified by membership id and last name with the UPDATE_COVERAGES type.
            customer.setCoverages(insurances);
            ProfileRequest profileRequest = new ProfileRequest(customer);
            startRequest(new ProfileUpdateService(profileRequest, AppUtil.getMembershipId(), AppUtil.getLastName(), this, ProfileUpdateService.UpdateType.UPDATE_COVERAGES));
            mCoverageView.showProgress(true, this);
        }
    }

    /**
     * Joins the profile rules' coverage definitions with the customer's insurances by code. The
     * result follows the rules' order, and any rule coverage the customer has no insurance for is
     * skipped. An empty list comes back when the customer, the rules or the customer's coverages
     * are missing.
     */
    private List<CoveragesDetails> getCoveragesList() {
        List<CoveragesDetails> coveragesDetailsList = new ArrayList<>();
        ProfileRulesResponse propertiesObj = ProfileRulesResponse.getInstance();
        ProfileRules profileRules;
        // Falls back to the rules cached under "ProfileRules" in PreferenceManager when the
        // in-memory response has none.
        if(propertiesObj.getProfileRules() == null){
            profileRules = PreferenceManager.getObject("ProfileRules",ProfileRules.class);
        }else {
            profileRules = propertiesObj.getProfileRules();
        }
        if (mCustomerData != null) {
            if (null != profileRules && null != mCustomerData.getCoverages() && !mCustomerData.getCoverages().isEmpty()) {
                List<Insurance> insurances = mCustomerData.getCoverages();
                for (int i = 0; i < profileRules.getViewProfile().getCoveragesList().size(); i++) {
                    CoveragesDetails coverageDetails = profileRules.getViewProfile().getCoveragesList().get(i);
                    int selectedInsuranceNumber = setSelectedInsurances(coverageDetails, insurances);
                    if (selectedInsuranceNumber != -1) {
                        CoveragesDetails coveragesDetails = new CoveragesDetails();
                        // A null opt-in is stored as false, so getCoveragesSelected on these
                        // entries is never null.
                        coveragesDetails.setCoveragesSelected(mCustomerData.getCoverages().get(selectedInsuranceNumber).getOptedInProfile() != null && mCustomerData.getCoverages().get(selectedInsuranceNumber).getOptedInProfile());
                        coveragesDetails.setCoveragesEditable(true);
                        coveragesDetails.setCoveragesCode(coverageDetails.getCoveragesCode());
                        coveragesDetails.setCoveragesName(coverageDetails.getCoveragesName());
                        coveragesDetails.setCoveragesLabel(coverageDetails.getCoveragesLabel());
                        coveragesDetailsList.add(coveragesDetails);
                    }
                }
            }
        }
        return coveragesDetailsList;
    }

    /**
     * Returns the index of the first insurance with a non-empty code equal to the coverage's code,
     * ignoring case, or -1. For example, codes ["LDW", "pai"] matched against "PAI" return 1.
     */
    private int setSelectedInsurances(CoveragesDetails coveragesDetails, List<Insurance> insurances) {
        for (int i = 0; i < insurances.size(); i++) {
            if (insurances.get(i) != null && !TextUtils.isEmpty(insurances.get(i).getCode()) && insurances.get(i).getCode().equalsIgnoreCase(coveragesDetails.getCoveragesCode())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void updateContinueButton(boolean enable) {
// NO ACTION
    }

    @Override
    public void updateContinueButton(String enable) {
// NO ACTION
    }

    @Override
    public void onSuccessResponse(Object iResponse) {
        super.onSuccessResponse(iResponse);
        mCoverageView.dismissProgress();
        if (iResponse instanceof AuthenticationResponse) {
            Customer customer = ((AuthenticationResponse) iResponse).getCustomer();
            if (customer != null) {
                Customer cachedCustomer = CustomerProfileData.getInstance().getCustomer();
                if (cachedCustomer != null) {
                    // Copies the server's coverage list into the in-memory customer, so other
                    // screens reading CustomerProfileData see the new choices.
                    cachedCustomer.setCoverages(customer.getCoverages());
                }
                trackGA();
            }
        }
        mEditPrefsActivity.finish();
    }

    /**
     * Logs one overall success event, then one accept or decline event for each sent insurance
     * whose code is one of PP, PEP, PAI, ER, RSN, ALI or LDW; other codes add no event.
     */
    private void trackGA() {
        GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences");
        if (mChangedInsurances != null && !mChangedInsurances.isEmpty()) {
            for (int i = 0; i < mChangedInsurances.size(); i++) {
                if (mChangedInsurances.get(i).getCode() != null) {
                    // A null opt-in counts as decline.
                    boolean isAccept = (mChangedInsurances.get(i) != null && mChangedInsurances.get(i).getOptedInProfile() != null && mChangedInsurances.get(i).getOptedInProfile());
                    switch (mChangedInsurances.get(i).getCode()) {
                        case "PP":
                            trackPPEvents(isAccept);
                            break;
                        case "PEP":
                            trackPEPEvents(isAccept);
                            break;
                        case "PAI":
                            trackPAIEvents(isAccept);
                            break;
                        case "ER":
                            trackEREvents(isAccept);
                            break;
                        case "RSN":
                            trackRSNEvents(isAccept);
                            break;
                        case "ALI":
                            trackALIEvents(isAccept);
                            break;
                        case "LDW":
                            trackLDWEvents(isAccept);
                            break;
                        default:
                    }
                }
            }
        }
    }
    /**
     * This and the six methods below each log the accept or the decline variant of the event for
     * one coverage code.
     */
    private void trackPPEvents(boolean isAccept) {
        if(isAccept) {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_PP_Accept");
        }else {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_PP_Decline");
        }
    }
    private void trackPEPEvents(boolean isAccept) {
        if(isAccept) {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_PEP_Accept");
        }else {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_PEP_Decline");
        }
    }
    private void trackPAIEvents(boolean isAccept) {
        if(isAccept) {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_PAI_Accept");
        }else {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_PAI_Decline");
        }
    }
    private void trackEREvents(boolean isAccept) {
        if(isAccept) {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_ER_Accept");
        }else {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_ER_Decline");
        }
    }
    private void trackRSNEvents(boolean isAccept) {
        if(isAccept) {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_RSN_Accept");
        }else {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_RSN_Decline");
        }
    }
    private void trackALIEvents(boolean isAccept) {
        if(isAccept) {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_ALI_Accept");
        }else {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_ALI_Decline");
        }
    }
    private void trackLDWEvents(boolean isAccept) {
        if(isAccept) {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_LDW_Accept");
        }else {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_LDW_Decline");
        }
    }
    @Override
    public void onErrorResponse(Object iResponse) {
        super.onErrorResponse(iResponse);
        mCoverageView.dismissProgress();
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }
}
