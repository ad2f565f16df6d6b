package com.eldetec.budget.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.FeesDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.RatesDetails;
import com.eldetec.main.models.responses.RedemptionDetails;
import com.eldetec.main.models.responses.ReservationRatesDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.TaxesDetails;
import com.eldetec.main.models.responses.TotalDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Presenter for the confirm-and-pay screen: fills the fees, loyalty, payment, total and modify
 * sections from ReservationData and handles the view callbacks it implements.
 */
@SuppressWarnings("ConstantConditions")
public class ConfirmAndPayPresenter extends BaseFragmentPresenter implements View.OnClickListener,
        CompoundButtonView.ICompoundButtonListener, IRequestListener, View.OnFocusChangeListener,
        TextWatcher, AdapterView.OnItemSelectedListener, TMXEndNotifier {

    private final Context mContext;
    private ReservationActivity mReservationActivity;
    private ReservationData mReservationData;
    private View mBaseView;
    private TextView mTvCCNumber;
    private TextView mTvFeesAndTaxes;
    private TextView mTvNote;

    private TextView mTvAmountPrepaidTitle;
    private TextView mTvAmountPrepaidTotal;
    private CompoundButtonView mCompoundButtonView;
    private EditText mEdtCVVNumber;
    private CardView mCVAnonymousPayment;
    private CardView mCVAuthenticatedPayment;
    private CardView mCVCVVNumber;
    private LinearLayout mLlFeesTaxesContainer;
    private LinearLayout mLLUseAnotherCard;
    private CardView mCvLoyaltyPoints;
    private TextView mTvLoyaltyPoints;


    private String amountPrepaid;
    private String mSelectedCCType;


    private View mRewardPoints;

    private String mModifiedTotal;

    private View mRateTermsView;

    private String mDiscountTotal;

    private String mEquipSerTotal;

    private String mProtectionCovTotal;

    private String mCarTotal;

    private String mFeesTaxesTotal;

    private String mEstimatedTotal;

    private View mViewPayment;

    private String mExistingTotal;


    private TextView mTvEstimatedTitle;
    private TextView mTvEstimatedTotal;
    private View mViewProductRow;
    private CustomTextView mTvCreditCardExpire;
    private Customer customer;

    private TextView mTvModifiedCost;
    private TextView mTvExistingCost;


    @SuppressLint("InflateParams")
    private void setFeesAndTaxesSection() {
        // Falls back to "0" when the reservation has no total details.
        String feesAndTaxesTotal = mReservationData.getTotalDetails() != null ? mReservationData.getTotalDetails().getFeesAndTaxesTotal() : "0";
        mTvFeesAndTaxes.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), feesAndTaxesTotal));
        List<FeesDetails> mFees = mReservationData.getFees();
        // Cleared before rebuilding so repeated calls do not duplicate fee and tax rows.
        if (mLlFeesTaxesContainer != null && mLlFeesTaxesContainer.getChildCount() > 0) {
            mLlFeesTaxesContainer.removeAllViews();
        }

        if (mFees != null && !mFees.isEmpty()) {
            for (FeesDetails fees : mFees) {
                // Rows are inflated without a parent; their layout params are supplied on addView
                // instead.
                LayoutInflater vi = (LayoutInflater) mReservationActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Objects.requireNonNull(vi);
                mViewProductRow = vi.inflate(R.layout.view_productos_row, null);
                TextView mTvProductQuantity = mViewProductRow.findViewById(R.id.tv_product_name);
                TextView mTvProductCost = mViewProductRow.findViewById(R.id.tv_product_value);
                mTvProductQuantity.setText(fees.getName());
                mTvProductCost.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), fees.getAmount()));
                // With no container the row is inflated but not shown.
                if (mLlFeesTaxesContainer != null) {
                    mLlFeesTaxesContainer.addView(mViewProductRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }

        // At most one tax row is added, after all fee rows.
        TaxesDetails mTaxes = mReservationData.getTaxes();
        if (mTaxes != null) {

            LayoutInflater vi = (LayoutInflater) mReservationActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Objects.requireNonNull(vi);
            mViewProductRow = vi.inflate(R.layout.view_productos_row, null);
            TextView mTvProductQuantity = mViewProductRow.findViewById(R.id.tv_product_name);
            TextView mTvProductCost = mViewProductRow.findViewById(R.id.tv_product_value);
            // "standard" (any case) is labelled "Tax"; every other type is labelled "GST". A null
            // type throws here.
            mTvProductQuantity.setText(mTaxes.getType().equalsIgnoreCase("standard") ? "Tax" : "GST");
            mTvProductCost.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mTaxes.getAmount()));

            if (mLlFeesTaxesContainer != null) {
                mLlFeesTaxesContainer.addView(mViewProductRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }


    private void setLoyaltyPointsSection() {

        // Without an options response neither loyalty view is shown.
        if (mReservationData.getReservationOptionsResponse() == null) {
            mCvLoyaltyPoints.setVisibility(View.GONE);
            mRewardPoints.setVisibility(View.GONE);
            return;
        }

        if (isAuthenticated() && mReservationData.getReservationOptionsResponse().getReservationOptions().isAllowLoyalty()) {



            RedemptionDetails redemptionDetails = mReservationData.getReservationOptionsResponse().getReservationRatesDetails().getTotalDetails().getRedemptionTotals();
            // Zero redeemed points shows the available balance card; any other value shows the
            // redeemed breakdown instead. A non-numeric value makes parseInt throw.
            int totalPointsRedeemed = Integer.parseInt(redemptionDetails.getTotalPointsRedeemed());
            if (totalPointsRedeemed == 0) {
                int pointsAvailable = Integer.parseInt(redemptionDetails.getPointsBalance());
                mCvLoyaltyPoints.setVisibility(View.VISIBLE);
                mRewardPoints.setVisibility(View.GONE);
                mTvLoyaltyPoints.setText(mContext.getString(R.string.txt_points_available_android, pointsAvailable));
            } else {
                mCvLoyaltyPoints.setVisibility(View.GONE);
                mRewardPoints.setVisibility(View.VISIBLE);
                setLoyaltyRedeemedSection();
            }


        } else {
            mCvLoyaltyPoints.setVisibility(View.GONE);
            mRewardPoints.setVisibility(View.GONE);
        }
    }

    @SuppressLint("InflateParams")
    private void setLoyaltyRedeemedSection() {
        LinearLayout linLay = (LinearLayout) findView(mBaseView, R.id.ll_redeemed_container);
        ((TextView) findView(mBaseView, R.id.tv_redeemed_amount)).setText(mReservationData.getReservationOptionsResponse().getReservationRatesDetails().getTotalDetails().getRedemptionTotals().getTotalPointsRedeemed()
                .concat(mReservationActivity.getResources().getString(R.string.txt_single_space))
                .concat(mReservationActivity.getResources().getString(R.string.txt_loyalty_pts_suffix)));
        // Copied into a new list so adding redemption products does not change the reservation's
        // selected products.
        List<ProductsDetails> productsDetails = new ArrayList<>(mReservationData.getSelectedProducts());
        if (mReservationData.getSelectedRedemptionProducts() != null)
            productsDetails.addAll(mReservationData.getSelectedRedemptionProducts());
        if (linLay.getChildCount() > 0) {
            linLay.removeAllViews();
        }
        for (ProductsDetails producyDetails : productsDetails) {
            // Skips products with no redemption details or a redeemed quantity of exactly "0".
            if (producyDetails.getRedemptionDetails() != null && !"0".equals(producyDetails.getRedemptionDetails().getRedeemedQuantity())) {
                LayoutInflater vi = (LayoutInflater) mReservationActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Objects.requireNonNull(vi);
                mViewProductRow = vi.inflate(R.layout.view_productos_row, null);
                TextView mTvProductQuantity = mViewProductRow.findViewById(R.id.tv_product_name);
                TextView mTvProductCost = mViewProductRow.findViewById(R.id.tv_product_value);
                String quantityAndName;
                // These product codes show the redeemed quantity before the product name
                if (producyDetails.getProductCode().equals("FRD") || producyDetails.getProductCode().equals("CBS") ||
                        producyDetails.getProductCode().equals("CSS") ||
                        producyDetails.getProductCode().equals("CIS")) {
                    // For these codes the label reads quantity then name, e.g. "2" and a product
                    // name give "2 <name>".
                    quantityAndName = producyDetails.getRedemptionDetails().getRedeemedQuantity() + " " + producyDetails.getProductName();
                } else {
                    quantityAndName = producyDetails.getProductName();
                }
                mTvProductQuantity.setText(quantityAndName);
                // Points cost is per-unit points times redeemed quantity, e.g. 500 points × 2 =
                // "1000" followed by a space and the points suffix. Both values must parse as int
                // or parseInt throws.
                mTvProductCost.setText(String.valueOf(
                        Integer.parseInt(producyDetails.getRedemptionDetails().getPoints()) * Integer.parseInt(producyDetails.getRedemptionDetails().getRedeemedQuantity()))
                        .concat(mReservationActivity.getResources().getString(R.string.txt_single_space))
                        .concat(mReservationActivity.getResources().getString(R.string.txt_loyalty_pts_suffix)));

                // Inserted at index 0, so rows appear in the reverse order of the product list.
                linLay.addView(mViewProductRow, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

        }
    }

    private boolean isAuthenticated() {
        return AppUtil.isUserAuthOrRecognized();
    }


    private void setPaymentMethodSection() {
        // Payment details appear only for prepay when the activity was not started with an
        // "isModify" extra.
        if (mReservationData.isUsingPrepay() && !mReservationActivity.getIntent().hasExtra("isModify")) {

            mViewPayment.setVisibility(View.VISIBLE);
            // This local shadows the customer field.
            Customer customer = CustomerProfileData.getInstance().getCustomer();

            // Payment method section for wallet
            if (mReservationData.getWalletDetails() != null) {
                setPaymentWalletDetails();
            } else if (mReservationData.getCardDetails() != null) {
                setCCIcon(mReservationData.getCardDetails().getCardType());
                mTvCCNumber.setText(mReservationData.getCardDetails().getMaskedCreditCardNo());
                // Pre-fills the CVV with the security code stored on the card details.
                mEdtCVVNumber.setText(mReservationData.getCardDetails().getSecurityCode());
                // With an empty type code, mSelectedCCType keeps whatever value it already had.
                if (!TextUtils.isEmpty(mReservationData.getCardDetails().getCardTypeCode())) {
                    mSelectedCCType = CardUtil.getCreditCardName(mReservationData.getCardDetails().getCardTypeCode());
                }
                mCVCVVNumber.setVisibility(View.VISIBLE);
                mCVAuthenticatedPayment.setVisibility(View.VISIBLE);
                mLLUseAnotherCard.setVisibility(View.VISIBLE);
            } else if (customer != null && customer.getCardDetails() != null && !customer.getCardDetails().isEmpty()
                    && customer.getCardDetails().get(0) != null
                    && !PreferenceManager.getBoolean("isIMSStatus", false)) {
                setCustomerPrimaryCardDetails(customer);
            } else {
                mCVAuthenticatedPayment.setVisibility(View.GONE);
                mCVAnonymousPayment.setVisibility(View.VISIBLE);
            }
        } else {
            mViewPayment.setVisibility(View.GONE);
            mCVAnonymousPayment.setVisibility(View.GONE);
        }
    }

    private void setCustomerPrimaryCardDetails(Customer customer) {
        setCCIcon(customer.getCardDetails().get(0).getCardType());
        mTvCCNumber.setText(customer.getCardDetails().get(0).getMaskedCreditCardNo());
        if (!TextUtils.isEmpty(customer.getCardDetails().get(0).getCardTypeCode())) {
            mSelectedCCType = CardUtil.getCreditCardName(customer.getCardDetails().get(0).getCardTypeCode());
        }
        mCVCVVNumber.setVisibility(View.VISIBLE);
        mCVAuthenticatedPayment.setVisibility(View.VISIBLE);
        mLLUseAnotherCard.setVisibility(View.VISIBLE);
        // Stores the first card on the reservation so later steps use it as the selected card.
        mReservationData.setCardDetails(customer.getCardDetails().get(0));
        // The expiry notice is only ever made visible here, never hidden.
        if(customer.getCardDetails().get(0) != null && customer.getCardDetails().get(0).isExpired()){
            mTvCreditCardExpire.setVisibility(View.VISIBLE);
        }
    }


    /**
     * * Method to set the payment wallet details
     */
    private void setPaymentWalletDetails() {
        if (mReservationData.getWalletDetails().getCardType() != null) {

            setCCIcon(mReservationData.getWalletDetails().getCardType());
        }
        mTvCCNumber.setText(mReservationData.getWalletDetails().getMaskedCreditCardNo());
        // Wallet payments hide the CVV field.
        mCVCVVNumber.setVisibility(View.GONE);
        mCVAuthenticatedPayment.setVisibility(View.VISIBLE);
        mLLUseAnotherCard.setVisibility(View.VISIBLE);
    }

    private void setEstimatedTotalSection() {
        // Uses the cached mEstimatedTotal only when the reservation's estimate is empty.
        if (TextUtils.isEmpty(mReservationData.getEstimatedTotal())) {
            mTvEstimatedTotal.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mEstimatedTotal));
        } else {
            mTvEstimatedTotal.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mReservationData.getEstimatedTotal()));
        }
    }

    private void setAmountPrepaidSection() {
        mTvAmountPrepaidTitle.setVisibility(View.VISIBLE);
        mTvAmountPrepaidTotal.setVisibility(View.VISIBLE);
        // When prepaying, the currency comes from the activity's reservation response prepay info;
        // otherwise from the reservation data's prepay info. The amount is amountPrepaid either
        // way.
        mTvAmountPrepaidTotal.setText(ReservationData.getInstance().isUsingPrepay() ? UIUtil.setPriceUnit(mReservationActivity.getReservationResponseDetails().getPrepayInfo().getCurrencyCode(), amountPrepaid) : UIUtil.setPriceUnit(mReservationData.getPrepayInfo().getCurrencyCode(), amountPrepaid));
    }

    private void setModifySection() {
        // Modify flow replaces the pay/reserve buttons with apply/close.
        if (ReservationActivity.isFromModifyReservation) {
            serModifyResSelection();
        } else {
            // Prepay always shows the rate terms and a pay-now button.
            if (ReservationData.getInstance().isUsingPrepay()) {
                mRateTermsView.setVisibility(View.VISIBLE);
                mCompoundButtonView.setButtonText(R.string.btn_txt_pay_now, R.string.txt_btn_cancel_res);
            }
            else {

                // US/CA and AU/NZ client countries, or a pickup location in AU or NZ, hide the
                // note and show rate terms. Any other case hides rate terms and leaves the note as
                // it was.
                if(AppUtil.isClientCountryUSCA()) {
                    mTvNote.setVisibility(View.GONE);
                    mRateTermsView.setVisibility(View.VISIBLE);
                } else if(AppUtil.isClientCountryAUNZ()) {
                    mTvNote.setVisibility(View.GONE);
                    mRateTermsView.setVisibility(View.VISIBLE);
                } else {
                    if(mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU")
                        || mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("NZ")) {
                        mTvNote.setVisibility(View.GONE);
                        mRateTermsView.setVisibility(View.VISIBLE);
                    } else {
                        mRateTermsView.setVisibility(View.GONE);
                    }
                }
                mCompoundButtonView.setButtonText(R.string.btn_text_reserve, R.string.txt_btn_cancel_res);
            }

        }
    }

    /**
     * Modify flow. Both displayed costs are set from mEstimatedTotal before the branches below
     * overwrite it, so they show the value as it was on entry; moving the setText calls after the
     * branches would change what is shown.
     */
    private void serModifyResSelection() {
        if (TextUtils.isEmpty(mReservationData.getEstimatedTotal())) {
            mModifiedTotal = mEstimatedTotal;
        } else {
            mModifiedTotal = mReservationData.getEstimatedTotal();
        }

        if (mReservationActivity.getIntent().getExtras() != null && mReservationActivity.getIntent().getExtras().getBoolean("isModifySuccess")) {
            // The parcelled response's reservation total becomes the existing cost; with no
            // parcel, mExistingTotal keeps its previous value.
            if (mReservationActivity.getIntent().getExtras().getParcelable("ReservationResponseDetails") != null)
                mExistingTotal = ((ReservationResponseDetails) mReservationActivity.getIntent().getExtras().getParcelable("ReservationResponseDetails")).getRates().getTotals().getReservationTotal();
        } else {
            // Without a successful modify the existing cost equals the estimate held before this
            // method refreshes it.
            mExistingTotal = mEstimatedTotal;
        }
        mTvModifiedCost.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mModifiedTotal));
        mTvExistingCost.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mExistingTotal));
        mCompoundButtonView.setButtonText(R.string.txt_btn_apply_changes, R.string.txt_btn_close);
        mRateTermsView.setVisibility(View.GONE);

        // Three sources for the breakdown totals: the activity's response when extras exist
        // without isModifySuccess, the parcelled response when isModifySuccess is true, and the
        // existing options response when there are no extras at all.
        if(mReservationActivity.getIntent().getExtras() != null && !mReservationActivity.getIntent().getExtras().getBoolean("isModifySuccess")) {
            ReservationResponseDetails mResResponseDetails = mReservationActivity.getReservationResponseDetails();
            // Totals are taken from the activity's response only when it has rates.
            if (mResResponseDetails.getRates() != null) {
                RatesDetails ratesDetails = mResResponseDetails.getRates();

                if (ratesDetails != null) {
                    mCarTotal = ratesDetails.getTotals().getCarRateTotal();
                    mEquipSerTotal = ratesDetails.getTotals().getProductsTotal();
                    mProtectionCovTotal = ratesDetails.getTotals().getCoveragesTotal();
                    mDiscountTotal = ratesDetails.getTotals().getDiscountTotal();
                    mFeesTaxesTotal = ratesDetails.getTotals().getFeesAndTaxesTotal();
                    mTvEstimatedTitle.setText(mReservationActivity.getString(R.string.txt_estimate_title));
                    mEstimatedTotal = ratesDetails.getTotals().getReservationTotal();
                }
            }
        } else if(mReservationActivity.getIntent().getExtras() != null && mReservationActivity.getIntent().getExtras().getBoolean("isModifySuccess")) {
            if (mReservationActivity.getIntent().getExtras().getParcelable("ReservationResponseDetails") != null) {
                ReservationResponseDetails resResponseDetails = mReservationActivity.getIntent().getExtras().getParcelable("ReservationResponseDetails");
                TotalDetails totalDetails = resResponseDetails.getRates().getTotals();
                if (totalDetails != null) {
                    mCarTotal = totalDetails.getCarRateTotal();
                    mEquipSerTotal = totalDetails.getProductsTotal();
                    mProtectionCovTotal = totalDetails.getCoveragesTotal();
                    mDiscountTotal = totalDetails.getDiscountTotal();
                    mFeesTaxesTotal = totalDetails.getFeesAndTaxesTotal();
                    mTvEstimatedTitle.setText(mReservationActivity.getString(R.string.txt_estimate_title));
                    mEstimatedTotal = totalDetails.getReservationTotal();
                }
            }
        } else {
            // Reached only when the intent has no extras.
            ReservationRatesDetails reservationRatesDetails = mReservationData.getExistingOptionsResponse().getReservationRatesDetails();

            if (reservationRatesDetails != null) {
                TotalDetails modifyTotalDetails = reservationRatesDetails.getTotalDetails();

                if (modifyTotalDetails != null) {
                    mCarTotal = modifyTotalDetails.getCarRateTotal();
                    mEquipSerTotal = modifyTotalDetails.getProductsTotal();
                    mProtectionCovTotal = modifyTotalDetails.getCoveragesTotal();
                    mDiscountTotal = modifyTotalDetails.getDiscountTotal();
                    mFeesTaxesTotal = modifyTotalDetails.getFeesAndTaxesTotal();
                    mTvEstimatedTitle.setText(mReservationActivity.getString(R.string.txt_estimate_title));
                    mEstimatedTotal = modifyTotalDetails.getReservationTotal();
                }
            }
        }

    }

}
