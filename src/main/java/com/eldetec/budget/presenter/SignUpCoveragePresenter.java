/*
 * Runs the sign-up step where the user accepts or declines each offered coverage and add-on
 * product. onCreate loads both lists and inflates one accept/decline row per entry. Coverage
 * choices are written into each CoveragesDetails object, and accepted products are gathered in
 * mSelectedProducts. Continue turns both lists into Insurance entries and starts the profile
 * update requests. Each reply reaches onSuccessResponse, which merges it into the shared
 * CustomerProfileData customer and adds to responseCount. When the count reaches 2, it sends an
 * analytics event and passes mBundle on to the view to advance the wizard.
 */
package com.eldetec.budget.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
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
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.budget.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.CoverageModel;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.CreateProfileResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ProfileRules;
import com.eldetec.main.models.responses.ProfileRulesResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.BaseService;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ICoveragePresenter;
import com.eldetec.main.views.interfaces.ICoverageProtectionView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the sign-up coverage step. Continuing sends two profile updates, one for products
 * (only when a product is accepted) and one for coverages, and moves on only once
 * onSuccessResponse has pushed responseCount to 2.
 */
public class SignUpCoveragePresenter extends BaseFragmentPresenter implements View.OnClickListener, ICoveragePresenter, IRequestListener {


    private ICoverageProtectionView mCoverageView;
    private SignUpActivity mSignUpActivity;
    private Resources resources;
    private List<CoveragesDetails> mCoverageList;
    private List<ProductsDetails> mProductList;
    /**
     * Products whose row currently has accept checked, kept up to date by the row listeners in
     * addProducts. Whether it is empty decides both whether onClick sends the add-ons update and
     * how onSuccessResponse counts replies.
     */
    private List<ProductsDetails> mSelectedProducts = new ArrayList<>();
    private LinearLayout mCoverageProtectionLayout;
    private LinearLayout mProductsLayout;
    /**
     * Number of replies counted toward the two the step waits for. It is reset to 0 only when it
     * reaches exactly 2.
     */
    private int responseCount = 0;
    /**
     * Kept across replies, so the second reply writes back the membership details found during the
     * first when the stored customer has none.
     */
    private MembershipDetails membershipDetails;
    private CoverageModel mCoverageModel;
    /**
     * The bundle given to onCreate, handed unchanged to onContinueClick when the step is passed.
     */
    private Bundle mBundle;

    public SignUpCoveragePresenter(ICoverageProtectionView coverageProtectionView) {
        super(coverageProtectionView);
        this.mCoverageView = coverageProtectionView;
        // The model supplies the full coverage catalogue, row names, info texts and the coverage
        // icon used below.
        this.mCoverageModel = new CoverageModel(coverageProtectionView.getContext(), this);
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View view) {
        super.onCreate(activity, bundle, view);
        // The host must be a SignUpActivity, or this cast throws a ClassCastException.
        mSignUpActivity = (SignUpActivity) activity;
        this.mBundle = bundle;
        mCoverageList = getCoveragesList();
        mProductList = getProductsList();
        // Must run before addCoveragesAndProtections, because it sets the resources field that
        // method reads for its content descriptions.
        initializeLayout(view);
        // With nothing to offer the step is passed straight through. The two add methods that
        // follow then add no rows, since neither list has entries.
        if ((mCoverageList == null || mCoverageList.isEmpty()) && mProductList == null) {
            mCoverageView.onContinueClick(mBundle);
        }
        addProducts();
        addCoveragesAndProtections();
    }


