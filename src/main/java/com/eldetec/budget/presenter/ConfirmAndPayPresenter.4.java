package com.eldetec.budget.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.FulfillmentDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IConfirmAndPayView;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Presenter for the confirm-and-pay screen: fills the vehicle, rental length, add-ons, coverages
 * and discount sections from mReservationData, and handles this screen's listener callbacks.
 */
public class ConfirmAndPayPresenter extends BaseFragmentPresenter implements View.OnClickListener,
        CompoundButtonView.ICompoundButtonListener, IRequestListener,
        View.OnFocusChangeListener, TextWatcher, AdapterView.OnItemSelectedListener, TMXEndNotifier {
    private TextView mTvNoOfDays;
    private TextView mCarName;
    private TextView mCarDesc;
    private TextView mCarCategory;
    private TextView mTvAddOnsAmount;
    private TextView mTvAddOnsAddMore;
    private TextView mTvAddonNoneSelected;
    private TextView mTvProAndCoveAmount;
    private TextView mTvProAndCoveAddMore;
    private TextView mTvCoupon;
    private TextView mTvCouponValue;
    private TextView mTvDiscountValue;
    private TextView mTvAwd;
    private TextView mTvAwdValue;
    private TextView mTvAwdAmazonMsg;
    private TextView mTvRateCode;
    private TextView mTvCovNoneSelected;
    private TextView mTvResOptions;
    private LinearLayout mLlAddOnsContainer;
    private LinearLayout mLlCoveragesContainer;
    private ReservationActivity mReservationActivity;
    private final boolean isFromModifyReservation;
    private final IConfirmAndPayView mIConfirmAndPayView;
    private final Context mContext;
    private ReservationData mReservationData;
    private CardView mCvAddOns;
    private View mViewCoveragesDivider;
    private View mViewAddOnDivider;
    private View mViewProductRow;
    private Bundle bundle;
    private ImageView mIvVehicleImage;



    /**
     * Builds text such as "3" + day label + comma text + "2" + hour label. A count of 1 or less (0
     * included) takes the singular label.
     */
    private void setResDaysHour() {

        // Days must be numeric text; null or non-numeric text throws NumberFormatException. Hours
        // are parsed only when present.
        int daysSize = Integer.parseInt(mReservationData.getReservationDays());
        //setting days

        String dayStr = daysSize <= 1 ? mContext.getString(R.string.txt_day) : mContext.getString(R.string.txt_days);

        String resTime;
        if(TextUtils.isEmpty(mReservationData.getReservationHours())){
            resTime = mReservationData.getReservationDays() + dayStr;
        }else{
            int hoursSize = Integer.parseInt(mReservationData.getReservationHours());
            //setting hours
            String hourStr = hoursSize <= 1 ? mContext.getString(R.string.txt_hour) : mContext.getString(R.string.txt_hours);

            resTime = mReservationData.getReservationDays() + dayStr +
                    mContext.getString(R.string.txt_comma_space) + mReservationData.getReservationHours() + hourStr;

        }
        mTvNoOfDays.setText(resTime);
    }

    /**
     * Leaves the previous text in place when the name is empty. The "or similar" suffix is added
     * only when the flag allows a substitute vehicle.
     */
    private void setVehicleName() {
        String vehicleName = mReservationData.getVehicle().getBasicDetails().getName();
        if(!TextUtils.isEmpty(vehicleName)){
            if(mReservationData.getVehicle().getBasicDetails().isSimilarVehicleMayBeAssigned()){
                vehicleName = vehicleName +
                        mContext.getResources().getString(R.string.txt_single_space)
                                .concat(mContext.getResources().getString(R.string.txt_or_similar));
            }
            mCarName.setText(vehicleName);
        }
    }

    //hides the description and shows the vehicle class name when vehicle details are present
    private void setVehicleCategoryView() {
        // The description is always hidden, whether or not vehicle details exist.
        mCarDesc.setVisibility(View.GONE);
        if (mReservationData.getVehicle() != null && mReservationData.getVehicle().getBasicDetails() != null) {
            mCarCategory.setVisibility(View.VISIBLE);

            String carCat = mReservationData.getVehicle().getBasicDetails().getClassName();
            if(TextUtils.isEmpty(carCat)){
                // A null class name becomes an empty string so setText clears any earlier category
                // text.
                carCat = "";
            }
            mCarCategory.setText(carCat);
        } else {
            mCarCategory.setVisibility(View.GONE);
        }
    }

    private void loadVehicleImageURL() {

        String imageURL = mReservationData.getVehicle().getBasicDetails().getImageURL();
        if (!TextUtils.isEmpty(imageURL)) {
            loadImage(imageURL, mIvVehicleImage);
        }
    }

    /**
     * Returns the GST surcharge label only for AU/NZ clients, else an empty string, so callers can
     * append it unconditionally.
     */
    private String getGSTString() {
        //check if client country is AU or NZ
        String gstStr = "";
        if(AppUtil.isClientCountryAUNZ()) {
            gstStr = mReservationActivity.getString(R.string.txt_surcharges_gst);
        }
        return gstStr;
    }

    /**
     * With shouldCheckBoldRequired the text is unit + units-per-extra-charge + space + price, and
     * black runs from the end of strUnit to the end. Otherwise it is included label + unit + colon
     * + space + price, and only the price part is black.
     */
    private SpannableStringBuilder getSpanString(String strUnit, String strUnitPrice, boolean shouldCheckBoldRequired) {
        SpannableStringBuilder resultString;
        String finalStr;
        if (shouldCheckBoldRequired) {
            finalStr = strUnit + mReservationData.getDistanceDetails().getUnitsPerExtraCharge() + mReservationActivity.getResources().
                    getString(R.string.txt_single_space) + strUnitPrice;
            resultString = new SpannableStringBuilder(finalStr);

            int blackColor = ResourcesCompat.getColor(mContext.getResources(), R.color.color_black, null);
            // Span offsets come from the built string, so changing the concatenation order moves
            // the coloured range.
            resultString.setSpan(new ForegroundColorSpan(blackColor), strUnit.length(), resultString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String includedText = mReservationActivity.getString(R.string.txt_included) + strUnit + mReservationActivity.getResources().
                    getString(R.string.txt_colon) + mReservationActivity.getResources().
                    getString(R.string.txt_single_space);
            finalStr = includedText + strUnitPrice;
            resultString = new SpannableStringBuilder(finalStr);

            int blackColor = ResourcesCompat.getColor(mContext.getResources(), R.color.color_black, null);
            resultString.setSpan(new ForegroundColorSpan(blackColor), includedText.length(), resultString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return resultString;
    }

    /**
     * A product total of 0 hides the whole add-ons card.
     */
    private void setAddOnsSection() {

        if(isFromModifyReservation){
            mTvResOptions.setText(mReservationActivity.getString(R.string.txt_rental_options));
        }

        if(mReservationData.getTotalDetails() != null) {
            mTvAddOnsAmount.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mReservationData.getTotalDetails().getProductsTotal()));
        }

        if(mReservationData.getTotalProducts() == 0){
            mCvAddOns.setVisibility(View.GONE);
        } else {
            showAddOnView();
        }
    }

    /**
     * Rows are rebuilt from scratch on each call. The list is reversed because each row is
     * inserted at index 0; reversing first keeps the on-screen order equal to the original order.
     */
    private void showAddOnView() {
        mCvAddOns.setVisibility(View.VISIBLE);
        List<ProductsDetails> selectedProducts = new ArrayList<>();
        List<ProductsDetails> mSelectedProductList = mReservationData.getSelectedProducts();
        if(mSelectedProductList != null && !mSelectedProductList.isEmpty()) {
            selectedProducts.addAll(mSelectedProductList);
            Collections.reverse(selectedProducts);
        }
        // Clearing first stops repeated calls from stacking duplicate rows.
        removeAddonViews();
        for(ProductsDetails productsDetails: selectedProducts){
            inflateLayout(productsDetails);
        }

        // When every product is already selected there is nothing to add, so the none-selected
        // label, add-more link and divider are hidden. The container itself then opens the
        // coverage/protection screen.
        if(mReservationData.getTotalProducts() == selectedProducts.size()) {
            mTvAddonNoneSelected.setVisibility(View.GONE);
            mTvAddOnsAddMore.setVisibility(View.GONE);
            mViewAddOnDivider.setVisibility(View.GONE);

            if(mLlAddOnsContainer != null && mLlAddOnsContainer.getVisibility() == View.VISIBLE) {
                mLlAddOnsContainer.setOnClickListener(v -> {
                    // The bundle is created once and reused on later taps; the flag asks the
                    // target to keep the back stack.
                    if(bundle == null)
                        bundle = new Bundle();
                    bundle.putBoolean("shouldKeepBackStack", true);
                    mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.COVERAGE_PROTECTION, bundle);
                });
            }
        } else if(selectedProducts.isEmpty()) {
            mTvAddonNoneSelected.setVisibility(View.VISIBLE);
            mTvAddOnsAddMore.setVisibility(View.VISIBLE);
            mViewAddOnDivider.setVisibility(View.VISIBLE);
        } else {
            mTvAddonNoneSelected.setVisibility(View.GONE);
            mTvAddOnsAddMore.setVisibility(View.VISIBLE);
            mViewAddOnDivider.setVisibility(View.VISIBLE);
        }
    }

    //inflates a product row and adds it at the top of the add-ons container
    @SuppressLint("InflateParams")
    private void inflateLayout(final ProductsDetails productsDetails) {
        //Inflating product layout
        LayoutInflater layoutInflater = (LayoutInflater) mReservationActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Objects.requireNonNull(layoutInflater);
        // mViewProductRow is a shared field. The savings helpers read from it, so each must run
        // after this inflate and before the next row is inflated.
        mViewProductRow = layoutInflater.inflate(R.layout.view_productos_row, null);

        TextView productName = mViewProductRow.findViewById(R.id.tv_product_name);
        TextView productValue = mViewProductRow.findViewById(R.id.tv_product_value);
        String productCode = productsDetails.getProductCode();

        //getProductName depending on productCode
        if (!TextUtils.isEmpty(productsDetails.getProductType()) && productsDetails.getProductType().equals("SPEC_EQUIP")) {
            productName.setText(getProductName(productsDetails));
        } else if (!TextUtils.isEmpty(productCode) && (productCode.equals("BXS") || productCode.equals("BXM") || productCode.equals("BXL"))) {
            productName.setText(getProductName(productsDetails));
        } else {
            productName.setText(productsDetails.getProductName());
        }

        setSavingAppliedProducts(productsDetails,mReservationData.getCurrencyCode());

        String prodPriceTotal = productsDetails.getProductPriceForEntireRental();
        productValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), prodPriceTotal));

        // For AU/NZ the FSO product shows the market text in place of a price. This must run after
        // the price is set so it overwrites it.
        if(AppUtil.isClientCountryAUNZ() && !TextUtils.isEmpty(productsDetails.getProductCode()) && productsDetails.getProductCode().equals("FSO")){
            productValue.setText(mContext.getString(R.string.txt_market));
        }

        // With no container the row is built but never shown.
        if(mLlAddOnsContainer != null) {
            mLlAddOnsContainer.addView(mViewProductRow, 0,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Shows the savings row only when the flag is true (null counts as false and is checked before
     * unboxing), a discount amount exists and a product type is present. Example: amount "5.00"
     * shows the minus symbol before the trimmed formatted price.
     */
    private void setSavingAppliedProducts(final ProductsDetails productsDetails, final String currencyCode){

        if (productsDetails.isSavingsApplied() != null && productsDetails.isSavingsApplied() && !TextUtils.isEmpty(productsDetails.getDiscountAmount())
                && !TextUtils.isEmpty(productsDetails.getProductType())) {

            CustomTextView savingsAppliedLabel = mViewProductRow.findViewById(R.id.tv_saving_applied);
            TextView savingsAppliedValue = mViewProductRow.findViewById(R.id.tv_saving_amount);

            savingsAppliedLabel.setText(mReservationActivity.getString(R.string.txt_saving_apply));
            savingsAppliedValue.setText(mReservationActivity.getString(R.string.txt_minus_symbol) +
                UIUtil.setPriceUnit(currencyCode, productsDetails.getDiscountAmount()).trim());


            savingsAppliedValue.setVisibility(View.VISIBLE);
            savingsAppliedLabel.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same as the product version but without the product-type condition. It also writes into the
     * row last stored in mViewProductRow.
     */
    private void setSavingAppliedCoverage(final CoveragesDetails coveragesDetails, final String currencyCode){

        if (coveragesDetails.isSavingsApplied() != null && coveragesDetails.isSavingsApplied() && !TextUtils.isEmpty(coveragesDetails.getDiscountAmount())) {

            CustomTextView savingsAppliedLabel = mViewProductRow.findViewById(R.id.tv_saving_applied);
            TextView savingsAppliedValue = mViewProductRow.findViewById(R.id.tv_saving_amount);

            savingsAppliedLabel.setText(mReservationActivity.getString(R.string.txt_saving_apply));
            savingsAppliedValue.setText(mReservationActivity.getString(R.string.txt_minus_symbol) +
                UIUtil.setPriceUnit(currencyCode, coveragesDetails.getDiscountAmount()).trim());


            savingsAppliedValue.setVisibility(View.VISIBLE);
            savingsAppliedLabel.setVisibility(View.VISIBLE);
        }

    }

    private void removeAddonViews() {
        if(mLlAddOnsContainer != null && mLlAddOnsContainer.getChildCount() > 0)
            mLlAddOnsContainer.removeAllViews();
    }

    /**
     * productCode must be non-null: a switch on a null String throws NullPointerException.
     * Unlisted codes fall back to quantity + space + product name.
     */
    private String getProductName(ProductsDetails productsDetails) {
        String productCode = productsDetails.getProductCode();
        switch(productCode){

            case "BXS":
                return setBXSKeyName(productsDetails);

            case "BXM":
                return setBXMKeyName(productsDetails);

            case "BXL":
                return setBXLKeyName(productsDetails);

            case "CBS":
                return setCBSKeyName(productsDetails);

            case "CSS":
                return setCSSKeyName(productsDetails);

            case "CIS":
                return setCISKeyName(productsDetails);

            default:
                return productsDetails.getQuantity() + " " + productsDetails.getProductName();
        }
    }

    /**
     * Quantity must be integer text. Above 1 uses the plural label; 1 or less (0 included) uses
     * the singular. Example: "2" gives "2 " + plural label. The other *KeyName helpers follow the
     * same rule.
     */
    private String setCBSKeyName(ProductsDetails productsDetails) {
        return Integer.parseInt(productsDetails.getQuantity()) > 1 ?
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.booster_seats) :
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.booster_seat);
    }

    private String setCSSKeyName(ProductsDetails productsDetails) {
        return Integer.parseInt(productsDetails.getQuantity()) > 1 ?
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.safety_seats) :
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.safety_seat);
    }

    private String setCISKeyName(ProductsDetails productsDetails) {
        return Integer.parseInt(productsDetails.getQuantity()) > 1 ?
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.infant_seats) :
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.infant_seat);
    }

    private String setBXSKeyName(ProductsDetails productsDetails) {
        return Integer.parseInt(productsDetails.getQuantity()) > 1 ?
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.small_boxes) :
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.small_box);
    }

    private String setBXMKeyName(ProductsDetails productsDetails) {
        return Integer.parseInt(productsDetails.getQuantity()) > 1 ?
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.medium_boxes) :
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.medium_box);
    }

    private String setBXLKeyName(ProductsDetails productsDetails) {
        return Integer.parseInt(productsDetails.getQuantity()) > 1 ?
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.large_boxes) :
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.large_box);
    }

    @SuppressLint("InflateParams")
    private void setCoveragesAndProtectionSection() {

        if(mReservationData.getTotalDetails() != null) {
            mTvProAndCoveAmount.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mReservationData.getTotalDetails().getCoveragesTotal()));
        }

        // Only coverages whose selected flag is true are kept; a null flag counts as unselected.
        // Reversal plus insertion at index 0 keeps the original order on screen.
        List<CoveragesDetails> selectedCoverages = new ArrayList<>();
        List<CoveragesDetails> mSelectedCoveragesList = mReservationData.getSelectedCoverages();

        if(mSelectedCoveragesList != null && !mSelectedCoveragesList.isEmpty()) {
            for (CoveragesDetails coveragesDetails : mSelectedCoveragesList) {
                if (coveragesDetails.getCoveragesSelected() != null && coveragesDetails.getCoveragesSelected()) {
                    selectedCoverages.add(coveragesDetails);
                }
            } Collections.reverse(selectedCoverages);
        }

        // Cleared before rebuilding so repeated calls do not duplicate rows.
        if(mLlCoveragesContainer != null && mLlCoveragesContainer.getChildCount() > 0)
            mLlCoveragesContainer.removeAllViews();

        for(CoveragesDetails coveragesDetails: selectedCoverages){

            LayoutInflater layoutInflater = (LayoutInflater) mReservationActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Objects.requireNonNull(layoutInflater);
            mViewProductRow = layoutInflater.inflate(R.layout.view_productos_row, null);

            TextView productName = mViewProductRow.findViewById(R.id.tv_product_name);
            TextView productValue = mViewProductRow.findViewById(R.id.tv_product_value);

            productName.setText(coveragesDetails.getCoveragesName());
            productValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), coveragesDetails.getCoveragesPriceForEntireRental()));

            // Must follow the inflate above because it reads mViewProductRow.
            setSavingAppliedCoverage(coveragesDetails,mReservationData.getCurrencyCode());

            mLlCoveragesContainer.addView(mViewProductRow, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        setVisibility(selectedCoverages);
    }

    /**
     * The add-more link and divider appear only when at least one offered coverage is editable and
     * not all coverages are selected. Otherwise all three are hidden.
     */
    private void setVisibility(List<CoveragesDetails> selectedCoverages) {


        boolean isEditableCov = false;
        if(mReservationData.getReservationOptionsResponse() != null && mReservationData.getReservationOptionsResponse().getCoveragesDetails() != null) {
            //true if any coverage is editable
            for(CoveragesDetails coveragesDetails:mReservationData.getReservationOptionsResponse().getCoveragesDetails()){
                // getCoveragesEditable must be non-null for every offered coverage, since equals
                // is called on it.
                if(coveragesDetails.getCoveragesEditable().equals(Boolean.TRUE)){
                    isEditableCov = true;
                    break;
                }
            }
        }

        // True when no coverage can be edited, which hides the add-more controls.
        boolean showApFooter = !isEditableCov;

        if(mReservationData.getTotalCoverages() != selectedCoverages.size() && !showApFooter) {
            if(selectedCoverages.isEmpty()){
                mTvCovNoneSelected.setVisibility(View.VISIBLE);
                mTvProAndCoveAddMore.setVisibility(View.VISIBLE);
                mViewCoveragesDivider.setVisibility(View.VISIBLE);
            } else {
                mTvCovNoneSelected.setVisibility(View.GONE);
                mTvProAndCoveAddMore.setVisibility(View.VISIBLE);
                mViewCoveragesDivider.setVisibility(View.VISIBLE);
            }
        } else {
            mTvCovNoneSelected.setVisibility(View.GONE);
            mTvProAndCoveAddMore.setVisibility(View.GONE);
            mViewCoveragesDivider.setVisibility(View.GONE);
        }
    }

    private void setDiscountSection(){
        // No coupon, or a vehicle marked as non-coupon, shows "NA" and zero coupon and discount
        // amounts even if a coupon code exists.
        if(TextUtils.isEmpty(mReservationData.getCouponCode()) || BoolUtils.isNonCouponSelectedVehicle()){
            mTvCoupon.setText(mContext.getString(R.string.txt_coupon).concat(": ").concat("NA"));
            mTvCouponValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), "0.00"));
            mTvDiscountValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), "0.00"));
        } else {
            showApplicableDiscount();
        }

        if(!TextUtils.isEmpty(mReservationData.getDiscountCouponCode()) && AppUtil.isUserHavingAmazonDiscount(mReservationData.getDiscountCouponCode())){
            showAmazonDiscountLabel();
        } else {
            mTvAwdAmazonMsg.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(mReservationData.getDiscountCouponCode()))
                mTvAwd.setText(mContext.getString(R.string.txt_awd).concat(": ").concat(mReservationData.getDiscountCouponCode()));
            else
                mTvAwd.setText(mContext.getString(R.string.txt_awd).concat(": ").concat("NA"));
        }
        // The AWD amount is always shown as zero here, whichever branch ran above.
        mTvAwdValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), "0.00"));

        if(!TextUtils.isEmpty(mReservationData.getRateCode()))
            mTvRateCode.setText(mContext.getString(R.string.txt_rate_code).concat(": ").concat(mReservationData.getRateCode()));
        else
            mTvRateCode.setText(mContext.getString(R.string.txt_rate_code).concat(": ").concat("NA"));
    }

    /**
     * Fulfillment type "RES" picks a text based on whether this is a modification. Any other or
     * missing type shows the HTML coupon message.
     */
    private void showAmazonDiscountLabel() {
        mTvAwd.setText(mContext.getString(R.string.txt_awd_amazon_benefits));
        mTvAwdAmazonMsg.setVisibility(View.VISIBLE);
        FulfillmentDetails fulfillmentDetails = mReservationData.getFulfillmentDetails();
        if(fulfillmentDetails != null && fulfillmentDetails.getAwdFulfillmentType() != null
                && fulfillmentDetails.getAwdFulfillmentType().equals("RES")){

            if(isFromModifyReservation) {
                mTvAwdAmazonMsg.setText(mReservationActivity.getString(R.string.txt_amazon_saving_applied));
            } else {
                mTvAwdAmazonMsg.setText(mReservationActivity.getString(R.string.msg_amazon_instant_gratification));
            }
        } else {
            mTvAwdAmazonMsg.setText(UIUtil.fromHtml(mReservationActivity.getString(R.string.msg_amazon_awd_coupon)));
        }
    }

    /**
     * A null discount amount leaves the amount views unchanged. A non-null amount must be numeric
     * text, or parseDouble throws NumberFormatException. Amounts of zero or less show "0.00"
     * without a minus sign.
     */
    private void showApplicableDiscount() {
        mTvCoupon.setText(mContext.getString(R.string.txt_coupon).concat(": ").concat(mReservationData.getCouponCode()));
        if(mReservationData.getCouponDiscountAmount() != null) {
            if (Double.parseDouble(mReservationData.getCouponDiscountAmount()) > 0) {
                mTvCouponValue.setText(mReservationActivity.getString(R.string.txt_minus_symbol).concat(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(),
                        "" + mReservationData.getCouponDiscountAmount())));
                mTvDiscountValue.setText(mReservationActivity.getString(R.string.txt_minus_symbol).concat(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(),
                        mReservationData.getCouponDiscountAmount())));
            } else {
                mTvCouponValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), "0.00"));
                mTvDiscountValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), "0.00"));
            }
        }
    }
}
