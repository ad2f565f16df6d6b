/*
 * Fills the full rental receipt screen from a RentalData parcel in the launching Intent, and lets
 * the user dial the pickup or return location or share the receipt as a PDF. onCreate reads the
 * extras first, and only when a receipt is present does it look up views and fill each card in
 * turn, from customer details through totals. Every fill step reads the shared mRentalReceipt,
 * formats money through getAmount with the rental currency code, and hides a row whose value is
 * empty. Sharing checks storage write permission, writes the raw PDF bytes to Downloads on a
 * background task, then offers them in a send chooser.
 */
package com.eldetec.budget.presenter;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.RentalReceiptActivity;
import com.eldetec.budget.views.adapters.RentalReceiptAdapter;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.responses.CouponInfo;
import com.eldetec.main.models.responses.FeesDetails;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PaymentInfo;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.RateTotals;
import com.eldetec.main.models.responses.RatesInfo;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RentalDetails;
import com.eldetec.main.models.responses.vehicles.Fuel;
import com.eldetec.main.models.responses.vehicles.Odometer;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.models.responses.vehicles.VehicleBasicDetails;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.PermissionUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IRentalReceiptView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This is a Presenter class for activities extending {@link RentalReceiptActivity}
 * This class acts as a presenter between the views and models for MVP implementation.
 */
public class RentalReceiptPresenter extends BaseActivityPresenter implements View.OnClickListener {
    /**
     * Used as the fragment tag when the receipt error dialog is shown.
     */
    private static final String TAG = RentalReceiptPresenter.class.getSimpleName();
    /**
     * Set in onCreate from the base activity. Every view lookup and string resource in this class
     * goes through it, so nothing here may run before onCreate.
     */
    private RentalReceiptActivity mRentalReceiptActivity;
    /**
     * Phone number views found in initializeListeners. Their text is filled in
     * setPickupReturnLocation and read back, trimmed, when tapped to open the dialer.
     */
    private CustomTextView mTxtPickupPhoneNo;
    private CustomTextView mTxtReturnPhoneNo;
    /**
     * Optional extras. When either is absent, its phone number and address views are left
     * unchanged.
     */
    private LocationDetails mPickupLocation, mReturnLocation;
    /**
     * The required receipt data, set by getRentalReceiptData. onCreate finishes the activity when
     * it is null, so every fill method assumes it is non-null.
     */
    private RentalData mRentalReceipt;

    /**
     * Vehicle card value views, looked up in initVehicleDetailsView and filled by
     * setVehicleDetails and setVehicleBasicDetails, which must run after the lookup.
     */
    private TextView mTxtVehicleName, mTxtMVA, mTxtLicensePlateNo, mTxtOdometerOut, mTxtOdometerIn,
            mTxtTotalMilesDriven, mTxtFuelReadingAtPickUp, mTxtFuelReadingAtReturn, mTxtVehicleGroupRented, mTxtVehicleGroupCharged;

    /**
     * Row containers paired with the value views above; setParentViewVisibility hides a row when
     * its value is empty.
     */
    private View mMvaView, mVehicleGroupRentedView, mVehicleGroupChargedView, mLicensePlateNoView, mOdometerOutView, mOdometerInView,
            mTotalMilesDrivenView, mFuelReadingAtPickUpView, mFuelReadingAtReturnView;

    /**
     * Written by SavePDFTask on the background thread and read in onPostExecute on the main thread
     * after the write has finished.
     */
    private File generatedPdfFile;
    /**
     * Defaults to empty, so the vehicle image is hidden when the launching Intent carries no
     * image_url extra.
     */
    private String vehicleImageUrl = "";
    private ImageView mVehicleImage;

    public RentalReceiptPresenter(IRentalReceiptView iRentalReceiptView) {
        super(iRentalReceiptView);
    }