    /**
     * Switches the shared coverage layout into its sign-up form. It shows the wizard number, hides
     * the authenticated info block and the anonymous header, sets the sign-up title texts and
     * routes the continue button to onClick.
     */
    private void initializeLayout(View view) {
        findView(view, R.id.cv_wizard_number).setVisibility(View.VISIBLE);
        mCoverageProtectionLayout = (LinearLayout) findView(view, R.id.ll_list_container);
        mProductsLayout = (LinearLayout) findView(view, R.id.ll_product_list_container);
        TextView titleTextView = (TextView) findView(view, R.id.txt_view_accept_decline);
        TextView subTitleTextView = (TextView) findView(view, R.id.txt_view_msg_preferred_selection);
        Button continueCoverageButton = (Button) findView(view, R.id.btn_continue_coverage_selection);
        findView(view, R.id.rl_info_authenticated).setVisibility(View.GONE);
        findView(view, R.id.ll_anonymous_header).setVisibility(View.GONE);
        resources = mSignUpActivity.getResources();
        titleTextView.setText(resources.getString(R.string.msg_coverage_protection_signup));
        subTitleTextView.setText(resources.getString(R.string.msg_coverage_protection_selection_signup));
        continueCoverageButton.setOnClickListener(this);

    }

    /**
     * Rebuilds the product rows from scratch. Clearing first keeps repeated calls from stacking
     * duplicate rows, and each product adds a row plus a separator, so n products leave 2n
     * children.
     */
    private void addProducts() {
        if (mProductsLayout.getChildCount() > 0) {
            mProductsLayout.removeAllViews();
        }
        LayoutInflater layoutInflater = (LayoutInflater) mSignUpActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (mProductList != null && layoutInflater != null) {
            for (final ProductsDetails productsDetails : mProductList) {
                View view = layoutInflater.inflate(R.layout.view_coverage_protection, null);
                TextView rateTextView = (TextView) findView(view, R.id.txt_view_product_rate);
                rateTextView.setVisibility(View.GONE);
                RadioGroup radioGroup = (RadioGroup) findView(view, R.id.radio_group_accept_decline);
                // The listener fires only when the checked button changes. Accept adds the product
                // and decline removes it, so a product moved from accept to decline and back
                // appears once.
                radioGroup.setOnCheckedChangeListener((radioGroupChildren, checkedId) -> {
                    switch (checkedId) {
                        case R.id.radio_btn_accept:
                            mSelectedProducts.add(productsDetails);
                            break;
                        case R.id.radio_btn_decline:
                            mSelectedProducts.remove(productsDetails);
                            break;
                    }
                });
                ImageView imageView = (ImageView) findView(view, R.id.img_view_product_icon);
                final TextViewWithInfoIcon textViewWithInfoIcon = (TextViewWithInfoIcon) findView(view, R.id.txt_view_product_name);

                // When the name is null, the product code is used both as the tag and as the
                // label, each followed by the same info-icon token.
                if (productsDetails.getProductName() != null) {
                    textViewWithInfoIcon.setTag(productsDetails.getProductName());
                    textViewWithInfoIcon.setText(String.format("%s %s", productsDetails.getProductName(), "[img src=ic_info/]"), R.style.Heading_Medium_Blue);
                } else {
                    textViewWithInfoIcon.setTag(productsDetails.getProductCode());
                    textViewWithInfoIcon.setText(String.format("%s %s", productsDetails.getProductCode(), "[img src=ic_info/]"), R.style.Heading_Medium_Blue);
                }
                // The dialog title is formatted from the row's displayed text, and the body is
                // looked up by product code.
                textViewWithInfoIcon.setonInfoIconClickListener((view1, info, x, y) -> {
                    String tag = textViewWithInfoIcon.getText();
                    ViewMoreInfo.moreInfoScreen(mSignUpActivity, String.format(mSignUpActivity.getString(R.string.your_covg_add_protection), tag)
                            , mCoverageModel.getCoverageMoreInfoString(productsDetails.getProductCode(), tag), info, x, y);
                });
                // The layout's own background stays when UIUtil has no drawable for the code.
                Drawable drawable = UIUtil.getProductDrawable(productsDetails.getProductCode());
                if (drawable != null) {
                    imageView.setBackground(drawable);
                }
                mProductsLayout.addView(view);
                mProductsLayout.addView(UIUtil.getViewSeparator(mSignUpActivity));
            }
        }
    }

