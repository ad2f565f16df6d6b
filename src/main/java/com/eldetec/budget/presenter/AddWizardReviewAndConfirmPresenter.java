/*
 * Presenter for a review screen that compares an existing reservation with the modified values the
 * user chose, then submits the change. onCreate reads the existing reservation from the intent's
 * "ReservationResponseDetails" parcel and the new values from the shared ReservationData
 * singleton. It fills the per-category totals and four expandable sections of ItemValues rows,
 * each showing an existing cost and a modified cost, and opens a rate-change dialog when the
 * modified cost type is not "EQUAL_TO". The primary button opens a two-factor dialog, whose
 * success callback builds a ReservationRequest and starts a ReservationService call. The network
 * callbacks show a success dialog, or reopen authentication on an "UNAUTHORIZED_TOKEN" error, and
 * trackAddWizardGA records analytics events along the way.
 */
package com.eldetec.budget.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.PassThruPrepayInfo;
import com.eldetec.main.models.requests.PrepayInfo;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.requests.TravelInfo;
import com.eldetec.main.models.requests.WalletDetails;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.FeesDetails;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ReservationService;
import com.eldetec.main.utils.AnimationUtils;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.PartnerInfoData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * This class is used to show the review and confirm screen for add wizard enabled users.
 *
 */