    /**
     * The toolbar and click listeners are set up before the data check, so the share and phone
     * views are wired even when the activity then finishes. The fill order matters:
     * initVehicleDetailsView must precede setVehicleDetails, which dereferences its fields, and
     * initializeListeners must precede setPickupReturnLocation, which writes the phone views.
     */
    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState) {
        super.onCreate(baseActivity, savedInstanceState);
        mRentalReceiptActivity = (RentalReceiptActivity) baseActivity;
        // The screen view is recorded on every creation, including when the receipt is missing and
        // the activity closes at once.
        GATracker.getInstance().trackScreen("Full Receipt");
        configureToolBar();
        initializeListeners();
        if (getRentalReceiptData()) {
            initVehicleDetailsView();
            setYourInformation();
            setPickupReturnLocation();
            setVehicleDetails();
            setRateChart();
            setYourRate();
            setRentalOptions();
            setFeesAndTaxes();
            setTotalCharges();
        } else {
            // Without receipt data there is nothing to show; the toast from getRentalReceiptData
            // runs before the screen closes.
            mRentalReceiptActivity.finish();
        }
    }

    /**
     * This method is responsible to configure the toolbar.
     */
    private void configureToolBar() {
        mRentalReceiptActivity.configureToolbar();
        mRentalReceiptActivity.setLightToolbar();
        mRentalReceiptActivity.setToolbarTitle(mRentalReceiptActivity.getString(R.string.txt_rental_receipt));
    }

    /**
     * This method is responsible to initialize the Listeners of the view.
     */
    private void initializeListeners() {
        // The phone views are kept as fields because onClick reads their text later. The share
        // button needs no field, since only its id is checked.
        mTxtPickupPhoneNo = (CustomTextView) findView(mRentalReceiptActivity, R.id.txt_pickup_phone_no);
        mTxtReturnPhoneNo = (CustomTextView) findView(mRentalReceiptActivity, R.id.txt_return_phone_no);
        mTxtPickupPhoneNo.setOnClickListener(this);
        mTxtReturnPhoneNo.setOnClickListener(this);
        findView(mRentalReceiptActivity, R.id.btn_share_receipt).setOnClickListener(this);
    }

    private void initVehicleDetailsView() {
        mTxtVehicleName = (TextView) findView(mRentalReceiptActivity, R.id.txt_vehicle_name);
        mTxtMVA = (TextView) findView(mRentalReceiptActivity, R.id.txt_mva_number_value);
        mTxtLicensePlateNo = (TextView) findView(mRentalReceiptActivity, R.id.txt_licence_plate_number_value);
        mTxtOdometerOut = (TextView) findView(mRentalReceiptActivity, R.id.txt_odometer_out_value);
        mTxtOdometerIn = (TextView) findView(mRentalReceiptActivity, R.id.txt_odometer_in_value);
        mTxtTotalMilesDriven = (TextView) findView(mRentalReceiptActivity, R.id.txt_miles_driven_value);
        mTxtFuelReadingAtPickUp = (TextView) findView(mRentalReceiptActivity, R.id.txt_fuel_reading_at_pickup_value);
        mTxtFuelReadingAtReturn = (TextView) findView(mRentalReceiptActivity, R.id.txt_fuel_reading_at_return_value);
        mVehicleImage = (ImageView) findView(mRentalReceiptActivity, R.id.img_vehicle);
        mMvaView = findView(mRentalReceiptActivity, R.id.rl_mva_number);
        // Vehicle group rented and charged
        mTxtVehicleGroupRented = (TextView) findView(mRentalReceiptActivity, R.id.txt_vehicle_group_rented_value);
        mTxtVehicleGroupCharged = (TextView) findView(mRentalReceiptActivity, R.id.txt_vehicle_group_charged_value);
        mVehicleGroupRentedView = findView(mRentalReceiptActivity, R.id.rl_vehicle_group_rented);
        mVehicleGroupChargedView = findView(mRentalReceiptActivity, R.id.rl_vehicle_group_charged);

        mLicensePlateNoView = findView(mRentalReceiptActivity, R.id.rl_licence_plate_number);
        mOdometerOutView = findView(mRentalReceiptActivity, R.id.rl_odometer_out);
        mOdometerInView = findView(mRentalReceiptActivity, R.id.rl_odometer_in);
        mTotalMilesDrivenView = findView(mRentalReceiptActivity, R.id.rl_miles_driven);
        mFuelReadingAtPickUpView = findView(mRentalReceiptActivity, R.id.rl_fuel_reading_at_pickup);
        mFuelReadingAtReturnView = findView(mRentalReceiptActivity, R.id.rl_fuel_reading_at_return);
    }

    /**
     * This method is responsible to get the information passed from Activity which launches RentalReceiptActivity.
     */
    private boolean getRentalReceiptData() {
        // The two locations and the image URL are optional and only replace the defaults when
        // their keys are present; the receipt under rentalReceipt is the only required extra.
        // Returns true only when the receipt is found. A missing bundle or a missing receipt shows
        // a short toast and returns false.
        Bundle bundle = mRentalReceiptActivity.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("pick_up_location"))
                mPickupLocation = bundle.getParcelable("pick_up_location");

            if (bundle.containsKey("return_location"))
                mReturnLocation = bundle.getParcelable("return_location");
            if (bundle.containsKey("image_url"))
                vehicleImageUrl = bundle.getString("image_url");

            // getParcelable returns null for an absent key, which leads to the false branch below.
            mRentalReceipt = bundle.getParcelable("rentalReceipt");
            if (mRentalReceipt != null) {
                return true;
            } else {
                ToastUtil.showShortToast(mRentalReceiptActivity, "Not Received rental receipt");
            }
        } else {
            ToastUtil.showShortToast(mRentalReceiptActivity, "No bundle received");
        }
        return false;
    }

    /**
     * A phone tap dials whatever text the view holds at tap time, trimmed. setPickupReturnLocation
     * only overwrites that text when the location has a non-empty number. The share button starts
     * the permission check and then the PDF export.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_pickup_phone_no:
                UIUtil.openDialerScreen(mRentalReceiptActivity, mTxtPickupPhoneNo.getText().toString().trim());
                break;
            case R.id.txt_return_phone_no:
                UIUtil.openDialerScreen(mRentalReceiptActivity, mTxtReturnPhoneNo.getText().toString().trim());
                break;
            case R.id.btn_share_receipt:
                onShareButtonClick();
                break;
            default:
                break;
        }
    }

    /**
     * This method is responsible to set the the "YOUR INFORMATION" CardView.
     */
    private void setYourInformation() {
        // Each value view is paired with its row, so an empty value hides the whole row, label
        // included.
        TextView txtConfirmationNoValue = (TextView) findView(mRentalReceiptActivity, R.id.tv_confirmation_no_value);
        View rlConfirmationNo = findView(mRentalReceiptActivity, R.id.rl_confirmation_no);
        TextView txtRentalNoValue = (TextView) findView(mRentalReceiptActivity, R.id.tv_rental_agreement_no_value);
        View rlRentalNo = findView(mRentalReceiptActivity, R.id.rl_rental_agreement_no);
        TextView txtUserName = (TextView) findView(mRentalReceiptActivity, R.id.txt_username);
        TextView txtWizardNumber = (TextView) findView(mRentalReceiptActivity, R.id.txt_wizard_num_value);
        TextView txtAWDValue = (TextView) findView(mRentalReceiptActivity, R.id.tv_awd_value);
        View rlAwd = findView(mRentalReceiptActivity, R.id.rl_awd);
        TextView txtCustomerStatus = (TextView) findView(mRentalReceiptActivity, R.id.txt_customer_status_value);
        View rlCustomerStatus = findView(mRentalReceiptActivity, R.id.rl_customer_status);
        TextView txtMethodPayment = (TextView) findView(mRentalReceiptActivity, R.id.txt_method_payment_value);
        View rlMethodPayment = findView(mRentalReceiptActivity, R.id.rl_method_payment);

        // When details are null, the confirmation and agreement rows keep their layout state.
        RentalDetails rentalDetails = mRentalReceipt.getDetails();
        if (rentalDetails != null) {
            setParentViewVisibility(rentalDetails.getConfirmationNumber(), txtConfirmationNoValue, rlConfirmationNo);
            setParentViewVisibility(rentalDetails.getRentalAgreementNumber(), txtRentalNoValue, rlRentalNo);
        }
        // The customer is read without a null check here and below, so a receipt passed in must
        // carry one.
        PersonalDetails personalDetails = mRentalReceipt.getCustomer().getPersonalDetails();
        if (personalDetails != null) {
            String firstName = personalDetails.getFirstName();
            String lastName = personalDetails.getLastName();
            // Shows only the first character of the first name, then the single-space resource,
            // then the last name. An empty first name leaves just the space and the last name.
            txtUserName.setText((TextUtils.isEmpty(firstName) ? "" : firstName.substring(0, 1)) + mRentalReceiptActivity.getString(R.string.txt_single_space) + lastName);
        }
        MembershipDetails membershipDetails = mRentalReceipt.getCustomer().getMembershipDetails();
        if (membershipDetails != null) {
            // The masked id is set without hiding its row. The tier is handled differently: an
            // empty tier hides the customer status row.
            txtWizardNumber.setText(membershipDetails.getMaskedMembershipId());
            setParentViewVisibility(membershipDetails.getMembershipTier(), txtCustomerStatus, rlCustomerStatus);
        }
        TravelPreferences travelPreferences = mRentalReceipt.getCustomer().getTravelPreferences();
        String awdValue = null;
        if (travelPreferences != null) {
            // Only the first discount code's company name is shown in the AWD row. With no codes,
            // awdValue stays null and the row is hidden.
            List<DiscountCodes> discountCodesList = travelPreferences.getDiscountCodes();
            if (discountCodesList != null && !discountCodesList.isEmpty()) {
                awdValue = discountCodesList.get(0).getCompanyName();
            }
        }
        setParentViewVisibility(awdValue, txtAWDValue, rlAwd);
        PaymentInfo paymentInfo = mRentalReceipt.getPaymentInfo();
        // The payment method row is hidden both when payment info is absent and when its primary
        // method is empty.
        if (paymentInfo != null) {
            setParentViewVisibility(paymentInfo.getPrimaryMethodofPayment(), txtMethodPayment, rlMethodPayment);
        } else {
            rlMethodPayment.setVisibility(View.GONE);
        }
    }

    /**
     * This method is responsible to set the Pickup and return Location information.
     */
    private void setPickupReturnLocation() {
        TextView txtPickupDateTime = (TextView) findView(mRentalReceiptActivity, R.id.txt_pickup_date_time);
        TextView txtPickupAddress = (TextView) findView(mRentalReceiptActivity, R.id.txt_pickup_address);

        TextView txtReturnDateTime = (TextView) findView(mRentalReceiptActivity, R.id.txt_return_date_time);
        TextView txtReturnAddress = (TextView) findView(mRentalReceiptActivity, R.id.txt_return_address);

        // Dates are formatted by UIUtil for the receipt. Without details, both date views keep
        // their layout text.
        RentalDetails rentalDetails = mRentalReceipt.getDetails();
        if (rentalDetails != null) {
            txtPickupDateTime.setText(UIUtil.getFormattedDateTimeRentalReceipt(rentalDetails.getPickupDateTime(), mRentalReceiptActivity));
            txtReturnDateTime.setText(UIUtil.getFormattedDateTimeRentalReceipt(rentalDetails.getReturnDateTime(), mRentalReceiptActivity));
        }
        if (mPickupLocation != null) {
            String pickupPhoneNum = mPickupLocation.getPhoneNumber();
            // An empty number leaves the view's existing text, which is still what a tap on it
            // dials.
            if (!TextUtils.isEmpty(pickupPhoneNum))
                mTxtPickupPhoneNo.setText(pickupPhoneNum);
            // getLocationAddress builds the multi-part address string for this card.
            txtPickupAddress.setText(getLocationAddress(mPickupLocation));
        }
        if (mReturnLocation != null) {
            String returnPhoneNum = mReturnLocation.getPhoneNumber();
            if (!TextUtils.isEmpty(returnPhoneNum))
                mTxtReturnPhoneNo.setText(returnPhoneNum);
            txtReturnAddress.setText(getLocationAddress(mReturnLocation));
        }
    }

    /**
     * This method is responsible to set the Vehicle details
     */
    private void setVehicleDetails() {
        // Group rented and group charged are separate rows, and each is hidden when empty.
        RentalDetails rentalDetails = mRentalReceipt.getDetails();
        if (rentalDetails != null) {
            setParentViewVisibility(rentalDetails.getCarGroupRented(), mTxtVehicleGroupRented, mVehicleGroupRentedView);
            setParentViewVisibility(rentalDetails.getCarGroupCharged(), mTxtVehicleGroupCharged, mVehicleGroupChargedView);
        }

        Vehicle vehicle = mRentalReceipt.getVehicle();
        if (vehicle != null) {
            // Basic details go first because the content description below appends to the vehicle
            // name text they set.
            setVehicleBasicDetails(vehicle);

            // A missing features object counts as not connected. The icon is placed at the right
            // end of the name, and the matching label is appended to the name for accessibility.
            if (vehicle.getFeatures() != null && vehicle.getFeatures().isConnectedCar()) {
                mTxtVehicleName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(mRentalReceiptActivity, R.drawable.ic_connected_car), null);
                mTxtVehicleName.setContentDescription(mTxtVehicleName.getText() + mRentalReceiptActivity.getString(R.string.txt_connected_car_title));
            } else {
                mTxtVehicleName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(mRentalReceiptActivity, R.drawable.ic_non_connected_car), null);
                mTxtVehicleName.setContentDescription(mTxtVehicleName.getText() + mRentalReceiptActivity.getString(R.string.txt_non_connected));
            }

            Odometer odometer = vehicle.getOdometer();
            // A missing odometer or fuel object becomes an empty string, so its rows are hidden
            // just as for an empty reading.
            setParentViewVisibility(odometer != null ? odometer.getOdometerOut() : "", mTxtOdometerOut, mOdometerOutView);
            setParentViewVisibility(odometer != null ? odometer.getOdometerIn() : "", mTxtOdometerIn, mOdometerInView);
            Fuel fuel = vehicle.getFuel();
            setParentViewVisibility(fuel != null ? fuel.getFuelReadingAtPickup() : "", mTxtFuelReadingAtPickUp, mFuelReadingAtPickUpView);
            setParentViewVisibility(fuel != null ? fuel.getFuelReadingAtReturn() : "", mTxtFuelReadingAtReturn, mFuelReadingAtReturnView);
        }
    }

    /**
     * This method is responsible to set the vehicle basic details
     */
    private void setVehicleBasicDetails(Vehicle vehicle) {
        // Without basic details, the name, image, plate, MVA and miles rows are all left as laid
        // out.
        VehicleBasicDetails vehicleBasicDetails = vehicle.getBasicDetails();
        if (vehicleBasicDetails != null) {
            mTxtVehicleName.setText(vehicleBasicDetails.getName());
            // The image comes from the image_url extra, not from the vehicle object.
            setVehicleImage(mVehicleImage);
            setParentViewVisibility(vehicleBasicDetails.getLicensePlate(), mTxtLicensePlateNo, mLicensePlateNoView);
            setParentViewVisibility(vehicleBasicDetails.getMvaNumber(), mTxtMVA, mMvaView);
            setParentViewVisibility(vehicle.getBasicDetails().getTotalMilesDriven(), mTxtTotalMilesDriven, mTotalMilesDrivenView);
        }
    }

    /**
     * THis method is responsible to set the vehicle image
     *
     * @param itemImage ImageView
     */
    private void setVehicleImage(ImageView itemImage) {
        // Loads through PicassoUtil when the URL is non-empty. Otherwise the view is set to GONE,
        // so it takes no space.
        if (!TextUtils.isEmpty(vehicleImageUrl)) {
            PicassoUtil.getInstance().showImage(vehicleImageUrl, itemImage, false, -1);
        } else {
            itemImage.setVisibility(View.GONE);
        }
    }

    /**
     * This method is responsible to set the "RATE CHARTS CardView
     */
    private void setRateChart() {
        TextView milesValue = (TextView) findView(mRentalReceiptActivity, R.id.txt_miles_value);
        TextView hourlyValue = (TextView) findView(mRentalReceiptActivity, R.id.txt_hourly_value);
        TextView dailyValue = (TextView) findView(mRentalReceiptActivity, R.id.txt_daily_value);
        TextView additionalDailyValue = (TextView) findView(mRentalReceiptActivity, R.id.txt_additional_day_value);
        TextView weeklyValue = (TextView) findView(mRentalReceiptActivity, R.id.txt_weekly_value);
        TextView monthlyValue = (TextView) findView(mRentalReceiptActivity, R.id.txt_monthly_value);

        View rlHourly = findView(mRentalReceiptActivity, R.id.rl_hourly);
        View rlDaily = findView(mRentalReceiptActivity, R.id.rl_daily);
        View rlAdditionalDaily = findView(mRentalReceiptActivity, R.id.rl_additional_day);
        View rlWeekly = findView(mRentalReceiptActivity, R.id.rl_weekly);
        View rlMonthly = findView(mRentalReceiptActivity, R.id.rl_monthly);

        // When rates info is absent, nothing in this card is changed.
        RatesInfo ratesInfo = mRentalReceipt.getRatesInfo();
        if (ratesInfo != null) {
            String unLimitedString = ratesInfo.getMileageCharges();
            // An empty mileage charge is shown as the unlimited text, so this row is never hidden.
            milesValue.setText(TextUtils.isEmpty(unLimitedString) ? mRentalReceiptActivity.getString(R.string.txt_unlimited) : unLimitedString);

            // Each period row is hidden when its rate is empty. Otherwise the rate is formatted
            // with the rental currency.
            setRateDataWithAmount(ratesInfo.getHourly(), hourlyValue, rlHourly);
            setRateDataWithAmount(ratesInfo.getDaily(), dailyValue, rlDaily);
            setRateDataWithAmount(ratesInfo.getAdditionalDailyRate(), additionalDailyValue, rlAdditionalDaily);
            setRateDataWithAmount(ratesInfo.getWeekly(), weeklyValue, rlWeekly);
            setRateDataWithAmount(ratesInfo.getMonthly(), monthlyValue, rlMonthly);
        }
    }

    /**
     * This method is responsible to set the visibility of rate charts view and set data for the same.
     */

    private void setRateDataWithAmount(String price, TextView txtPriceValue, View parentView) {
        // The currency code comes from the receipt details, so those details must be present
        // whenever a rate is non-empty.
        if (!TextUtils.isEmpty(price))
            txtPriceValue.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(), price));
        else
            parentView.setVisibility(View.GONE);
    }

    /**
     * This method is responsible to set the "YOUR RATE" cardView.
     */
    private void setYourRate() {
        // Tracks whether the total line has data, so the card can be hidden only when both the
        // total and the list are empty.
        boolean isDataVisible = false;
        TextView rateTotalValue = (TextView) findView(mRentalReceiptActivity, R.id.txt_your_rate_total_value);
        View mainView = findView(mRentalReceiptActivity, R.id.rl_your_rate_main);

        RateTotals rateTotals = mRentalReceipt.getRateTotals();
        if (rateTotals != null) {
            // The time-and-mileage total is shown whenever rate totals exist. If the amount string
            // is empty, getAmount yields an empty string.
            rateTotalValue.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(), rateTotals.getTimeAndMilage()));
            isDataVisible = true;
        }

        RecyclerView RVYourRate = (RecyclerView) findView(mRentalReceiptActivity, R.id.rv_your_rate);
        // The line items are copied with formatted amounts; a null list gives an empty one.
        List<FeesDetails> feesDetailsList = getTaxableList(mRentalReceipt.getYourRate());
        if (!feesDetailsList.isEmpty()) {
            setRentalReceiptAdapter(RVYourRate, feesDetailsList);
        } else {
            // The card's visibility is set only here, when the list is empty; with items present,
            // it keeps its layout state. For example, no items and null rate totals hide the card,
            // while no items with rate totals present show the card with just the total.
            mainView.setVisibility(isDataVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * This method is responsible to set the "RENTAL OPTIONS CardView along with Coverage & Protections
     * and Discounts
     */
    private void setRentalOptions() {
        TextView txtCoverageTotal = (TextView) findView(mRentalReceiptActivity, R.id.txt_total_coverage_value);
        RecyclerView recyclerViewCoverage = (RecyclerView) findView(mRentalReceiptActivity, R.id.rv_coverage);
        TextView txtDiscountTotal = (TextView) findView(mRentalReceiptActivity, R.id.txt_total_discounts_value);
        View rlDiscountMain = findView(mRentalReceiptActivity, R.id.rl_discounts_main);

        View rlCoupon = findView(mRentalReceiptActivity, R.id.rl_discount_coupon);
        TextView couponTitle = (TextView) findView(mRentalReceiptActivity, R.id.txt_discount_coupon_title);
        TextView couponValue = (TextView) findView(mRentalReceiptActivity, R.id.txt_discount_coupon_value);

        View rlRateCode = findView(mRentalReceiptActivity, R.id.rl_discount_rate_code);
        TextView rateCadeTitle = (TextView) findView(mRentalReceiptActivity, R.id.txt_discount_rate_code_title);

        RateTotals rateTotals = mRentalReceipt.getRateTotals();

        if (rateTotals != null) {
            // The coverage total is set from the options total whenever rate totals exist.
            txtCoverageTotal.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(), rateTotals.getOptionsTotal()));
        }

        // The coverage list is never empty, since it falls back to a none-selected row, so the
        // adapter is always attached here.
        List<FeesDetails> coverageList = getCoverageAndProtections();

        setRentalReceiptAdapter(recyclerViewCoverage, coverageList);
        if (rateTotals != null) {
            // The discount total is only written when non-empty.
            String discountTotal = rateTotals.getDiscountTotal();
            if (!TextUtils.isEmpty(discountTotal))
                txtDiscountTotal.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(), discountTotal));
        }
        CouponInfo couponInfo = mRentalReceipt.getCoupon();
        // The coupon row stays only when a coupon exists with a non-empty code. An amount without
        // a code still hides the row.
        if (couponInfo != null) {
            String amount = couponInfo.getCouponDiscountAmount();
            if (!TextUtils.isEmpty(amount))
                couponValue.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(), amount));
            String couponCode = couponInfo.getCouponCode();
            if (!TextUtils.isEmpty(couponCode)) {
                // The title is the coupon-discount text, a space, then the code.
                String discountCoupon = mRentalReceiptActivity.getString(R.string.txt_coupon_discount) + " " + couponCode;
                couponTitle.setText(discountCoupon);
            } else {
                rlCoupon.setVisibility(View.GONE);
            }
        } else {
            rlCoupon.setVisibility(View.GONE);
        }

        Vehicle vehicle = mRentalReceipt.getVehicle();
        // The rate-code row stays only when the vehicle, its basic details and a non-empty rate
        // code are all present.
        if (vehicle != null && vehicle.getBasicDetails() != null) {
            String rateCode = vehicle.getBasicDetails().getRateCode();
            if (!TextUtils.isEmpty(rateCode)) {
                String rateCode1 = mRentalReceiptActivity.getString(R.string.txt_rate_code_discount) + " " + rateCode;
                rateCadeTitle.setText(rateCode1);
            } else {
                rlRateCode.setVisibility(View.GONE);
            }
        } else {
            rlRateCode.setVisibility(View.GONE);
        }

        // The discounts block is hidden only when both its rows are hidden. Visibility is read
        // back from the rows because each was decided above.
        if (rlCoupon.getVisibility() == View.GONE && rlRateCode.getVisibility() == View.GONE) {
            rlDiscountMain.setVisibility(View.GONE);
        }
    }

    /**
     * This method is responsible to set the "FEES & TAXES" CardView.
     */
    private void setFeesAndTaxes() {
        RecyclerView taxableRecyclerView = (RecyclerView) findView(mRentalReceiptActivity, R.id.rv_taxable_fess);
        View mainView = findView(mRentalReceiptActivity, R.id.ll_subtotal_charge_main);
        TextView subTotalValue = (TextView) findView(mRentalReceiptActivity, R.id.txt_sub_total_charges_value);

        View rlSalesTax = findView(mRentalReceiptActivity, R.id.rl_sales_tax);
        TextView salesTaxTitle = (TextView) findView(mRentalReceiptActivity, R.id.txt_sales_tax_title);
        TextView salesTaxValue = (TextView) findView(mRentalReceiptActivity, R.id.txt_sales_tax_value);

        RecyclerView nonTaxableRecyclerView = (RecyclerView) findView(mRentalReceiptActivity, R.id.rv_non_taxable_fess);
        // Fees are read without a null check here and for the non-taxable list below, so the
        // receipt must carry them.
        setRentalReceiptAdapter(taxableRecyclerView, getTaxableList(mRentalReceipt.getFees().getTaxableFees()));

        RateTotals rateTotals = mRentalReceipt.getRateTotals();
        // Set when the subtotal or the sales tax is shown. If neither is shown, the subtotal block
        // is hidden.
        boolean isDataVisible = false;
        if (rateTotals != null) {
            if (!TextUtils.isEmpty(rateTotals.getEstimatedSubtotalCharges())) {
                subTotalValue.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(), rateTotals.getEstimatedSubtotalCharges()));
                isDataVisible = true;
            }
            String salesTax = rateTotals.getSalesTax();
            String salesTaxAmount = rateTotals.getSalesTaxAmount();
            // The sales tax row stays if either the title or the amount is present. An empty
            // amount then shows as the empty string from getAmount.
            if (TextUtils.isEmpty(salesTax) && TextUtils.isEmpty(salesTaxAmount)) {
                rlSalesTax.setVisibility(View.GONE);
            } else {
                salesTaxTitle.setText(salesTax);
                salesTaxValue.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(), salesTaxAmount));
                isDataVisible = true;
            }

            if (!isDataVisible) {
                mainView.setVisibility(View.GONE);
            }
        } else {
            // Without rate totals there is no subtotal or tax to show, so the block is hidden.
            mainView.setVisibility(View.GONE);
        }
        // The non-taxable list is attached whether or not the subtotal block was hidden.
        setRentalReceiptAdapter(nonTaxableRecyclerView, getTaxableList(mRentalReceipt.getFees().getNonTaxableFees()));

    }

    /**
     * This method is responsible to set the Adapter of the RecyclerView.
     */
    private void setRentalReceiptAdapter(RecyclerView recyclerView, List<FeesDetails> feesDetailsList) {
        // An empty list leaves the RecyclerView without an adapter or layout manager, so it shows
        // nothing, and a null view is skipped. Each call creates a fresh LinearLayoutManager
        // because a layout manager can belong to only one RecyclerView.
        if (!feesDetailsList.isEmpty() && recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mRentalReceiptActivity));
            RentalReceiptAdapter adapter = new RentalReceiptAdapter(feesDetailsList);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * This method is responsible to set the "TOTAL CHARGES" CardView.
     */
    private void setTotalCharges() {
        // No rows here are hidden. Absent values leave the layout text, and empty amounts become
        // empty strings through getAmount.
        TextView txtYourTotalValue = (TextView) findView(mRentalReceiptActivity, R.id.txt_your_total_charges_paid_value);
        TextView txtPrePaymentValue = (TextView) findView(mRentalReceiptActivity, R.id.txt_prepayment_value);
        TextView txtNetChargesValue = (TextView) findView(mRentalReceiptActivity, R.id.txt_net_charges_value);
        TextView txtYourTotalDue = (TextView) findView(mRentalReceiptActivity, R.id.txt_your_total_due_value);

        RateTotals rateTotals = mRentalReceipt.getRateTotals();
        if (rateTotals != null) {
            // Net and total charges come from rate totals; prepayment and amount due come from
            // payment info below. Each uses the rental currency code.
            txtNetChargesValue.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(), rateTotals.getNetCharges()));
            txtYourTotalValue.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(), rateTotals.getTotalCharges()));
        }
        PaymentInfo paymentInfo = mRentalReceipt.getPaymentInfo();
        if (paymentInfo != null) {
            String prePaid = paymentInfo.getPrePaidAmount();
            String amountDue = paymentInfo.getAmountDue();
            txtPrePaymentValue.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(), prePaid));
            txtYourTotalDue.setText(getAmount(mRentalReceipt.getDetails().getCurrencyCode(), amountDue));
        }
    }

    /**
     * This method is responsible to set the visibility of each option.
     */
    private void setParentViewVisibility(String value, TextView txtProperty, View row) {
        // Only ever hides. A non-empty value sets the text but never makes a hidden row visible
        // again, which works because each row is filled once per creation.
        if (!TextUtils.isEmpty(value))
            txtProperty.setText(value);
        else
            row.setVisibility(View.GONE);
    }

    /**
     * This method is responsible to get the formatted Address string.
     */
    private String getLocationAddress(LocationDetails locationDetails) {
        // Appends each non-empty part in a fixed order: the name; then the comma-space resource
        // and the code; then the line-break resource and the first address line; then the city,
        // state and postal code, each after the single-space resource; and finally the comma-space
        // resource and the country code. Each part is trimmed. For example, with only a name N, a
        // code C and a city Y present, the result is N, the comma-space text, C, the single space,
        // then Y, with no line break. The address object is read without a null check, so the
        // location must carry one.
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(locationDetails.getName())) {
            stringBuilder.append(locationDetails.getName().trim());
        }
        if (!TextUtils.isEmpty(locationDetails.getCode())) {
            stringBuilder.append(mRentalReceiptActivity.getString(R.string.txt_comma_space));
            stringBuilder.append(locationDetails.getCode().trim());
        }
        if (!TextUtils.isEmpty(locationDetails.getAddress().getAddressLine1())) {
            stringBuilder.append(mRentalReceiptActivity.getString(R.string.txt_next_line));
            stringBuilder.append(locationDetails.getAddress().getAddressLine1().trim());
        }
        if (!TextUtils.isEmpty(locationDetails.getAddress().getCity())) {
            stringBuilder.append(mRentalReceiptActivity.getString(R.string.txt_single_space));
            stringBuilder.append(locationDetails.getAddress().getCity().trim());
        }
        // Presence is tested on the AppUtil.getStateCode result, but the text appended is the
        // location's own state code, trimmed.
        String state = AppUtil.getStateCode(locationDetails.getAddress().getStateCode());
        if (!TextUtils.isEmpty(state)) {
            stringBuilder.append(mRentalReceiptActivity.getString(R.string.txt_single_space));
            stringBuilder.append(locationDetails.getAddress().getStateCode().trim());
        }
        if (!TextUtils.isEmpty(locationDetails.getAddress().getPostalCode())) {
            stringBuilder.append(mRentalReceiptActivity.getString(R.string.txt_single_space));
            stringBuilder.append(locationDetails.getAddress().getPostalCode().trim());
        }
        if (!TextUtils.isEmpty(locationDetails.getAddress().getCountryCode())) {
            stringBuilder.append(mRentalReceiptActivity.getString(R.string.txt_comma_space));
            stringBuilder.append(locationDetails.getAddress().getCountryCode().trim());
        }
        return stringBuilder.toString();
    }

    /**
     * This method is responsible to get List for Coverage and Protections
     */
    private List<FeesDetails> getCoverageAndProtections() {
        // Rows are gathered in a fixed order: general products, then safety seats, then
        // insurances. Products or insurances missing a name or a price are dropped rather than
        // shown blank.
        List<FeesDetails> feesDetailsList = new ArrayList<>();
        List<ProductsDetails> productsDetailsList = new ArrayList<>();
        FeesDetails feesDetails;
        // The products list is dereferenced directly, so the receipt must carry one; its two
        // sublists may be null or empty.
        if (!UIUtil.isEmptyList(mRentalReceipt.getProductsList().getGeneralProducts())) {
            productsDetailsList.addAll(mRentalReceipt.getProductsList().getGeneralProducts());
        }
        if (!UIUtil.isEmptyList(mRentalReceipt.getProductsList().getSafetySeats())) {
            productsDetailsList.addAll(mRentalReceipt.getProductsList().getSafetySeats());
        }
        if (!UIUtil.isEmptyList(productsDetailsList)) {
            for (ProductsDetails productsDetails : productsDetailsList) {
                feesDetails = getProductDetails(productsDetails);
                if (feesDetails != null) {
                    feesDetailsList.add(feesDetails);
                }
            }
        }
        List<Insurance> insuranceList = mRentalReceipt.getInsurances();
        if (insuranceList != null) {
            for (Insurance insurance : insuranceList) {
                feesDetails = getFeesDetails(insurance);
                if (feesDetails != null) {
                    feesDetailsList.add(feesDetails);
                }
            }
        }
        // A single row with the none-selected name and no amount stands in for an empty list, so
        // the coverage card never shows an empty list.
        if (feesDetailsList.isEmpty()) {
            feesDetails = new FeesDetails();
            feesDetails.setName(mRentalReceiptActivity.getString(R.string.txt_none_selected));
            feesDetailsList.add(feesDetails);
        }
        return feesDetailsList;
    }

    /**
     * Returns null unless the product has both a name and a per-day price. The amount is the
     * formatted price followed by the per-day resource. A true opted-in flag prefixes the accepted
     * text and a space, false prefixes the declined text, and null leaves the amount unprefixed.
     * For example, a price of 10 with the flag true gives the accepted text, a space, then the
     * formatted 10 with the per-day text, trimmed.
     */
    private FeesDetails getProductDetails(ProductsDetails productsDetails) {
        FeesDetails feesDetails;
        if (productsDetails != null) {
            String name = productsDetails.getProductName();
            String price = productsDetails.getProductPricePerDay();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(price)) {
                feesDetails = new FeesDetails();
                feesDetails.setName(productsDetails.getProductName());

                String rowAmount = getAmount(mRentalReceipt.getDetails().getCurrencyCode(), price);

                // The per-day suffix is added only to a non-empty formatted amount; otherwise the
                // amount is an empty string.
                if (!TextUtils.isEmpty(rowAmount)) {
                    rowAmount += mRentalReceiptActivity.getString(R.string.per_day);
                } else {
                    rowAmount = "";
                }

                if (productsDetails.getOptedInProfile() != null) {
                    if (productsDetails.getOptedInProfile()) {
                        rowAmount = mRentalReceiptActivity.getString(R.string.txt_accepted) + mRentalReceiptActivity.getString(R.string.txt_single_space) + rowAmount.trim();
                    } else {
                        rowAmount = mRentalReceiptActivity.getString(R.string.txt_declined) + mRentalReceiptActivity.getString(R.string.txt_single_space) + rowAmount.trim();
                    }
                }
                feesDetails.setAmount(rowAmount);
                return feesDetails;
            }
        }
        return null;
    }

    /**
     * Builds an insurance row exactly as getProductDetails builds a product row, from the
     * insurance's name, per-day price and opted-in flag.
     */
    private FeesDetails getFeesDetails(Insurance insurance) {
        FeesDetails feesDetails;
        if (insurance != null) {
            String name = insurance.getName();
            String price = insurance.getPricePerDay();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(price)) {
                feesDetails = new FeesDetails();
                feesDetails.setName(insurance.getName());

                String rowAmount = getAmount(mRentalReceipt.getDetails().getCurrencyCode(), price);

                if (!TextUtils.isEmpty(rowAmount)) {
                    rowAmount += mRentalReceiptActivity.getString(R.string.per_day);
                } else {
                    rowAmount = "";
                }

                if (insurance.getOptedInProfile() != null) {
                    if (insurance.getOptedInProfile()) {
                        rowAmount = mRentalReceiptActivity.getString(R.string.txt_accepted) + mRentalReceiptActivity.getString(R.string.txt_single_space) + rowAmount.trim();
                    } else {
                        rowAmount = mRentalReceiptActivity.getString(R.string.txt_declined) + mRentalReceiptActivity.getString(R.string.txt_single_space) + rowAmount.trim();
                    }
                }
                feesDetails.setAmount(rowAmount);
                return feesDetails;
            }
        }
        return null;
    }

    /**
     * This method is responsible to get the Taxable List
     */
    private List<FeesDetails> getTaxableList(List<FeesDetails> feesDetailsList) {
        // Builds new FeesDetails objects instead of editing the given ones, so formatting never
        // changes the receipt data and an amount cannot be formatted twice. A null input gives an
        // empty list, and the result keeps the input order.
        List<FeesDetails> taxableFees = new ArrayList<>();
        if (feesDetailsList != null) {
            for (FeesDetails feesDetails : feesDetailsList) {
                FeesDetails newDetail = new FeesDetails();
                newDetail.setName(feesDetails.getName());
                newDetail.setAmount(getAmount(mRentalReceipt.getDetails().getCurrencyCode(), feesDetails.getAmount()));
                taxableFees.add(newDetail);
            }
        }
        return taxableFees;
    }

    /**
     * The entry point for the share button; sharing always passes through the permission check
     * first.
     */
    public void onShareButtonClick() {
        generatePDFPermissionWrapper();
    }

    /**
     * This method is responsible to open the Setting Page of the device
     */
    public void openSettings() {
        PermissionUtil.openSettings(mRentalReceiptActivity, mRentalReceiptActivity.getString(R.string.storage_permission_msg), null);
    }

    @TargetApi(23)
    private void generatePDFPermissionWrapper() {
        if (!PermissionUtil.checkPermission(mRentalReceiptActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtil.askPermissionInActivity(mRentalReceiptActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    112);
        } else {
            generatePDF();
        }
    }

    /**
     * Exports only when raw PDF bytes exist on the receipt, handing them to SavePDFTask to write
     * and then share. Otherwise it shows the error dialog and tracks a failure event.
     */
    public void generatePDF() {
        if (mRentalReceipt != null && mRentalReceipt.getPdfRawData() != null) {
            new SavePDFTask().execute(mRentalReceipt.getPdfRawData());
        } else {
            showReceiptErrorDialog();
            trackGA("Fail_FullReceipt_Share");
        }
    }

    private void showReceiptErrorDialog() {
        // The dialog is cancelable, and its single OK button dismisses it. The final local lets
        // the click listener reach the dialog instance.
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(mRentalReceiptActivity.getString(R.string.error_alert_title));
        dialogData.setMessage(mRentalReceiptActivity.getString(R.string.error_receipt_not_available));
        dialogData.setPositiveBtnText(mRentalReceiptActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlertDialog.dismiss();
            }
        });
        customAlertDialog.setCustomDialogData(dialogData);
        customAlertDialog.show(mRentalReceiptActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Takes the PDF bytes as its only parameter, returns whether the write succeeded, and
     * publishes no progress. doInBackground runs off the main thread, and onPostExecute runs on
     * the main thread after it.
     */
    private class SavePDFTask extends AsyncTask<byte[], String, Boolean> {

        @Override
        protected Boolean doInBackground(byte[]... params) {
            // The target has a fixed name in the public Downloads folder, so each export replaces
            // the previous one.
            generatedPdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    + "/eReceipt.pdf");
            // Overwrite PDF file.
            if (generatedPdfFile.exists()) {
                // The deletion result is only logged; a failed delete does not stop the write.
                boolean pdfFileDeleted = generatedPdfFile.delete();
                LogUtil.e("SavePDFTask file deleted", Boolean.toString(pdfFileDeleted));
            }
            // try-with-resources closes the stream whether or not the write fails. Only the first
            // array passed to execute is written.
            try (FileOutputStream fileOutputStream = new FileOutputStream(generatedPdfFile.getPath())) {
                if (params != null) {
                    fileOutputStream.write(params[0]);
                }
            } catch (IOException e) {
                LogUtil.e("Exception in SavePDFTask", e.toString(), e);
                // An I/O failure ends the task with false, which leads to the error dialog.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // Both the success flag and the file's existence are checked before sharing.
            if (result && generatedPdfFile.exists()) {
                try {
                    trackGA("Success_FullReceipt_Share");
                    Intent intentShareFile = new Intent();
                    intentShareFile.setAction(Intent.ACTION_SEND);
                    // The read grant lets the receiving app open the content URI. The FileProvider
                    // authority must match a provider declared for the app; otherwise
                    // getUriForFile throws, and the catch below shows the error dialog.
                    intentShareFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentShareFile.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mRentalReceiptActivity,
                            "com.budget.androidapp.provider", generatedPdfFile));
                    intentShareFile.setType("application/pdf");
                    // A chooser is shown so the user picks the app to send to.
                    mRentalReceiptActivity.startActivity(Intent.createChooser(intentShareFile, "Send To"));
                } catch (Exception e) {
                    showReceiptErrorDialog();
                    trackGA("Fail_FullReceipt_Share");
                    LogUtil.e(" Exception in ShareReceipt ", e.toString(), e);
                }
            } else {
                showReceiptErrorDialog();
                trackGA("Fail_FullReceipt_Share");
            }
        }
    }

    /**
     * Parentheses are stripped only to test the sign. A negative value is reformatted with all
     * minus signs removed and then given a single leading minus, while a non-negative value is
     * formatted from the original string. For example, "(-12.50)" becomes "-12.50", parses below
     * zero, and returns "-" plus setPriceUnit of "12.50", while "25" returns setPriceUnit of "25".
     * Text that does not parse is logged and shown as "0.0" in the currency, and null or empty
     * input returns an empty string.
     */
    private String getAmount(String currencyCode, String amount) {
        if (!TextUtils.isEmpty(amount)) {
            try {
                String strippedAmount = amount.replaceAll("[()]", "");
                if (Float.parseFloat(strippedAmount) < 0) {
                    return "-" + UIUtil.setPriceUnit(currencyCode, strippedAmount.replaceAll("-", ""));
                }
                return UIUtil.setPriceUnit(currencyCode, amount);
            } catch (Exception e) {
                LogUtil.e("RentalReceiptPresenter getAmount", e.getMessage(), e);
                return UIUtil.setPriceUnit(currencyCode, "0.0");
            }

        }
        return "";
    }

    /**
     * Method to track the Google Analytics on fail/success pageview.
     */
    private void trackGA(final String eventLabel) {
        // The membership id goes under custom key 1 only when membership details exist. The rental
        // agreement number always goes under key 40 and is also the event's value string. Customer
        // and details are read without checks, so this must only run with a full receipt.
        SparseArray<String> customMetrics = new SparseArray<>();
        MembershipDetails membershipDetails = mRentalReceipt.getCustomer().getMembershipDetails();
        if (membershipDetails != null) {
            customMetrics.put(1, membershipDetails.getMembershipId());
        }
        String rentalAgreementNo = mRentalReceipt.getDetails().getRentalAgreementNumber();
        customMetrics.put(40, rentalAgreementNo);
        GATracker.getInstance().trackEvent("Manage Rentals", eventLabel, rentalAgreementNo, 1L, customMetrics);
    }
}