    /**
     * Rebuilds the coverage rows in the same clear-then-add way as addProducts, one row plus a
     * separator per coverage.
     */
    private void addCoveragesAndProtections() {

        if (mCoverageProtectionLayout.getChildCount() > 0) {
            mCoverageProtectionLayout.removeAllViews();
        }
        LayoutInflater layoutInflater = (LayoutInflater) mSignUpActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (mCoverageList != null && layoutInflater != null) {
            for (final CoveragesDetails coverageProtection : mCoverageList) {
                mCoverageModel.setSelectCoverageStatus(coverageProtection);
                View view = layoutInflater.inflate(R.layout.view_coverage_protection, null);
                TextView rateTextView = (TextView) findView(view, R.id.txt_view_product_rate);
                RadioButton acceptRadio = (RadioButton) findView(view, R.id.radio_btn_accept);
                RadioButton decilneRadio = (RadioButton) findView(view, R.id.radio_btn_decline);
                RadioGroup radioGroup = (RadioGroup) findView(view, R.id.radio_group_accept_decline);
                rateTextView.setVisibility(View.GONE);

                // The choice is stored on the coverage object itself, which onClick and
                // trackProtectionCoverageGA read later. A selection still null there is treated as
                // declined.
                radioGroup.setOnCheckedChangeListener((radioGroupChildren, checkedId) -> {
                    switch (checkedId) {
                        case R.id.radio_btn_accept:
                            coverageProtection.setCoveragesSelected(true);
                            break;
                        case R.id.radio_btn_decline:
                            coverageProtection.setCoveragesSelected(false);
                            break;
                    }
                });
                ImageView imageView = (ImageView) findView(view, R.id.img_view_product_icon);
                final TextViewWithInfoIcon infoImageView = (TextViewWithInfoIcon) findView(view, R.id.txt_view_product_name);
                infoImageView.setText(mCoverageModel.getCoverageName(), R.style.Heading_Medium_Blue);
                infoImageView.setTag(coverageProtection.getCoveragesLabel());
                infoImageView.setonInfoIconClickListener((view1, info, x, y) -> {
                    String tag = infoImageView.getText();
                    ViewMoreInfo.moreInfoScreen(mSignUpActivity, String.format(mSignUpActivity.getString(R.string.your_covg_add_protection), tag)
                            , mCoverageModel.getCoverageMoreInfoString(coverageProtection.getCoveragesLabel(), tag), info, x, y);
                });
                String accept = resources.getString(R.string.txt_accept);
                String accepted = resources.getString(R.string.txt_accepted);
                String decline = resources.getString(R.string.txt_decline);
                String declined = resources.getString(R.string.txt_declined);
                String space = resources.getString(R.string.txt_single_space);
                // Both accessibility descriptions are set once, at build time, from the checked
                // state the freshly inflated layout has. Each is the coverage name, a space, then
                // the accepted or accept word (or declined or decline).
                acceptRadio.setContentDescription(acceptRadio.isChecked() ? coverageProtection.getCoveragesName()
                        .concat(space).concat(accepted) : coverageProtection.getCoveragesName().concat(mSignUpActivity.getString(R.string.txt_single_space)).concat(accept));
                decilneRadio.setContentDescription(decilneRadio.isChecked() ? coverageProtection.getCoveragesName()
                        .concat(space).concat(declined) : coverageProtection.getCoveragesName().concat(space).concat(decline));

                // Every coverage row gets the same icon from the model, unlike product rows, which
                // look theirs up by code.
                imageView.setBackground(mCoverageModel.getImageDrawableForBudget());
                mCoverageProtectionLayout.addView(view);
                mCoverageProtectionLayout.addView(UIUtil.getViewSeparator(mSignUpActivity));
            }
        }
    }