public class AddWizardReviewAndConfirmPresenter extends BaseReviewAndConfirmPresenter implements
        CompoundButtonView.ICompoundButtonListener, View.OnClickListener, IRequestListener {
    /**
     * Used as the fragment tag when the rate-change and success dialogs are shown.
     */
    private static final String TAG = AddWizardReviewAndConfirmPresenter.class.getSimpleName();
    /**
     * The shared singleton holding the modified reservation; it feeds every "Mod" column and every
     * field of the outgoing request.
     */
    private ReservationData mReservationData;
    /**
     * The reservation as it existed before the change; it feeds every "Ext" column. It is assigned
     * in onCreate before any section is built, and the setters read it without null checks.
     */
    private ReservationResponseDetails mReservationResponseDetails;

    /**
     * Only hands the view to the base presenter; every other field is set up in onCreate.
     */
    public AddWizardReviewAndConfirmPresenter(IBaseView baseView) {
        super(baseView);
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        // The base call runs first; the rest of this method reads the activity field and view
        // fields such as mTvHeading and the section containers, which this class never assigns
        // itself.
        super.onCreate(activity, savedInstanceState);
        // Records the screen view with GATracker before any content is built.
        GATracker.getInstance().trackScreen("Add Wizard Confirmation");

        // get the passed reservation response object.
        mReservationResponseDetails = mAddWizardReviewAndConfirmActivity.getIntent().getParcelableExtra("ReservationResponseDetails");
        // Taken from the singleton rather than the intent, so the modified values are whatever
        // earlier wizard screens left there.
        mReservationData = ReservationData.getInstance();
        // mCurrency must be set before the section setters, because every UIUtil.setPriceUnit call
        // below formats amounts with it.
        mCurrency = mReservationData.getCurrencyCode();
        setHeadingMessage(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_call_now));
        // Listeners are wired before the data is filled in; they do not depend on the amounts.
        setListeners();
        // Summary totals come first, then the row lists behind each expandable section, then the
        // grand totals.
        setTotalRates();
        setAddOnSection();
        setCoverageSection();
        setDiscountSection();
        setFeesAndTaxesSection();
        setEstimatedTotal();
        // Runs last, so the optional rate-change dialog opens over a screen that is already
        // filled.
        showCallDialog();
    }

    /**
     * This method is used to show contact now dialog
     */
    private void showCallDialog() {
        // The dialog opens only when reservation options exist, the modified cost type is
        // non-empty, and it is not "EQUAL_TO" ignoring case. For example "equal_to" shows nothing,
        // while any other non-empty value shows the dialog.
        if (mReservationData.getReservationOptions() != null
                && !TextUtils.isEmpty(mReservationData.getReservationOptions().getModifiedCost())
                && !mReservationData.getReservationOptions().getModifiedCost().equalsIgnoreCase(
                "EQUAL_TO")) {
            // A separate screen name is tracked so that opening this dialog is counted apart from
            // the confirmation screen itself.
            GATracker.getInstance().trackScreen("Rate May Change");
            // Declared final so the anonymous button listeners below can dismiss this same
            // instance.
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
            DialogData dialogData = new DialogData();
            dialogData.setIcon(R.drawable.ic_info);
            dialogData.setTitle(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_rate_change));
            dialogData.setMessage(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_Rate_change_message));
            dialogData.setCancelable(true);
            // The negative button is the call action; it dials the number in
            // add_wizard_call_number, which is a different resource from the one the heading link
            // uses.
            dialogData.setNegativeBtnText(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_btn_call));
            dialogData.setNegativeClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIUtil.openDialerScreen(mAddWizardReviewAndConfirmActivity, mAddWizardReviewAndConfirmActivity.getResources()
                            .getString(R.string.add_wizard_call_number));
                    // Passing null ResponseInfo means only the reservation and cost-type values go
                    // into the event.
                    trackAddWizardGA(
                            "Data_AddWiztoRes_Call", null,
                            AppUtil.getModifiedCostType(mReservationData.getReservationOptions()));
                    customAlertDialog.dismiss();
                }
            });
            // Reviewing only logs the choice and closes the dialog, leaving the user on this
            // screen to look over the changes.
            dialogData.setPositiveBtnText(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_review_changes));
            dialogData.setPositiveClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackAddWizardGA(
                            "Data_AddWiztoRes_Consider_Review", null,
                            AppUtil.getModifiedCostType(mReservationData.getReservationOptions()));
                    customAlertDialog.dismiss();
                }
            });
            // A DialogInterface-style positive listener is registered as well as the View listener
            // above; this one only dismisses the dialog.
            dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            customAlertDialog.setCustomDialogData(dialogData);
            // The dialog is shown through the activity's support fragment manager under TAG.
            customAlertDialog.show(mAddWizardReviewAndConfirmActivity.getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Builds the heading from txt_add_wizard_review_desc with the txt_call_now part turned into a
     * tappable link in colorPrimary.
     */
    @Override
    void setHeadingMessage(String callNow) {
        // Tapping the link dials add_wizard_call_now_number and logs the same call event as the
        // dialog's call button.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                UIUtil.openDialerScreen(mAddWizardReviewAndConfirmActivity, mAddWizardReviewAndConfirmActivity.getResources()
                        .getString(R.string.add_wizard_call_now_number));
                trackAddWizardGA(
                        "Data_AddWiztoRes_Call", null,
                        AppUtil.getModifiedCostType(mReservationData.getReservationOptions()));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The base draw state applies the link styling first; turning the underline off
                // afterwards keeps the link color but drops the underline.
                ds.setUnderlineText(false);
            }
        };
        mTvHeading.setText(UIUtil.getSpannableText(mAddWizardReviewAndConfirmActivity,
                R.string.txt_add_wizard_review_desc, R.string.txt_call_now,
                clickableSpan, R.color.colorPrimary));
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan, so
        // the link would not respond.
        mTvHeading.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The existing grand total comes from the response's rate totals, and the modified one from
     * ReservationData's estimated total.
     */
    private void setEstimatedTotal() {
        mTvEstimatedTotalExtAmt.setText(UIUtil.setPriceUnit(mCurrency,
                mReservationResponseDetails.getRates().getTotals().getReservationTotal()));
        mTvEstimatedTotalModAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationData.getEstimatedTotal()));
    }

    /**
     * Builds the compared fee and tax rows and inflates them into the fees-and-taxes container.
     */
    private void setFeesAndTaxesSection() {
        List<ItemValues> feesList = getComparedFeesList();
        inflateViews(mFeesAndTaxContainer, feesList);
    }

    /**
     * Builds the three discount-related rows and inflates them into the discount container.
     */
    private void setDiscountSection() {
        List<ItemValues> mDiscountsList = getComparedDiscountList();
        inflateViews(mDiscountContainer, mDiscountsList);

    }

    /**
     * Builds coverage rows, each followed by its savings row if any, and inflates them into the
     * coverages container.
     */
    private void setCoverageSection() {
        List<ItemValues> coveragesList = getComparedCoveragesList();
        inflateViews(mCoveragesContainer, coveragesList);
    }

    /**
     * Builds add-on rows, each followed by its savings row if any, and inflates them into the
     * add-ons container.
     */
    private void setAddOnSection() {
        List<ItemValues> addOnList = getComparedAddOnList();
        inflateViews(mAdOnsContainer, addOnList);
    }


    /**
     * Always returns exactly three rows in this order: coupon, awd and rate code. Only the coupon
     * row holds formatted amounts; the other two carry codes in their cost columns.
     */
    private List<ItemValues> getComparedDiscountList() {
        List<ItemValues> discountsList = new ArrayList<>();

        //Set coupon values.
        ItemValues itemValues = new ItemValues();
        itemValues.setName(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_coupon));
        // The existing coupon cost is set only when an amount is present and parses above zero.
        // For example "10.00" becomes the minus symbol followed by the formatted price, while "0"
        // leaves the existing cost unset.
        if (mReservationResponseDetails.getCoupon() != null && !TextUtils.isEmpty(mReservationResponseDetails.getCoupon()
                .getCouponDiscountAmount()) && Double.parseDouble(mReservationResponseDetails
                .getCoupon().getCouponDiscountAmount()) > 0) {
            itemValues.setExistingCost(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_minus_symbol)
                    .concat(UIUtil.setPriceUnit(mCurrency, mReservationResponseDetails
                            .getCoupon().getCouponDiscountAmount())));
        }

        // The modified side has the same rule: a non-null amount that parses above zero gets a
        // minus-prefixed formatted price, and otherwise the cost stays unset.
        if (mReservationData.getCouponDiscountAmount() != null && Double.parseDouble(mReservationData.getCouponDiscountAmount()) > 0) {
            itemValues.setModifiedCost(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_minus_symbol)
                    .concat(UIUtil.setPriceUnit(mCurrency, mReservationData.getCouponDiscountAmount())));
        }

        // The coupon row is added even when neither cost was set, so it always appears with at
        // least its name.
        discountsList.add(itemValues);

        //Set awd details.
        ItemValues awdValues = new ItemValues();
        awdValues.setName(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_awd));
        // Codes, not prices, go into the cost columns here; the existing side becomes an empty
        // string when the response has no discounts object.
        awdValues.setModifiedCost(mReservationData.getDiscountCouponCode());
        awdValues.setExistingCost(mReservationResponseDetails.getDiscounts() != null ? mReservationResponseDetails
                .getDiscounts().getDiscountCode() : "");
        discountsList.add(awdValues);

        //Set rate code details.
        ItemValues rateCodeValues = new ItemValues();
        rateCodeValues.setName(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_rate_code));
        // The rate codes are compared side by side the same way, as plain code strings.
        rateCodeValues.setModifiedCost(mReservationData.getRateCode());
        rateCodeValues.setExistingCost(mReservationResponseDetails.getBasicDetails().getRateCode());
        discountsList.add(rateCodeValues);

        return discountsList;
    }

    /**
     * Produces one row per modified fee, followed by one tax row. A fee's existing amount comes
     * from the first response fee whose name matches ignoring case; fees with no match keep an
     * unset existing cost.
     */
    private List<ItemValues> getComparedFeesList() {

        List<ItemValues> feesList = new ArrayList<>();
        for (FeesDetails fees : mReservationData.getFees()) {
            ItemValues itemValues = new ItemValues();
            itemValues.setName(fees.getName());
            itemValues.setModifiedCost(fees.getAmount());
            for (FeesDetails oldFees : mReservationResponseDetails.getRates().getFees()) {
                // Stopping at the first match means a duplicate fee name in the response never
                // overwrites the earlier one.
                if (fees.getName().equalsIgnoreCase(oldFees.getName())) {
                    itemValues.setExistingCost(oldFees.getAmount());
                    break;
                }

            }
            feesList.add(itemValues);
        }

        // The tax row is appended even when ReservationData has no taxes, in which case it has no
        // name and no costs.
        ItemValues itemValues = new ItemValues();
        if (mReservationData.getTaxes() != null) {
            // A type of "STANDARD", ignoring case, is shown as "Tax"; any other type, including an
            // empty one, is shown as the raw type text.
            if (!TextUtils.isEmpty(mReservationData.getTaxes().getType()) && mReservationData.getTaxes().getType()
                    .equalsIgnoreCase("STANDARD")) {
                itemValues.setName("Tax");
            } else {
                itemValues.setName(mReservationData.getTaxes().getType());
            }
            itemValues.setModifiedCost(mReservationData.getTaxes().getAmount());

            // The existing tax amount is filled only when both sides have taxes and the types
            // match ignoring case, so a changed tax type shows no existing cost.
            if (mReservationResponseDetails.getTaxes() != null && mReservationData.getTaxes().getType() != null
                    && mReservationData.getTaxes().getType().equalsIgnoreCase(mReservationResponseDetails.getTaxes().getType())) {
                itemValues.setExistingCost(mReservationResponseDetails.getTaxes().getAmount());
            }
        }
        feesList.add(itemValues);

        return feesList;
    }

    /**
     * Each selected coverage gives one row; when its savings flag is TRUE, a savings row follows
     * right after it. A null flag counts as false.
     */
    private List<ItemValues> getComparedCoveragesList() {
        List<ItemValues> coveragesList = new ArrayList<>();
        for (CoveragesDetails coverages : mReservationData.getSelectedCoverages()) {
            ItemValues itemValues = new ItemValues();
            ItemValues savingsValues = null;
            itemValues.setName(coverages.getCoveragesName());
            itemValues.setModifiedCost(coverages.getCoveragesPriceForEntireRental());

            if (coverages.isSavingsApplied() != null && coverages.isSavingsApplied()) {
                savingsValues = new ItemValues();
                savingsValues.setSavingsApplied(coverages.isSavingsApplied());
                savingsValues.setName(mAddWizardReviewAndConfirmActivity
                        .getString(R.string.txt_saving_apply));
                // The modified savings cost is the minus-symbol string joined to the raw discount
                // amount, without setPriceUnit formatting. For example a discount of "5.00"
                // becomes the minus symbol followed by "5.00".
                savingsValues.setModifiedCost(mAddWizardReviewAndConfirmActivity
                        .getString(R.string.txt_minus_symbol) + coverages.getDiscountAmount());
            }

            // Fills the existing-side costs by looking up the same coverage in the original
            // reservation.
            setDiscountAmount(coverages, itemValues, savingsValues);

            coveragesList.add(itemValues);
            // Adding the savings row right after its item keeps each discount directly below the
            // coverage it belongs to.
            if (savingsValues != null)
                coveragesList.add(savingsValues);
        }
        return coveragesList;
    }

    /**
     * Finds the first existing coverage whose code matches ignoring case, copies its entire-rental
     * price into the item row, and stops. The existing savings cost is set only when both sides
     * have a savings row and the existing discount is non-empty. A null or empty coverage list
     * leaves both rows untouched.
     */
    private void setDiscountAmount(final CoveragesDetails mModCoverages, ItemValues itemValues, ItemValues savingsValues) {
        if (!UIUtil.isEmptyList(mReservationResponseDetails.getCoverages())) {
            for (CoveragesDetails mExtCoverages : mReservationResponseDetails.getCoverages()) {
                if (mModCoverages.getCoveragesCode().equalsIgnoreCase(mExtCoverages.getCoveragesCode())) {
                    itemValues.setExistingCost(mExtCoverages.getCoveragesPriceForEntireRental());

                    if (mExtCoverages.isSavingsApplied() != null && mExtCoverages.isSavingsApplied() &&
                            savingsValues != null && !TextUtils.isEmpty(mExtCoverages.getDiscountAmount())) {
                        savingsValues.setExistingCost(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_minus_symbol) +
                                mExtCoverages.getDiscountAmount());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Mirrors the coverage builder, except that the modified savings cost is set only when the
     * discount amount is non-empty, so a savings row can appear with just its name.
     */
    private List<ItemValues> getComparedAddOnList() {
        List<ItemValues> addOnList = new ArrayList<>();
        for (ProductsDetails product : mReservationData.getSelectedProducts()) {
            ItemValues savingsValues = null;
            ItemValues itemValues = new ItemValues();
            itemValues.setName(product.getProductName());
            itemValues.setModifiedCost(product.getProductPriceForEntireRental());
            if (product.isSavingsApplied() != null && product.isSavingsApplied()) {
                savingsValues = new ItemValues();
                savingsValues.setSavingsApplied(product.isSavingsApplied());
                savingsValues.setName(mAddWizardReviewAndConfirmActivity
                        .getString(R.string.txt_saving_apply));
                if (!TextUtils.isEmpty(product.getDiscountAmount())) {
                    savingsValues.setModifiedCost(mAddWizardReviewAndConfirmActivity
                            .getString(R.string.txt_minus_symbol) + product.getDiscountAmount());
                }
            }
            // This overload takes the savings row before the item row, the reverse of the coverage
            // overload; the arguments here follow that order.
            setDiscountAmount(product, savingsValues, itemValues);

            addOnList.add(itemValues);
            if (savingsValues != null)
                addOnList.add(savingsValues);
        }

        return addOnList;
    }

    /**
     * Searches a list of existing products that is rebuilt on every call, matching by product code
     * ignoring case. Only the first match is used, and the existing savings is set under the same
     * conditions as for coverages.
     */
    private void setDiscountAmount(ProductsDetails mModProduct, ItemValues savingsValues, ItemValues itemValues) {
        for (ProductsDetails mExtProduct : addAddOnProductDetails()) {
            if (mModProduct.getProductCode().equalsIgnoreCase(mExtProduct.getProductCode())) {
                itemValues.setExistingCost(mExtProduct.getProductPriceForEntireRental());

                if (mExtProduct.isSavingsApplied() != null && mExtProduct.isSavingsApplied() &&
                        savingsValues != null && !TextUtils.isEmpty(mExtProduct.getDiscountAmount())) {
                    savingsValues.setExistingCost(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_minus_symbol) +
                            mExtProduct.getDiscountAmount());
                }

                break;
            }
        }
    }

    /**
     * Flattens the response's product groups into one list in a fixed order: general, bob, safety
     * seats, box, then boxes. If a code appears in more than one group, the earlier group wins the
     * first-match lookup. Null products give an empty list.
     */
    private List<ProductsDetails> addAddOnProductDetails() {
        List<ProductsDetails> mProductsList = new ArrayList<>();
        ProductsDetails products = mReservationResponseDetails.getProducts();
        if (products != null) {
            if (!UIUtil.isEmptyList(products.getGeneralProducts())) {
                mProductsList.addAll(products.getGeneralProducts());
            }
            if (!UIUtil.isEmptyList(products.getBobProducts())) {
                mProductsList.addAll(products.getBobProducts());
            }
            if (!UIUtil.isEmptyList(products.getSafetySeats())) {
                mProductsList.addAll(products.getSafetySeats());
            }
            if (!UIUtil.isEmptyList(products.getBoxProducts())) {
                mProductsList.addAll(products.getBoxProducts());
            }
            if (!UIUtil.isEmptyList(products.getBoxesProducts())) {
                mProductsList.addAll(products.getBoxesProducts());
            }
        }
        return mProductsList;
    }

    /**
     * Fills each summary pair, modified from ReservationData.getTotalDetails and existing from the
     * response's rate totals, for vehicle, add-ons, coverages and fees-and-taxes.
     */
    private void setTotalRates() {
        mTvVehicleModAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationData.getTotalDetails().getCarRateTotal()));
        mTvVehicleExtAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationResponseDetails.getRates().getTotals().getCarRateTotal()));

        mTvAddOnModAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationData.getTotalDetails().getProductsTotal()));
        mTvAddOnExtAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationResponseDetails.getRates().getTotals().getProductsTotal()));

        mTvCoverageModAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationData.getTotalDetails().getCoveragesTotal()));
        mTvCoverageExtAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationResponseDetails.getRates().getTotals().getCoveragesTotal()));

        // The discount totals come from the coupon amounts instead, and fall back to "0.00" on
        // either side when no amount is present.
        mTvDiscountModAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationData.getCouponDiscountAmount() == null ? "0.00" :
                mReservationData.getCouponDiscountAmount()));
        mTvDiscountExtAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationResponseDetails.getCoupon() != null &&
                mReservationResponseDetails.getCoupon().getCouponDiscountAmount() != null ? mReservationResponseDetails
                .getCoupon().getCouponDiscountAmount() : "0.00"));

        mTvFeesAndTaxModAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationData.getTotalDetails().getFeesAndTaxesTotal()));
        mTvFeesAndTaxExtAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationResponseDetails.getRates().getTotals().getFeesAndTaxesTotal()));
    }

    /**
     * The compound button view routes to onPrimaryButtonClick and onSecondaryButtonClick, and the
     * four section headers route to onClick to expand or collapse their containers.
     */
    private void setListeners() {
        mCompoundButtonView.setListener(this);
        findView(mAddWizardReviewAndConfirmActivity, R.id.rl_add_ons).setOnClickListener(this);
        findView(mAddWizardReviewAndConfirmActivity, R.id.rl_cov).setOnClickListener(this);
        findView(mAddWizardReviewAndConfirmActivity, R.id.rl_fees_taxes).setOnClickListener(this);
        findView(mAddWizardReviewAndConfirmActivity, R.id.rl_discounts).setOnClickListener(this);
    }

    @Override
    public void onPrimaryButtonClick() {
        // The modification is never sent directly; it is submitted only from the two-factor
        // success callback.
        showTwoFactorAuthDialog();
    }

    @Override
    public void onSecondaryButtonClick() {
        // finish() does not end this method, so the cancel event is still tracked after the
        // activity is asked to close.
        mAddWizardReviewAndConfirmActivity.finish();
        trackAddWizardGA(
                "Data_AddWiztoRes_Cancel", null,
                AppUtil.getModifiedCostType(mReservationData.getReservationOptions()));
    }

    /**
     * Configures the two-factor dialog with description strings under the keys "fpDesc" and
     * "pwdDesc", and gives it this presenter and the view. Only a successful authentication
     * continues, by submitting the modification; failure and cancel do nothing and leave the user
     * on this screen. onErrorResponse also calls this to re-authenticate.
     */
    private void showTwoFactorAuthDialog() {
        TwoFactorAuthDialog mFragment = new TwoFactorAuthDialog();
        Bundle bundle = new Bundle();
        bundle.putString("fpDesc", mAddWizardReviewAndConfirmActivity.getResources().getString(R.string.txt_authenticate_to_add_wizard));
        bundle.putString("pwdDesc", mAddWizardReviewAndConfirmActivity.getResources()
                .getString(R.string.txt_enter_your_password_add_wizard));
        mFragment.setArguments(bundle);
        mFragment.setPresenter(this);
        mFragment.setView(mIWizardReviewConfirm);
        mFragment.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {

            @Override
            public void onTwoFactorAuthSuccess(Object responseObj) {
                callModifyReservationService();
            }

            @Override
            public void onTwoFactorAuthFail(Object responseObj) {

            }

        });

        mFragment.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {

            @Override
            public void onCancel() {

            }
        });

        mFragment.show(mAddWizardReviewAndConfirmActivity.getSupportFragmentManager(), "TAG");
    }

    private void callModifyReservationService() {
        // Progress is shown with this presenter as the cancel listener, so cancelling it reaches
        // onCancelRequest.
        mIWizardReviewConfirm.showProgress(true, this);

        ReservationDetails reservationDetails = new ReservationDetails(mReservationData, 0, false);
        // Null or empty name, email and phone values are sent as empty strings, never as null.
        reservationDetails.setFirstName(!TextUtils.isEmpty(mReservationData.getFirstName()) ?
                mReservationData.getFirstName() : "");
        reservationDetails.setEmailAddress(!TextUtils.isEmpty(mReservationData.getEmail()) ?
                mReservationData.getEmail() : "");
        reservationDetails.setPhoneNumber(!TextUtils.isEmpty(mReservationData.getPhoneNumber()) ?
                mReservationData.getPhoneNumber() : "");

        // The savings flag is copied only when it is true; otherwise whatever the
        // ReservationDetails constructor set is kept.
        if (mReservationData.getReservationOptions() != null && mReservationData.getReservationOptions().isSavingsApplicable()) {
            reservationDetails.setSavingsApplicable(mReservationData.getReservationOptions().isSavingsApplicable());
        }
        // This may be null when the user has no membership id and is neither authenticated nor
        // recognized.
        reservationDetails.setOptedInPush(getOptedInPush());
        reservationDetails.setOptedInEmailPromotions(mReservationData.isOptedInEmail());
        reservationDetails.setLoyaltyIndicator(mReservationData.getLoyaltyIndicator());

        // The partner id is set only when it is non-empty.
        if (!TextUtils.isEmpty(mReservationData.getPartnerID())) {
            reservationDetails.setPartnerId(mReservationData.getPartnerID());
        }
        List<ProductsDetails> safetyLst = mReservationData.getSafetySeats();
        List<ProductsDetails> boxesLst = mReservationData.getBoxesProducts();
        List<ProductsDetails> generalProdList = mReservationData.getGeneralProducts() != null ?
                new ArrayList<>(mReservationData.getGeneralProducts()) : null;

        // Redemption products are appended to a copy of the general products list before that list
        // is turned into the request's products.
        if (mReservationData.getSelectedRedemptionProducts() != null) {
            generalProdList.addAll(mReservationData.getSelectedRedemptionProducts());
        }
        // Packs the safety-seat, general and box product lists into the request's selected
        // products.
        reservationDetails = setSelectedProducts(reservationDetails, safetyLst, generalProdList, boxesLst);

        reservationDetails = setCoveragesDetails(reservationDetails);
        // Wraps the details together with frequent-traveler, travel and payment info.
        ReservationRequest reservationRequest = getReservationRequest(reservationDetails);

        // This presenter is passed as the listener, so the result arrives in onSuccessResponse or
        // onErrorResponse.
        startRequest(new ReservationService(
                2, reservationRequest, this));
    }

    /**
     * Without prepay, the request carries only details, frequent-traveler and travel info. With
     * prepay, a card takes precedence over a wallet; each is converted into a request copy first.
     */
    private ReservationRequest getReservationRequest(ReservationDetails reservationDetails){
        ReservationRequest reservationRequest = null;
        FrequentTravelerProgram ftpDetails = getFTPDetails();
        TravelInfo travelInfoDetails = getTravelInfo();
        if (mReservationData.isUsingPrepay()) {
            PassThruPrepayInfo passThruPrepayInfo = getPassThruPrePayInfo();
            CardDetails mainCardNowPayDetails = mReservationData.getCardDetails();

            if(mainCardNowPayDetails != null){
                CardDetails cardDetailsCopy = getCardDetails(mainCardNowPayDetails);
                reservationRequest = new ReservationRequest(reservationDetails, ftpDetails, travelInfoDetails,
                        passThruPrepayInfo, cardDetailsCopy);
            }else if(mReservationData.getWalletDetails() != null){
                WalletDetails walletDetails = mReservationData.getWalletDetails();
                walletDetails = getWalletDetails(walletDetails);
                reservationRequest = new ReservationRequest(reservationDetails, ftpDetails, travelInfoDetails,
                        passThruPrepayInfo, walletDetails);
            }

            // When prepay has neither a card nor a wallet, the request is still built, with
            // mainCardNowPayDetails passed as the card, which is null in this branch.
            if (mReservationData.getCardDetails() == null &&
                    mReservationData.getWalletDetails() == null) {
                reservationRequest = new ReservationRequest(reservationDetails, ftpDetails,
                        travelInfoDetails, passThruPrepayInfo, mainCardNowPayDetails);
            }
        } else {
            reservationRequest = new ReservationRequest(reservationDetails, ftpDetails, travelInfoDetails);
        }
        return reservationRequest;
    }

    /**
     * Builds a new wallet object for the request instead of changing the stored one, and charges
     * the estimated total as its amount.
     */
    private WalletDetails getWalletDetails(WalletDetails walletDetails) {
        WalletDetails walletDetailsCopy = new WalletDetails();
        walletDetailsCopy.setMaskedCreditCardNo(walletDetails.getMaskedCreditCardNo());
        walletDetailsCopy.setAmount(mReservationData.getEstimatedTotal());

        String expiry = walletDetails.getExpirationDate();
        // The month is padded when the slash is at index 1. For example "3/27" becomes "03/27",
        // while "12/27" or a value with no slash is left unchanged.
        if (expiry.contains("/")) {
            int index = expiry.indexOf('/');
            if (index == 1) {
                expiry = "0" + walletDetails.getExpirationDate();
            }
        }

        walletDetailsCopy.setExpirationDate(expiry);
        // Only the exact string "MasterCard" is rewritten to "CM"; every other card type is copied
        // as is.
        if (walletDetails.getCardType().equals("MasterCard")) {
            walletDetailsCopy.setCardType("CM");
        } else {
            walletDetailsCopy.setCardType(walletDetails.getCardType());
        }
        walletDetailsCopy.setBillingAddress(walletDetails.getBillingAddress());
        walletDetailsCopy.setCcNumber(walletDetails.getCcNumber());
        walletDetailsCopy.setLocale(AppUtil.getClientLanguageCode());
        // The DPAN expiry is the same padded value as the expiration date.
        walletDetailsCopy.setDpanExpDate(expiry);
        walletDetailsCopy.setAuthCode(mReservationData.getAuthCode());
        // The checkout type is taken from the original card type, so "MasterCard" still maps to
        // "M" through its long-name case.
        walletDetailsCopy.setExpressCheckoutType(getExpressCheckoutType(walletDetails.getCardType()));

        if (!TextUtils.isEmpty(walletDetails.getPreCheckoutTransactionId()))
            walletDetailsCopy.setPreCheckoutTransactionId(walletDetails.getPreCheckoutTransactionId());

        return walletDetailsCopy;
    }

    /**
     * Accepts both short codes and long names. For example "CX" and "Visa" both give "V", and
     * "CM", "MasterCard" and "Master" give "M"; anything unlisted gives an empty string.
     */
    private String getExpressCheckoutType(String cardType) {
        switch (cardType) {
            case "CA":
            case "American Express":
                return "A";

            case "CX":
            case "Visa":
                return "V";

            case "CM":
            case "MasterCard":
            case "Master":
                return "M";

            default:
                return "";
        }
    }

    /**
     * Copies card fields into a new request object, joining month and year into one expiration
     * string and setting the amount to the estimated total.
     */
    private CardDetails getCardDetails(CardDetails cardNowPayDetails) {
        CardDetails cardDetailsCopy = new CardDetails();
        cardDetailsCopy.setBillingAddress(cardNowPayDetails.getBillingAddress());
        cardDetailsCopy.setCardNumber(cardNowPayDetails.getCardNumber());
        String expiryMonth = cardNowPayDetails.getExpMonth();
        // A one-digit month is left-padded. For example month "7" with year value Y becomes "07/"
        // followed by Y, while "11" is used unchanged.
        if (expiryMonth.length() == 1) {
            expiryMonth = "0" + cardNowPayDetails.getExpMonth();
        }
        cardDetailsCopy.setExpirationDate(expiryMonth + "/" + cardNowPayDetails.getExpYear());
        cardDetailsCopy.setCardTypeCode(cardNowPayDetails.getCardTypeCode());
        cardDetailsCopy.setSecurityCode(cardNowPayDetails.getSecurityCode());
        cardDetailsCopy.setAmount(mReservationData.getEstimatedTotal());
        return cardDetailsCopy;
    }

    /**
     * Always returns a non-null object; its fields, including type "Y", are filled only when
     * ReservationData has prepay info.
     */
    private PassThruPrepayInfo getPassThruPrePayInfo() {
        PassThruPrepayInfo passThruPrepayInfo = new PassThruPrepayInfo();
        PrepayInfo prepayInfo = mReservationData.getPrepayInfo();
        if (prepayInfo != null) {
            passThruPrepayInfo.setReservationCurrency(mReservationData.getCurrencyCode());
            passThruPrepayInfo.setAmount(prepayInfo.getAmount());
            passThruPrepayInfo.setNoShowFee(prepayInfo.getNoShowFee());
            passThruPrepayInfo.setCancellationFee(prepayInfo.getCancellationFee());
            passThruPrepayInfo.setType("Y");
            passThruPrepayInfo.setBalanceAmount(prepayInfo.getBalanceAmount());
        }
        return passThruPrepayInfo;
    }

    private TravelInfo getTravelInfo() {
        TravelInfo travelInfo = null;
        AirlineInfoData airlineInfoData = mReservationData.getAirlineInfoData();
        // Travel info is sent only when airline data exists and its code is not "00" ignoring
        // case; otherwise null is returned.
        if (airlineInfoData != null && !airlineInfoData.getAirlineCode().equalsIgnoreCase("00")) {
            travelInfo = new TravelInfo();
            travelInfo.setFlightCode(airlineInfoData.getAirlineCode());
            travelInfo.setFlightNumber(airlineInfoData.getFlightNumber());
        }
        return travelInfo;
    }

    private FrequentTravelerProgram getFTPDetails() {
        PartnerInfoData mPartnerInfoData = mReservationData.getPartnerInfoData();
        FrequentTravelerProgram frequentTravelerProgram = null;
        // A frequent-traveler entry is built only when a membership number is present, pairing it
        // with the partner id as the partner code.
        if (mPartnerInfoData != null && !TextUtils.isEmpty(mPartnerInfoData.getMembershipNumber())) {
            frequentTravelerProgram = new FrequentTravelerProgram();
            frequentTravelerProgram.setPartnerCode(mPartnerInfoData.getPartnerId());
            frequentTravelerProgram.setMembershipNumber(mPartnerInfoData.getMembershipNumber());
        }
        return frequentTravelerProgram;
    }

    private ReservationDetails setCoveragesDetails(ReservationDetails reservationDetails) {
        // The selected coverages are converted into request form by
        // AppUtil.getCoverageListForRequest before being set.
        List<CoveragesDetails> coverages = AppUtil.getCoverageListForRequest(mReservationData
                .getSelectedCoverages());
        reservationDetails.setSelectedCoverages(coverages);
        return reservationDetails;
    }

    /**
     * When both the safety and general lists are null, selected products are set to null and the
     * box list is ignored. Otherwise the combined object is attached only if at least one list is
     * non-empty; for example safety null, general empty and boxes holding one item attaches a
     * boxes-only object.
     */
    private ReservationDetails setSelectedProducts(ReservationDetails reservationDetails,
                                                   List<ProductsDetails> safetyLst,
                                                   List<ProductsDetails> generalProdList,
                                                   List<ProductsDetails> boxProdLst) {

        // Selected products should not be added if products are empty or null
        if ((safetyLst == null) && (generalProdList == null)) {
            reservationDetails.setSelectedProducts(null);
        } else {
            ProductsDetails productsDetails = new ProductsDetails();
            productsDetails = getSafetyList(productsDetails, safetyLst);
            productsDetails = getBoxesProducts(productsDetails, boxProdLst);
            productsDetails = getGeneralProducts(productsDetails, generalProdList);

            if ((boxProdLst != null && !boxProdLst.isEmpty()) || (safetyLst != null &&
                    !safetyLst.isEmpty()) || (generalProdList != null && !generalProdList.isEmpty()))
                reservationDetails.setSelectedProducts(productsDetails);
        }

        return reservationDetails;
    }

    private ProductsDetails getGeneralProducts(ProductsDetails productsDetails,
                                               List<ProductsDetails> generalProdLst) {

        // Null or empty lists leave the general products unset. When the static
        // ReservationActivity.isFromModifyReservation flag is on, trimmed copies are sent instead
        // of the original objects.
        if (generalProdLst != null && !generalProdLst.isEmpty()) {
            if (ReservationActivity.isFromModifyReservation) {
                productsDetails.setGeneralProducts(getSelectedGeneralProdForModifyRes(generalProdLst));
            } else {
                productsDetails.setGeneralProducts(generalProdLst);
            }

        }
        return productsDetails;
    }

    private ProductsDetails getBoxesProducts(ProductsDetails productsDetails,
                                             List<ProductsDetails> boxProdLst) {

        // Uses the same trimmer as the general products for the box items when the modify flag is
        // on.
        if (boxProdLst != null && !boxProdLst.isEmpty()) {
            if (ReservationActivity.isFromModifyReservation) {
                productsDetails.setBoxesProducts(getSelectedGeneralProdForModifyRes(boxProdLst));
            } else {
                productsDetails.setBoxesProducts(boxProdLst);
            }
        }

        return productsDetails;
    }


    /**
     * This method is for getting the selected straight purchase products
     */
    private List<ProductsDetails> getSelectedGeneralProdForModifyRes(List<ProductsDetails> mStraightPurchaseprod) {
        // Each product becomes a new object carrying only code, quantity, name, type and any
        // redemption details, with input order kept; all other fields are left at their defaults.
        List<ProductsDetails> mStraightPurchaseList = new ArrayList<>();
        for (ProductsDetails mProducts : mStraightPurchaseprod) {
            ProductsDetails mGeneralProductsDetails = new ProductsDetails();
            mGeneralProductsDetails.setProductCode(mProducts.getProductCode());
            mGeneralProductsDetails.setQuantity(mProducts.getQuantity());
            mGeneralProductsDetails.setProductName(mProducts.getProductName());
            mGeneralProductsDetails.setProductType(mProducts.getProductType());
            if (mProducts.getRedemptionDetails() != null) {
                mGeneralProductsDetails.setRedemptionDetails(mProducts.getRedemptionDetails());
            }
            mStraightPurchaseList.add(mGeneralProductsDetails);
        }

        return mStraightPurchaseList;
    }

    private ProductsDetails getSafetyList(ProductsDetails productsDetails,
                                          List<ProductsDetails> safetyLst) {
        // Safety seats follow the same rule as the other groups: skipped when null or empty, and
        // trimmed when the modify flag is on.
        if (safetyLst != null && !safetyLst.isEmpty()) {
            if (ReservationActivity.isFromModifyReservation) {
                productsDetails.setSafetySeats(getSelectedSafetySeatsForModRes(safetyLst));
            } else {
                productsDetails.setSafetySeats(safetyLst);
            }
        }
        return productsDetails;
    }

    /**
     * This method is for getting the selected safety seats products
     */
    private List<ProductsDetails> getSelectedSafetySeatsForModRes(List<ProductsDetails> mBabySeats) {
        // Trims each safety seat to the same five kinds of field as the general-product trimmer,
        // keeping input order.
        List<ProductsDetails> mBabySeatsList = new ArrayList<>();
        for (ProductsDetails mProducts : mBabySeats) {
            ProductsDetails mSafetySeatsDetails = new ProductsDetails();
            mSafetySeatsDetails.setProductCode(mProducts.getProductCode());
            mSafetySeatsDetails.setQuantity(mProducts.getQuantity());
            mSafetySeatsDetails.setProductName(mProducts.getProductName());
            mSafetySeatsDetails.setProductType(mProducts.getProductType());
            if (mProducts.getRedemptionDetails() != null) {
                mSafetySeatsDetails.setRedemptionDetails(mProducts.getRedemptionDetails());
            }
            mBabySeatsList.add(mSafetySeatsDetails);
        }

        return mBabySeatsList;
    }

    /**
     * This method returns push flag value.
     *
     * @return optin flag("Y" or "N"), or null when there is no membership id and the user is not
     * authenticated or recognized
     */
    private String getOptedInPush() {
        String flag = null;
        // For example a member with push opt-in on gives "Y", and a recognized user with no
        // membership id and opt-in off gives "N".
        if (!TextUtils.isEmpty(mReservationData.getMembershipID()) || AppUtil.isUserAuthOrRecognized()) {
            flag = mReservationData.getOptInPush() ? "Y" : "N";
        }
        return flag;
    }

    /**
     * Non-cancelable, so the user must press OK, which loads the upcoming reservation list before
     * the dialog closes.
     */
    private void showAddWizardSuccessDialog() {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData dialogData = new DialogData();
        dialogData.setTitle(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_add_wizard_success));
        dialogData.setPositiveBtnText(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_btn_ok));
        dialogData.setCancelable(false);
        dialogData.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIWizardReviewConfirm.loadUpcomingList();
                customAlertDialog.dismiss();
            }
        });
        customAlertDialog.setCustomDialogData(dialogData);
        customAlertDialog.show(mAddWizardReviewAndConfirmActivity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onClick(View v) {
        // Each header toggles its own container: GONE expands it and shows the up arrow on that
        // section's modified-amount text, and any other visibility collapses it and shows the down
        // arrow.
        switch (v.getId()) {
            case R.id.rl_add_ons:
                if (mAdOnsContainer.getVisibility() == View.GONE) {
                    AnimationUtils.expand(mAdOnsContainer);
                    mTvAddOnModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, mUpArrow, null);
                } else {
                    AnimationUtils.collapse(mAdOnsContainer);
                    mTvAddOnModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, mDownArrow, null);
                }
                break;

            case R.id.rl_cov:
                if (mCoveragesContainer.getVisibility() == View.GONE) {
                    AnimationUtils.expand(mCoveragesContainer);
                    mTvCoverageModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, mUpArrow, null);
                } else {
                    AnimationUtils.collapse(mCoveragesContainer);
                    mTvCoverageModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, mDownArrow, null);
                }
                break;

            case R.id.rl_discounts:
                if (mDiscountContainer.getVisibility() == View.GONE) {
                    AnimationUtils.expand(mDiscountContainer);
                    mTvDiscountModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, mUpArrow, null);
                } else {
                    AnimationUtils.collapse(mDiscountContainer);
                    mTvDiscountModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, mDownArrow, null);
                }
                break;

            case R.id.rl_fees_taxes:
                if (mFeesAndTaxContainer.getVisibility() == View.GONE) {
                    AnimationUtils.expand(mFeesAndTaxContainer);
                    mTvFeesAndTaxModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, mUpArrow, null);
                } else {
                    AnimationUtils.collapse(mFeesAndTaxContainer);
                    mTvFeesAndTaxModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, mDownArrow, null);
                }
                break;
        }
    }

    @Override
    public void onCancelRequest() {
        // Reached when the progress indicator started in callModifyReservationService is
        // cancelled; it stops the pending request.
        cancelRequest();
    }

    @Override
    public void onSuccessResponse(Object response) {
        // After the base handling, the reservation list is refreshed and progress hidden before
        // the success dialog opens, and the confirm event is tracked last.
        super.onSuccessResponse(response);
        retrieveReservationList();
        mIWizardReviewConfirm.dismissProgress();
        showAddWizardSuccessDialog();
        trackAddWizardGA(
                "Success_AddWiztoRes_Confirm", null,
                AppUtil.getModifiedCostType(mReservationData.getReservationOptions()));

    }

    @Override
    public void onErrorResponse(Object error) {
        super.onErrorResponse(error);

        // The error object is assumed to be a ResponseInfo; only failures reported for
        // ReservationService are tracked here.
        ResponseInfo responseInfo = (ResponseInfo) error;
        if (!TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().
                equalsIgnoreCase(ReservationService.class.getSimpleName())) {
            trackAddWizardGA(
                    "Fail_AddWiztoRes_Confirm", responseInfo,
                    AppUtil.getModifiedCostType(mReservationData.getReservationOptions()));
            // For an authenticated or recognized user with an "UNAUTHORIZED_TOKEN" error, the
            // two-factor dialog reopens, and passing it again resubmits the whole modification.
            if (AppUtil.isUserAuthOrRecognized() && !TextUtils.isEmpty(responseInfo.getErrorType()) &&
                    responseInfo.getErrorType().equalsIgnoreCase("UNAUTHORIZED_TOKEN"))
                showTwoFactorAuthDialog();
        }
    }

    /**
     * This method is used to track add wizard ga events.
     */
    private void trackAddWizardGA(String action, ResponseInfo responseInfo,
                                  String modifiedCostType) {
        // Custom event values are collected under integer keys. The confirmation number and
        // membership id are always added, error code and message only when responseInfo is given,
        // and the two totals and the cost type only when modifiedCostType is non-null.
        SparseArray<String> values = new SparseArray<>();
        String reservationNumberEvent = mReservationData.getConfirmationNumber();
        values.put(11, reservationNumberEvent);
        values.put(1, AppUtil.getMembershipId());

        if (responseInfo != null) {
            values.put(29, String.valueOf(responseInfo.getErrorCode()));
            values.put(49, responseInfo.getErrorMessage());
        }

        if (modifiedCostType != null) {
            // Puts the existing reservation total next to the modified estimated total, read from
            // the singleton, so the event records both sides.
            values.put(100, mReservationResponseDetails.getRates().getTotals().getReservationTotal());
            values.put(101, ReservationData.getInstance().getEstimatedTotal());
            values.put(107, modifiedCostType);
        }

        // The confirmation number also serves as the event label, with a fixed event value of 1.
        GATracker.getInstance().trackEvent(
                "Avis Now Events",
                action, reservationNumberEvent, 1L, values);
    }
}
