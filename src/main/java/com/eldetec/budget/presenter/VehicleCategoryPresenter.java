/*
 * Presents the vehicle categories for a reservation and sends the follow-up options request once
 * the user picks one. onCreate reads the shared ReservationData singleton and builds the list,
 * with section headers when coupon-eligible vehicles exist. The three click handlers write the
 * chosen vehicle, rate code and prepay flag into that singleton. They may ask the user to confirm
 * losing the coupon, then send either a product-and-coverages request or a rate request, depending
 * on the bundle flag. onSuccessResponse copies rates, totals, products and coverages from the
 * response back into the singleton and hands the response to the view.
 */
package com.eldetec.budget.presenter;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.adapters.SimpleSectionedRecyclerViewAdapter;
import com.eldetec.budget.views.adapters.VehicleCategoryAdapter;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.responses.BasicDetails;
import com.eldetec.main.models.responses.CouponInfo;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ProductsList;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationRatesDetails;
import com.eldetec.main.models.responses.TotalDetails;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.models.responses.vehicles.VehicleData;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IVehicleCategoryView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class VehicleCategoryPresenter extends BaseFragmentPresenter implements IRequestListener {

    private IVehicleCategoryView mVehicleCategoryView;
    private ReservationActivity mReservationActivity;
    private boolean isFromConfirmPay;
    /**
     * Holds the ReservationData singleton. callProductAndCoveragesService fetches it again before
     * building its request.
     */
    private ReservationData mReservationData;
    /**
     * Kept after onCreate so the same bundle can be passed to the view in onSelectionClick when a
     * response arrives.
     */
    private Bundle mBundle;


    public VehicleCategoryPresenter(final IVehicleCategoryView vehicleCategoryView) {
        super(vehicleCategoryView);
        mVehicleCategoryView = vehicleCategoryView;
    }

    @Override
    public void onCreate(final BaseActivity baseActivity, final Bundle bundle, final View parentView) {
        super.onCreate(baseActivity, bundle, parentView);
        // When the bundle is null, no vehicles are loaded: both lists stay empty, the currency
        // code stays "" and isFromConfirmPay stays false.
        mBundle = bundle;
        mReservationActivity = (ReservationActivity) baseActivity;
        mReservationData = ReservationData.getInstance();

        final RecyclerView rvVehicleCategories = (RecyclerView) findView(parentView, R.id.rv_vehicle_category);
        //If member ID is present in response, then only we need to show member ID card, else not.
        final View memberIDcard = findView(parentView, R.id.ll_member_id);
        memberIDcard.setVisibility(mReservationData.isMemberIdReqd() || !TextUtils.isEmpty(mReservationData.getPartnerID()) ? View.VISIBLE : View.GONE);


        List<Vehicle> regularVehicles = new ArrayList<>();
        List<Vehicle> couponVehicles = new ArrayList<>();
        String currencyCode = "";

        if (mBundle != null) {
            final VehicleData vehicleData = mReservationData.getVehicleData();
            if (vehicleData != null) {
                regularVehicles = getRegularVehiclesList(vehicleData);
                couponVehicles = vehicleData.getCouponVehicles();
                currencyCode = getCurrencyCode(regularVehicles, currencyCode, vehicleData);
            }
            // A missing key reads as false, so by default a selection goes through the
            // product-and-coverages request rather than the rate request.
            isFromConfirmPay = mBundle.getBoolean("shouldKeepBackStack");
        }
        setInclusiveTaxesView(parentView);
        final LinearLayout layCCTrans = (LinearLayout) findView(parentView, R.id.ll_cc_transaction);
        String countryCode = mReservationData.getPickUpLocation().getAddress().getCountryCode();
        // The card-transaction notice is shown only when the pick-up location is in Australia; the
        // comparison ignores case.
        if (countryCode.equalsIgnoreCase("AU")) {
            layCCTrans.setVisibility(View.VISIBLE);
        } else {
            layCCTrans.setVisibility(View.GONE);
        }
        setSurchargeIfApplicableView(baseActivity, parentView);
        // Runs last, after the lists and the currency code have been worked out from the vehicle
        // data above.
        setAdapter(rvVehicleCategories, regularVehicles, couponVehicles, currencyCode);
    }

    private void setSurchargeIfApplicableView(BaseActivity baseActivity, View parentView) {
        final TextView surchargeText = (TextView) findView(parentView, R.id.tv_surcharge_vehicle_class);
        Drawable infoIcon = UIUtil.getDrawable(baseActivity, R.drawable.ic_info);
        // With no drawable returned, the surcharge text is shown without the info icon, but its
        // visibility still follows the under-age fee flag.
        if (infoIcon != null)
            surchargeText.setCompoundDrawablesWithIntrinsicBounds(infoIcon, null, null, null);
        surchargeText.setVisibility(mReservationData.isUnderAgeFeeIsApplicable() ? View.VISIBLE : View.GONE);
    }

    private void setInclusiveTaxesView(View parentView) {
        final LinearLayout inclusiveTaxes = (LinearLayout) findView(parentView, R.id.ll_inclusive_taxes);
        if (mReservationData.isFeesTaxesIncluded()) {
            inclusiveTaxes.setVisibility(View.VISIBLE);
        } else {
            inclusiveTaxes.setVisibility(View.GONE);
        }
    }

    /**
     * The currency code in the basic details is used first, then the first regular vehicle's code.
     * For example, with empty basic details and a first vehicle coded "USD", the result is "USD".
     * If neither has a code, the value passed in is returned unchanged, which is "" from onCreate.
     */
    private String getCurrencyCode(List<Vehicle> regularVehicles, String currencyCode, VehicleData vehicleData) {
        if (vehicleData.getBasicDetails() != null && !TextUtils.isEmpty(vehicleData.getBasicDetails().getCurrencyCode())) {
            currencyCode = vehicleData.getBasicDetails().getCurrencyCode();
        } else if (null != regularVehicles && !regularVehicles.isEmpty() && !TextUtils.isEmpty(regularVehicles.get(0).getCurrencyCode())) {
            currencyCode = regularVehicles.get(0).getCurrencyCode();
        }
        return currencyCode;
    }

    /**
     * Falls back to the vehicles not eligible for the coupon only when the regular list is null.
     * An empty regular list is kept as it is, and the fallback itself may also be null, which
     * setAdapter allows for.
     */
    private List<Vehicle> getRegularVehiclesList(VehicleData vehicleData) {
        List<Vehicle> regularVehicles = vehicleData.getRegularVehicles();
        if (regularVehicles == null) {
            regularVehicles = vehicleData.getVehiclesNotEligibleForCoupon();
        }
        return regularVehicles;
    }

    private void setAdapter(RecyclerView rvVehicleCategories, List<Vehicle> regularVehicles, List<Vehicle> couponVehicles, String currencyCode) {
        // Coupon vehicles are placed first and regular vehicles after them, which the section
        // start positions below rely on.
        List<Vehicle> vehicleList = new ArrayList<>();
        if (null != couponVehicles && !couponVehicles.isEmpty())
            vehicleList.addAll(couponVehicles);
        if (null != regularVehicles && !regularVehicles.isEmpty())
            vehicleList.addAll(regularVehicles);

        final SimpleSectionedRecyclerViewAdapter mSectionedAdapter;
        rvVehicleCategories.setHasFixedSize(true);
        rvVehicleCategories.setLayoutManager(new LinearLayoutManager(mReservationActivity));
        VehicleCategoryAdapter vehicleCategoryAdapter = new VehicleCategoryAdapter(mReservationActivity, vehicleList, this, currencyCode, false);

        // Without coupon vehicles the list has no headers at all, even when regular vehicles are
        // present.
        if (null != couponVehicles && !couponVehicles.isEmpty()) {
            String couponEligibleVehTitle = mReservationActivity.getString(R.string.txt_vehicle_coupon_eligible);
            String couponEligibleVehSubTitle = mReservationData.getCouponDescription();
            String notCouponEligibleVehTitle = mReservationActivity.getString(R.string.txt_vehicle_not_coupon_eligible);
            String notCouponEligibleSubTitle = mReservationActivity.getString(R.string.txt_vehicle_not_coupon_eligible_help);

            List<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();
            sections.add(new SimpleSectionedRecyclerViewAdapter.Section(0, couponEligibleVehTitle, couponEligibleVehSubTitle));

            if (null != regularVehicles && !regularVehicles.isEmpty())
                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(couponVehicles.size(), notCouponEligibleVehTitle, notCouponEligibleSubTitle));

            // Sized to the section count so toArray fills this array instead of allocating
            // another.
            SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];
            mSectionedAdapter = new SimpleSectionedRecyclerViewAdapter(mReservationActivity, R.layout.section_header, R.id.section_title, R.id.section_sub_title, R.id.section_divider, vehicleCategoryAdapter);
            mSectionedAdapter.setSections(sections.toArray(dummy));
            rvVehicleCategories.setAdapter(mSectionedAdapter);
        } else {
            rvVehicleCategories.setAdapter(vehicleCategoryAdapter);
        }
    }

    /**
     * Uses the pay-later rate code and marks the payment as pay-at-counter without prepay. The
     * coupon check, service call and analytics below match the other two handlers.
     */
    public void onPayAtCounterClick(final Vehicle vehicle) {
        mReservationData.setRateCode(vehicle.getPayLaterRateInfo().getRateCode());
        mReservationData.setUsingPrepay(false);
        mReservationData.setSelectedPaymentMethod(AppConstants.PAYMENT_METHODS.PAY_AT_COUNTER);
        mReservationData.setVehicle(vehicle);
        // The alert appears only when a coupon code is entered and this vehicle is not
        // coupon-eligible. Choosing No just dismisses the dialog, so nothing is requested and the
        // vehicle and rate code already written stay in place.
        if (!TextUtils.isEmpty(mReservationData.getCouponCode()) && !vehicle.getBasicDetails().isCouponEligible()) {
            // When the alert is accepted here, the handler routes through
            // callRROrProductServices, like the other two handlers.
            showCouponAlert((dialog, which) -> {
                BoolUtils.setNonCouponSelectedVehicle(true);
                callRROrProductServices(vehicle);
            });
        } else {
            callRROrProductServices(vehicle);
        }
        // Runs straight away, without waiting for the coupon dialog, so the funnel step is
        // recorded whichever button is pressed later.
        mReservationData.setFromModifyRes(ReservationActivity.isFromModifyReservation);
        GATracker.getInstance().funnelStep2(mReservationData);
    }

    /**
     * Differs from pay-at-counter in three ways: it turns prepay on, takes the pay-now rate code
     * and leaves the selected payment method untouched. It also starts a profile retrieval first
     * when the user is authenticated or recognized.
     */
    public void onPayNowClick(Vehicle vehicle) {
        if (AppUtil.isUserAuthOrRecognized())
            retrieveProfile();
        mReservationData.setVehicle(vehicle);
        mReservationData.setUsingPrepay(true);
        mReservationData.setRateCode(vehicle.getPayNowRateInfo().getRateCode());
        if (!TextUtils.isEmpty(mReservationData.getCouponCode()) && !vehicle.getBasicDetails().isCouponEligible()) {
            showCouponAlert((dialog, which) -> {
                BoolUtils.setNonCouponSelectedVehicle(true);
                callRROrProductServices(vehicle);
            });
        } else {
            callRROrProductServices(vehicle);
        }
        mReservationData.setFromModifyRes(ReservationActivity.isFromModifyReservation);
        GATracker.getInstance().funnelStep2(mReservationData);
    }

    public void onSelectClick(final Vehicle vehicle) {
        // When modifying a reservation, the prepay flag already stored is kept; otherwise it is
        // turned off.
        mReservationData.setUsingPrepay(ReservationActivity.isFromModifyReservation ? mReservationData.isUsingPrepay() : false);
        mReservationData.setSelectedPaymentMethod(AppConstants.PAYMENT_METHODS.PAY_AT_COUNTER);
        // Without a pay-later rate code, the rate code stored earlier is left unchanged.
        if (vehicle.getPayLaterRateInfo() != null && vehicle.getPayLaterRateInfo().getRateCode() != null)
            mReservationData.setRateCode(vehicle.getPayLaterRateInfo().getRateCode());
        mReservationData.setVehicle(vehicle);
        if (!TextUtils.isEmpty(mReservationData.getCouponCode()) && !vehicle.getBasicDetails().isCouponEligible()) {
            showCouponAlert(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BoolUtils.setNonCouponSelectedVehicle(true);
                    callRROrProductServices(vehicle);
                }
            });
        } else {
            callRROrProductServices(vehicle);
        }
        mReservationData.setFromModifyRes(ReservationActivity.isFromModifyReservation);
        GATracker.getInstance().funnelStep2(mReservationData);
    }

    /**
     * When the bundle asked to keep the back stack, a rate request is sent with the products and
     * coverages already stored. Otherwise a product-and-coverages request is built for this
     * vehicle.
     */
    private void callRROrProductServices(Vehicle vehicle) {
        if (isFromConfirmPay) {
            callReservationRateService();
        } else {
            callProductAndCoveragesService(vehicle);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose one button. The negative button only
     * dismisses it, and the positive button runs the listener passed in by the click handler.
     */
    private void showCouponAlert(DialogInterface.OnClickListener listener) {
        final DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setTitle(mReservationActivity.getString(R.string.txt_coupon_alert_title));
        dialogData.setMessage(mReservationActivity.getString(R.string.txt_coupon_alert_text));
        dialogData.setNegativeBtnText(mReservationActivity.getString(R.string.txt_alert_no));
        dialogData.setNegativeBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_alert_yes_continue));
        dialogData.setPositiveBtnClick(listener);
        dialogData.setNegativeButtonColor(ContextCompat.getColor(mReservationActivity, R.color.color_dark_gray));
        UIUtil.showAlertDialog(mReservationActivity, dialogData);

    }

    private void callProductAndCoveragesService(final Vehicle vehicle) {
        // Offline, or with a null vehicle, nothing is sent and no progress is shown.
        if (mReservationActivity.isNetworkAvailable() && vehicle != null) {
            mVehicleCategoryView.showProgress(true);

            ProductsDetails productsDetails;
            List<ProductsDetails> safetySeats;
            List<ProductsDetails> boxesProducts;
            List<ProductsDetails> generalProducts;
            mReservationData = ReservationData.getInstance();
            final ReservationDetails detailsReq = new ReservationDetails(mReservationData, 0, true);
            detailsReq.setVehicleClassCode(vehicle.getBasicDetails().getVehicleClassCode());
            detailsReq.setLoyaltyIndicator(mReservationData.getLoyaltyIndicator());

            // The flag is set after a successful response, so on later calls, and always when
            // modifying, the stored products and coverages are sent with profile preferences off.
            // Before the first success, only profile preferences are requested and no products are
            // attached.
            if (mReservationData.isFirstRRServiceCall() || ReservationActivity.isFromModifyReservation) {
                detailsReq.setApplyProfilePreferences(false);
                productsDetails = new ProductsDetails();
                // When modifying, stored products are rebuilt as copies with a product type filled
                // in. In the normal path, the stored lists are sent as they are.
                if (ReservationActivity.isFromModifyReservation) {
                    safetySeats = mReservationData.getSafetySeats();
                    boxesProducts = mReservationData.getBoxesProducts();
                    generalProducts = mReservationData.getGeneralProducts();
                    productsDetails.setSafetySeats(getSafetySeatsForProduct(safetySeats));
                    productsDetails.setGeneralProducts(getGeneralProductsForProduct(generalProducts));
                    productsDetails.setBoxesProducts(getGeneralProductsForProduct(boxesProducts));
                } else {
                    productsDetails.setGeneralProducts(mReservationData.getGeneralProducts());
                    productsDetails.setSafetySeats(mReservationData.getSafetySeats());
                    productsDetails.setBoxesProducts(mReservationData.getBoxesProducts());
                }
                detailsReq.setSelectedProducts(productsDetails);
                detailsReq.setSelectedCoverages(AppUtil.getCoverageListForRequest(mReservationData.getSelectedCoverages()));
            } else {
                detailsReq.setApplyProfilePreferences(true);
            }

            sendReservationOptionsRequest(detailsReq);
        }
    }

    private List<ProductsDetails> getSafetySeatsForProduct(List<ProductsDetails> safetySeats) {
        if (safetySeats != null && !safetySeats.isEmpty()) {
            // Safety seats with no product type of their own are given the type "SPEC_EQUIP". A
            // null or empty list is returned as it is.
            return getSelectedProductsForRequest(safetySeats, "SPEC_EQUIP");
        } else {
            return safetySeats;
        }
    }

    private List<ProductsDetails> getGeneralProductsForProduct(List<ProductsDetails> generalProducts) {
        if (generalProducts != null && !generalProducts.isEmpty()) {
            // Used for both general and boxes products. Items with no product type are given
            // "COUNTER_PROD"; a null or empty list is returned as it is.
            return getSelectedProductsForRequest(generalProducts, "COUNTER_PROD");
        } else {
            return generalProducts;
        }
    }

    /**
     * Builds new objects that carry only code, quantity, name and type, so other fields of the
     * stored products are not sent. An item whose type is already set keeps it. For example, an
     * item with a null type passed with "COUNTER_PROD" comes out typed "COUNTER_PROD".
     */
    private List<ProductsDetails> getSelectedProductsForRequest(final List<ProductsDetails> products, final String type) {
        List<ProductsDetails> selectedProducts = new ArrayList<>();
        for (ProductsDetails product : products) {
            ProductsDetails prdDetails = new ProductsDetails();
            prdDetails.setProductCode(product.getProductCode());
            prdDetails.setQuantity(product.getQuantity());
            prdDetails.setProductName(product.getProductName());
            if (product.getProductType() != null) {
                prdDetails.setProductType(product.getProductType());
            } else {
                prdDetails.setProductType(type);
            }
            selectedProducts.add(prdDetails);
        }
        return selectedProducts;
    }

    private void sendReservationOptionsRequest(ReservationDetails detailsReq) {
        final ReservationOptionsRequest reservationOptionsRequest = new ReservationOptionsRequest(detailsReq);
        // This presenter is the listener, so the result arrives in onSuccessResponse,
        // onFailureResponse or onCancelRequest.
        final ReservationOptionsService mReservationOptionsService = new ReservationOptionsService(reservationOptionsRequest, this);
        startRequestWithCaptcha(mReservationOptionsService);
    }

    @Override
    public void onSuccessResponse(Object response) {
        // Progress is dismissed before the type check, so it also goes away for a response of any
        // other type, which is otherwise ignored.
        mVehicleCategoryView.dismissProgress();
        if (response instanceof ReservationOptionsResponse) {
            ReservationOptionsResponse reservationOptionsResponse = (ReservationOptionsResponse) response;
            ReservationData.getInstance().setReservationOptionsResponse(reservationOptionsResponse);
            // Runs before coverages and rates are stored. It changes stored products only when the
            // response carries a product list.
            setProductsToMainReservationModelFromResponse(reservationOptionsResponse);
            final List<CoveragesDetails> coveragesDetailsList = reservationOptionsResponse.getCoveragesDetails();
            // Each call builds a new filtered list, so the two stored coverage lists are separate
            // objects holding the same selected entries.
            mReservationData.setSelectedCoveragesData(getSelectedCoveragesList(coveragesDetailsList));
            mReservationData.setSelectedCoverages(getSelectedCoveragesList(coveragesDetailsList));

            final ReservationRatesDetails reservationRatesDetails = reservationOptionsResponse.getReservationRatesDetails();
            final BasicDetails basicDetails = reservationRatesDetails.getBasicDetails();
            mReservationData.setCurrencyCode(basicDetails.getCurrencyCode());
            mReservationData.setDistanceDetails(basicDetails.getDistanceDetails());
            mReservationData.setReservationDays(basicDetails.getReservationDays());
            mReservationData.setReservationHours(basicDetails.getReservationHours());

            final TotalDetails totalDetails = reservationRatesDetails.getTotalDetails();
            mReservationData.setEstimatedTotal(totalDetails.getReservationTotal());
            mReservationData.setTotalDetails(totalDetails);
            mReservationData.setTaxes(reservationRatesDetails.getTaxesDetails());
            mReservationData.setPrepayInfo(reservationRatesDetails.getPrepayInfo());
            mReservationData.setFees(reservationRatesDetails.getFeesDetails());
            final CouponInfo couponInfo = reservationRatesDetails.getCouponInfo();
            // An earlier coupon discount stays in place unless this response carries a non-empty
            // amount.
            if (couponInfo != null) {
                String couponDiscountAmt = couponInfo.getCouponDiscountAmount();
                if (!TextUtils.isEmpty(couponDiscountAmt)) {
                    mReservationData.setCouponDiscountAmount(couponDiscountAmt);
                }
            }
            mReservationData.setReservationOptions(reservationOptionsResponse.getReservationOptions());
            mReservationData.setUpgradeVehicleInfo(reservationOptionsResponse.getUpgradeVehicleInfo());
            mReservationData.setFulfillmentDetails(reservationOptionsResponse.getFulfillmentDetails());

            mVehicleCategoryView.dismissProgress();

            if (reservationOptionsResponse.getCSDetails() != null && !TextUtils.isEmpty(reservationOptionsResponse.getCSDetails().getTransactionId())) {
                // The transaction id goes into a static field, and only when the response has a
                // non-empty one; otherwise the previous value stays.
                BoolUtils.newTransactionID = reservationOptionsResponse.getCSDetails().getTransactionId();
            }
            //For first service call to RR
            if (!mReservationData.isFirstRRServiceCall()) {
                mReservationData.setFirstRRServiceCall(true);
            }
            // Called only after every field above has been stored, so the view sees the updated
            // singleton along with the response.
            mVehicleCategoryView.onSelectionClick(mBundle, reservationOptionsResponse);
        }
    }

    /**
     * General products are kept only when their quantity is exactly "1". Safety seats are kept
     * when their quantity is positive and they are not bought with points. The combined
     * selected-products list holds the general products first, then the safety seats. Boxes
     * products are not touched here.
     */
    private void setProductsToMainReservationModelFromResponse(ReservationOptionsResponse reservationOptionsResponse) {
        final ProductsList productsList = reservationOptionsResponse.getProductsList();
        if (productsList != null) {
            final List<ProductsDetails> generalProductList = productsList.getGeneralProducts();
            final List<ProductsDetails> selectedGeneralProductList = getSelectedGeneralProductList(generalProductList);
            mReservationData.setGeneralProducts(selectedGeneralProductList);
            final List<ProductsDetails> safetySeatList = productsList.getSafetySeats();
            final List<ProductsDetails> selectedSafetySeatList = getSelectedSafetySeatList(safetySeatList);
            mReservationData.setSafetySeats(selectedSafetySeatList);
            final List<ProductsDetails> selectedProducts = new ArrayList<>();
            if (selectedGeneralProductList != null && !selectedGeneralProductList.isEmpty())
                selectedProducts.addAll(selectedGeneralProductList);
            if (selectedSafetySeatList != null && !selectedSafetySeatList.isEmpty())
                selectedProducts.addAll(selectedSafetySeatList);
            mReservationData.setSelectedProducts(selectedProducts);
        }
    }

    @Override
    public void onFailureResponse(Throwable error) {
        super.onFailureResponse(error);
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    private List<ProductsDetails> getSelectedGeneralProductList(List<ProductsDetails> productList) {
        // A null input gives null, not an empty list, and that null is then stored for general
        // products.
        List<ProductsDetails> selectedProductList = null;
        if (productList != null) {
            selectedProductList = new ArrayList<>();
            for (ProductsDetails product : productList) {
                // This is an exact string match. A product with quantity "2" is dropped, and a
                // null quantity would throw.
                if (product.getQuantity().equals("1")) {
                    selectedProductList.add(product);
                }
            }
        }
        return selectedProductList;
    }

    private List<ProductsDetails> getSelectedSafetySeatList(List<ProductsDetails> productList) {
        List<ProductsDetails> selectedProductList = null;
        if (productList != null) {
            selectedProductList = new ArrayList<>();
            for (ProductsDetails product : productList) {
                // A null quantity counts as 0, so the seat is skipped. Integer.parseInt throws
                // NumberFormatException for non-numeric text.
                int qty = 0;
                if (product.getQuantity() != null) {
                    qty = Integer.parseInt(product.getQuantity());
                }
                // Only seats with a quantity above 0 reach the points check. For example, quantity
                // "2" bought with "CASH" is kept, and quantity "2" with "POINTS" is dropped.
                if (qty > 0 && !product.getProductPurchaseWith().equals("POINTS")) {
                    selectedProductList.add(product);
                }
            }
        }
        return selectedProductList;
    }

    /**
     * Keeps only the coverages flagged as selected. A null list gives null, and a null selected
     * flag would throw when unboxed.
     */
    private List<CoveragesDetails> getSelectedCoveragesList(List<CoveragesDetails> coveragesList) {
        List<CoveragesDetails> selectedCoveragesList = null;
        if (coveragesList != null) {
            selectedCoveragesList = new ArrayList<>();
            for (CoveragesDetails coverage : coveragesList) {
                if (coverage.getCoveragesSelected() == true) {
                    selectedCoveragesList.add(coverage);
                }
            }
        }
        return selectedCoveragesList;
    }

    /**
     * Sent on the confirm-and-pay path. Profile preferences are always off here, and the stored
     * products are always attached. Coverages are attached only when the stored list is non-empty.
     * Offline, nothing happens.
     */
    private void callReservationRateService() {
        if (mReservationActivity.isNetworkAvailable()) {
            mVehicleCategoryView.showProgress(true);
            final ReservationDetails detailsReq = new ReservationDetails(mReservationData, 0, true);
            detailsReq.setApplyProfilePreferences(false);
            detailsReq.setSelectedProducts(getProductsListForRequest());
            final List<CoveragesDetails> coverageList = mReservationData.getSelectedCoverages();
            if (coverageList != null && !coverageList.isEmpty()) {
                detailsReq.setSelectedCoverages(coverageList);
            }
            sendReservationOptionsRequest(detailsReq);
        }
    }

    /**
     * When modifying, every list goes through the type-filling copy, with boxes treated like
     * general products. Otherwise each stored list is attached as it is, only when non-empty, so
     * empty lists leave their field unset.
     */
    private ProductsDetails getProductsListForRequest() {
        ProductsDetails productsDetails = new ProductsDetails();
        final List<ProductsDetails> safetySeatList = mReservationData.getSafetySeats();
        final List<ProductsDetails> boxesList = mReservationData.getBoxesProducts();
        List<ProductsDetails> generalProducts = mReservationData.getGeneralProducts();
        if (ReservationActivity.isFromModifyReservation) {
            productsDetails.setSafetySeats(getSafetySeatsForProduct(safetySeatList));
            productsDetails.setBoxesProducts(getGeneralProductsForProduct(boxesList));
            productsDetails.setGeneralProducts(getGeneralProductsForProduct(generalProducts));
        } else {
            // Replacing null with an empty list lets the isEmpty check below run without a null
            // test.
            if (generalProducts == null) generalProducts = new ArrayList<>();
            if (safetySeatList != null && !safetySeatList.isEmpty()) {
                productsDetails.setSafetySeats(safetySeatList);
            }
            if (boxesList != null && !boxesList.isEmpty()) {
                productsDetails.setBoxesProducts(boxesList);
            }
            if (!generalProducts.isEmpty()) {
                productsDetails.setGeneralProducts(generalProducts);
            }
        }
        return productsDetails;
    }
}