    /**
     * Marks the toolbar and progress bar as step 3 of the sign-up flow, turns off home-as-back and
     * removes any back-press listener.
     */
    @Override
    public void onResume() {
        mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string.title_step_3_of_4));
        mSignUpActivity.setSignUpProgress(3);
        mSignUpActivity.isHomeBack(false);
        mSignUpActivity.setOnBackPressedListener(null);
    }

    /**
     * Does nothing without a network connection, and no progress is shown in that case.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_continue_coverage_selection) {
            if (mSignUpActivity.isNetworkAvailable()) {
                List<Insurance> insuranceList = new ArrayList<>();
                List<Insurance> productList = new ArrayList<>();
                if (mCoverageList != null) {
                    for (CoveragesDetails coverageProtection : mCoverageList) {
                        Insurance insurance = new Insurance();
                        insurance.setCode(coverageProtection.getCoveragesCode());
                        // A coverage the user never toggled is sent as not opted in.
                        insurance.setOptedInProfile(coverageProtection.getCoveragesSelected() != null ? coverageProtection.getCoveragesSelected() : false);
                        insuranceList.add(insurance);
                    }
                }
                if (mProductList != null) {
                    for (ProductsDetails productsDetails : mProductList) {
                        Insurance insurance = new Insurance();
                        insurance.setCode(productsDetails.getProductCode());
                        // Every offered product is sent, opted in only when it is in
                        // mSelectedProducts.
                        insurance.setOptedInProfile(mSelectedProducts.contains(productsDetails));
                        productList.add(insurance);
                    }
                }
                // With no product accepted, onSuccessResponse counts the products as done and waits
                // for the coverages reply alone, so no add-ons update is sent.
                if (!mSelectedProducts.isEmpty()) {
                    callAddonsProfileUpdateService(productList);
                }
                // The coverages update is always sent, even with an empty list. It also shows the
                // progress that onSuccessResponse dismisses.
                callProfileUpdateService(insuranceList);
            }
        }
    }

    /**
     * Builds an UPDATE_ADDONS request for the membership id and last name that AppUtil returns,
     * carrying only products. For users who are neither authenticated nor recognized, the service
     * is told not to save user state.
     */
    private void callAddonsProfileUpdateService(List<Insurance> insuranceList) {
        Customer customer = new Customer();
        customer.setProducts(insuranceList);
        String membershipId = AppUtil.getMembershipId();
        ProfileRequest profileUpdateRequest = new ProfileRequest(customer);
        BaseService service = new ProfileUpdateService(profileUpdateRequest, membershipId,
                AppUtil.getLastName(), this, ProfileUpdateService.UpdateType.UPDATE_ADDONS);
        service.setDoNotSaveUserState(!AppUtil.isUserAuthOrRecognized());
        startRequest(service);
    }

    /**
     * Returns the product list from the profile rules singleton, or null when any level of the
     * path is missing or the list is empty. Null leaves the product section without rows.
     */
    private List<ProductsDetails> getProductsList() {
        ProfileRulesResponse profileRulesResponse = ProfileRulesResponse.getInstance();
        if (profileRulesResponse.getProfileRules() != null && profileRulesResponse.getProfileRules().getViewProfile() != null
                && profileRulesResponse.getProfileRules().getViewProfile().getProductsList() != null && !profileRulesResponse.getProfileRules().getViewProfile().getProductsList().isEmpty()) {

            return profileRulesResponse.getProfileRules().getViewProfile().getProductsList();
        }
        return null;
    }

    /**
     * Same request shape as callAddonsProfileUpdateService, but of type UPDATE_COVERAGES and
     * carrying only coverages. Progress is shown here with this presenter passed to the view.
     */
    private void callProfileUpdateService(List<Insurance> insuranceList) {
        Customer customer = new Customer();
        customer.setCoverages(insuranceList);
        String membershipId = AppUtil.getMembershipId();
        mCoverageView.showProgress(true, this);
        ProfileRequest profileUpdateRequest = new ProfileRequest(customer);
        BaseService service = new ProfileUpdateService(profileUpdateRequest, membershipId,
                AppUtil.getLastName(), this, ProfileUpdateService.UpdateType.UPDATE_COVERAGES);
        service.setDoNotSaveUserState(!AppUtil.isUserAuthOrRecognized());
        startRequest(service);
    }

    /**
     * A non-empty coverage list in the profile rules is returned as it stands. Otherwise insurance
     * codes are taken from the rules, then from the stored "ProfileRules" preference, then from
     * getUSCoveragesList. Each code is matched case-insensitively against the model's catalogue,
     * in code order. Codes ["ldw","PAI"] against a catalogue of LDW, PEP and PAI give [LDW, PAI].
     * The shown paths never return null, but the result can be empty.
     */
    private List<CoveragesDetails> getCoveragesList() {
        List<CoveragesDetails> mCoveragesList = mCoverageModel.getCoveragesAndProtections(true);
        List<CoveragesDetails> coveragesDetailsList = new ArrayList<>();
        List<String> carInsuranceList;
        ProfileRulesResponse profileRulesResponse = ProfileRulesResponse.getInstance();
        if (profileRulesResponse.getProfileRules() != null && profileRulesResponse.getProfileRules().getViewProfile() != null
                && profileRulesResponse.getProfileRules().getViewProfile().getCoveragesList() != null && !profileRulesResponse.getProfileRules().getViewProfile().getCoveragesList().isEmpty()) {
            return profileRulesResponse.getProfileRules().getViewProfile().getCoveragesList();
        }

        if (profileRulesResponse.getProfileRules() != null && profileRulesResponse.getProfileRules().getViewProfile() != null) {
            carInsuranceList = profileRulesResponse.getProfileRules().getViewProfile().getInsurances();
        } else {
            carInsuranceList = null;
        }
        if (carInsuranceList == null || carInsuranceList.isEmpty()) {
            ProfileRules profileRules = PreferenceManager.getObject("ProfileRules", ProfileRules.class);
            if (profileRules != null && profileRules.getViewProfile() != null) {
                carInsuranceList = profileRules.getViewProfile().getInsurances();
            }
        }
        if (carInsuranceList == null || carInsuranceList.isEmpty()) {
            carInsuranceList = getUSCoveragesList();
        }
        for (String coverage : carInsuranceList) {
            for (CoveragesDetails coveragesDetails : mCoveragesList) {
                if (coveragesDetails.getCoveragesCode().equalsIgnoreCase(coverage)) {
                    coveragesDetailsList.add(coveragesDetails);
                }
            }
        }

        return coveragesDetailsList;
    }


    /**
     * Both update requests reply here, in either order. A reply that carries both coverages and
     * products counts twice on its own.
     */
    @Override
    public void onSuccessResponse(Object baseResponse) {
        super.onSuccessResponse(baseResponse);
        AuthenticationResponse response = (AuthenticationResponse) baseResponse;
        if (AppUtil.isUserAuthOrRecognized()) {
            if (response.getCustomer() != null) {
                Customer customer = CustomerProfileData.getInstance().getCustomer();
                if (response.getCustomer().getCoverages() != null) {
                    // With no products accepted, each authenticated reply adds an extra count for
                    // the add-ons reply that was never requested. A coverages reply then gives 1 +
                    // 1 = 2.
                    responseCount++;
                    customer.setCoverages(response.getCustomer().getCoverages());
                }
                if (mSelectedProducts.isEmpty()) {
                    responseCount++;
                } else {
                    if (response.getCustomer().getProducts() != null) {
                        responseCount++;
                        customer.setProducts(response.getCustomer().getProducts());
                    }
                }
                if (response.getCustomer().getCoverages() != null) {
                    customer.setCoverages(response.getCustomer().getCoverages());
                }
                // Only the profile completion value is copied from the reply into the stored
                // membership details.
                if (customer.getMembershipDetails() != null) {
                    membershipDetails = customer.getMembershipDetails();
                    MembershipDetails membershipDetails1 = response.getCustomer().getMembershipDetails();
                    if (membershipDetails1 != null) {
                        membershipDetails.setProfileCompletion(membershipDetails1.getProfileCompletion());
                    }
                }
                customer.setMembershipDetails(membershipDetails);

                CustomerProfileData.getInstance().setCustomer(customer);
                // Coverages and products are saved to UserPreferences only after both replies have
                // arrived, and only when a customer is stored there.
                if (responseCount == 2) {
                    if (UserPreferences.getInstance().getCustomer() != null) {
                        UserPreferences.setCoverageDetails(customer.getCoverages());
                        UserPreferences.setProductDetails(customer.getProducts());
                        customer.setMembershipDetails(membershipDetails);
                    }
                }
            }
        } else {
            // For users neither authenticated nor recognized, a reply with membership details
            // counts once, or twice when no product was accepted. A reply with only products
            // counts once. With products accepted, the coverages reply gives 1 and the add-ons
            // reply gives 2.
            if (response != null && response.getCustomer() != null && response.getCustomer().getMembershipDetails() != null) {
                responseCount++;
                if (mSelectedProducts.isEmpty()) {
                    responseCount++;
                }
                CreateProfileResponse.getCreateProfileResponse().setProfileCompletion(response.getCustomer().getMembershipDetails().getProfileCompletion());
            } else if (response != null && response.getCustomer() != null && response.getCustomer().getProducts() != null) {
                responseCount++;
            }
        }
        // The reset lets a later Continue start counting from zero.
        if (responseCount == 2) {
            responseCount = 0;
            mCoverageView.dismissProgress();
            trackProtectionCoverageGA();
            mCoverageView.onContinueClick(mBundle);
        }
    }


    @Override
    public void updateContinueButton(String tag) {
        /*not implement*/
    }

    @Override
    public void updateContinueButton(boolean isAcceptCoverage) {
        /*not implement*/
    }

    /**
     * Cancels the request in flight through the base presenter.
     */
    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /**
     * Fallback coverage codes, used only when neither the live rules nor the stored rules list any
     * insurance codes.
     */
    private List<String> getUSCoveragesList() {
        List<String> carInsuranceList = new ArrayList<>();
        carInsuranceList.add("LDW");
        carInsuranceList.add("PAI");
        carInsuranceList.add("PEP");
        carInsuranceList.add("ALI");
        return carInsuranceList;
    }

    /**
     * Collects the codes of coverages whose selection is TRUE. It sends them joined by
     * UIUtil.getLabels under property key 82, and the profile completion status both as text under
     * key 83 and as float metric 7.
     */
    private void trackProtectionCoverageGA() {
        ArrayList<String> carInsuranceList = new ArrayList<>();
        for (CoveragesDetails details : mCoverageList) {
            if (details.getCoveragesSelected() != null && details.getCoveragesSelected()) {
                carInsuranceList.add(details.getCoveragesCode());
            }
        }
        SparseArray<String> customProperties = new SparseArray<>();
        customProperties.put(82, UIUtil.getLabels(carInsuranceList));
        customProperties.put(83,
                String.valueOf(UIUtil.getUserProfileCompletionStatus(mSignUpActivity)));
        SparseArray<Float> customMetrics = new SparseArray<>();
        customMetrics.put(7,
                (float) UIUtil.getUserProfileCompletionStatus(mSignUpActivity));
        GATracker.getInstance().trackEvent("Simplified Registration - Enrollment", "Form Submit",
                "Selection \u2013 Coverages and Protections-Continue", customProperties, customMetrics);
    }
}
