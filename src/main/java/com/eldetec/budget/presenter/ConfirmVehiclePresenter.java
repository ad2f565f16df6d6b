/*
 * Drives the screen where a customer confirms a replacement vehicle, either an exchange or upgrade
 * on a current rental or an early pickup on a reservation. onCreate restores the vehicle, flags,
 * reservation and currency from the saved bundle, takes the current rental from
 * RetrieveCurrentRentalsResponse, and then fills the toolbar, the views and the charge texts.
 * Clicks start one of three requests, and onSuccessResponse and onErrorResponse route each result
 * by its response type, service name or error type. The outcomes are a new fragment or activity,
 * an error or credit-card dialog, or a ready-line vehicle list. Each outcome also sends an
 * analytics event whose dimensions are built from the same shared fields.
 */
package com.eldetec.budget.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.AddCoverageProtectionActivity;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.budget.views.fragments.ConfirmVehicleFragment;
import com.eldetec.budget.views.fragments.ReadyLineFragment;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.requests.ReadyLineRequest;
import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ConfirmExchangeUpgradeService;
import com.eldetec.main.network.services.EarlyCheckoutService;
import com.eldetec.main.network.services.ReadyLineService;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IConfirmVehicleView;
import com.eldetec.main.views.models.DialogData;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible to load all the confirm Vehicle details
 *
 */
public class ConfirmVehiclePresenter extends BaseFragmentPresenter implements View.OnClickListener, IRequestListener {

    /**
     * Used as the fragment-manager tag for the error and credit-card dialogs.
     */
    private static final String TAG = ConfirmVehiclePresenter.class.getSimpleName();
    /**
     * Typed reference to the same view passed to the base presenter, kept so the
     * IConfirmVehicleView-specific calls (progress, loadAddCoveragesActivity,
     * loadCreditCardProfileUpdate) need no cast.
     */
    private IConfirmVehicleView iConfirmVehicleView;
    private HomeActivity mHomeActivity;

    private TextView mCarCategory;
    private TextView mCarName;
    private ImageView mVehicleImage;
    private ImageView mExchangeUpgradeIcon;
    private TextView mFuelValue;
    private TextView mMileageValue;
    private TextView mSpaceValue;
    private TextView mTxtMileage;
    private TextView mSeatValue;
    private TextView mLuggageValue;
    private TextView mDoorValue;
    private TextView mCarFeatures;
    /**
     * Vehicle being confirmed, read from the saved bundle in onCreate; when it is null, setDetails
     * and trackScreenName are skipped and the screen keeps its layout defaults.
     */
    private Vehicle mVehicle;
    /**
     * True for the early-pickup flow: it selects the early checkout service, the reservation-based
     * analytics fields and the reservation currency code instead of the rental one.
     */
    private boolean isEarlyPickup;
    private boolean isSecureLot;
    /**
     * Rental data read once in onCreate from RetrieveCurrentRentalsResponse; it is not reassigned
     * when handleRentalDetailsResponse stores newer data there.
     */
    private RentalData mRentalData;
    private RelativeLayout rlEstimateDetails;
    private TextView mUpgradeChargeValue;
    private TextView mTxtUpgradeCharge;
    private TextView mEstimatedCostValue;
    /**
     * Reservation used by the early-pickup flow for confirmation number, pickup location, rates
     * and vehicle class.
     */
    private ReservationResponseDetails reservationData;
    private TextView mTxtEarlyPickupCharge;
    private LinearLayout llFuel;
    private LinearLayout llMileage;
    private LinearLayout llSpace;
    private Button mBtnConfirm;
    private View mAddCoverageProtectionView;
    /**
     * Currency code restored from the bundle; setDetails uses it only in the early-pickup flow.
     */
    private String mCurrencyCode;
    /**
     * Set by trackScreenName and reused as the event label in trackGAForCustomerAssistance, so it
     * stays null when no vehicle was restored.
     */
    private String screenName;


    /**
     * Passes the view to the base presenter and also keeps it under its own interface type.
     */
    public ConfirmVehiclePresenter(IConfirmVehicleView iConfirmVehicleView) {
        super(iConfirmVehicleView);
        this.iConfirmVehicleView = iConfirmVehicleView;
    }

    /**
     * Order matters here: the bundle fields must be restored before configureToolBar reads
     * mVehicle and isEarlyPickup, and initViews must run before setAddCoverageView and setDetails
     * touch the view fields.
     */
    @Override
    public void onCreate(BaseActivity mBaseActivity, Bundle savedInstance, View view) {
        super.onCreate(mBaseActivity, savedInstance, view);
        mHomeActivity = (HomeActivity) mBaseActivity;
        mHomeActivity.setFragmentName(ConfirmVehicleFragment.class.getSimpleName());

        // Vehicle, flags, reservation and currency come only from this bundle; with no bundle they
        // stay null or false.
        if (savedInstance != null) {
            mVehicle = savedInstance.getParcelable("vehicle_data");
            isEarlyPickup = savedInstance.getBoolean("pickup", false);
            isSecureLot = savedInstance.getBoolean("secureLoc", false);
            reservationData = savedInstance.getParcelable("reservation_data");
            mCurrencyCode = savedInstance.getString("currencyCode");
        }

        // Later steps such as setAddCoverageView call methods on this value without a null check,
        // so current rental data must already be stored when the screen is created.
        mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
        configureToolBar();
        initViews(view);
        setAddCoverageView();
        if (mVehicle != null) {
            setDetails();
            trackScreenName();
        }

    }

    /**
     * The add-coverage entry is shown only outside early pickup and only when the rental's options
     * report coverages as available; a missing options object hides it.
     */
    private void setAddCoverageView() {
        if (!isEarlyPickup && mRentalData.getRentalOptions() != null && mRentalData.getRentalOptions().isCoveragesAvailable()) {
            mAddCoverageProtectionView.setVisibility(View.VISIBLE);
        } else {
            mAddCoverageProtectionView.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of four screen names from two checks, upgrade versus exchange and early pickup
     * versus not; for example an upgrade in the early-pickup flow is tracked as "Confirm Upgrade
     * Pick Up".
     */
    private void trackScreenName() {
        if (mVehicle.getCheckoutFees() != null && mVehicle.getCheckoutFees().isCarUpgrade())
            screenName = isEarlyPickup ? "Confirm Upgrade Pick Up" : "Confirm Upgrade";
        else
            screenName = isEarlyPickup ? "Confirm Free Pick Up" : "Confirm Exchange";
        GATracker.getInstance().trackScreen(screenName);
    }

    /**
     * Public entry for the customer-assistance event; index 1 gets the membership id, and index 40
     * gets the rental agreement number only when rental data exists.
     */
    public void trackGAForCustomerAssistance() {
        SparseArray<String> dimensionsList = new SparseArray<>();
        dimensionsList.put(1, AppUtil.getMembershipId());
        if (mRentalData != null) {
            dimensionsList.put(40, mRentalData.getDetails().getRentalAgreementNumber());
        }
        GATracker.getInstance().trackEvent("General", "Customer Assistance", screenName, 1L, dimensionsList);
    }

    /**
     * The early-pickup title takes precedence, so an upgrade in the early-pickup flow still shows
     * the plain confirm-vehicle title.
     */
    private void configureToolBar() {
        mHomeActivity.configureToolbar();
        mHomeActivity.showView(R.id.rl_tool_bar);
        if (isEarlyPickup)
            mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.txt_confirm_vehicle));
        else if (mVehicle != null && mVehicle.getCheckoutFees() != null && mVehicle.getCheckoutFees().isCarUpgrade()) {
            mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.txt_confirm_vehicle_upgrade));

        } else
            mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.txt_confirm_vehicle_exchange));
        mHomeActivity.isHomeBack(true);
        mHomeActivity.setToolbarTitleGravity(Gravity.CENTER);
    }

    /**
     * Looks up every view the other methods write to and registers this presenter as click
     * listener for the confirm button and the add-coverages link, which onClick tells apart by
     * view id.
     */
    private void initViews(View mView) {
        mCarCategory = findView(mView, R.id.tv_vehicle_category);
        mCarName = findView(mView, R.id.tv_vehicle_name);
        mExchangeUpgradeIcon = findView(mView, R.id.iv_exchange_upgrade);
        mVehicleImage = findView(mView, R.id.iv_vehicle_image);
        mFuelValue = findView(mView, R.id.tv_fuel_value);
        mMileageValue = findView(mView, R.id.tv_mileage_value);
        mSpaceValue = findView(mView, R.id.tv_space_value);

        mTxtMileage = findView(mView, R.id.tv_mileage);

        llFuel = findView(mView, R.id.ll_fuel);
        llMileage = findView(mView, R.id.ll_mileage);
        llSpace = findView(mView, R.id.ll_space);


        mSeatValue = findView(mView, R.id.tv_seats_value);
        mLuggageValue = findView(mView, R.id.tv_luggage_value);
        mDoorValue = findView(mView, R.id.tv_door_value);
        mCarFeatures = findView(mView, R.id.tv_vehicle_features);
        rlEstimateDetails = findView(mView, R.id.rl_estimate_details);
        mUpgradeChargeValue = findView(mView, R.id.tv_upgrade_charge_value);
        mTxtUpgradeCharge = findView(mView, R.id.tv_upgrade_charge);
        mEstimatedCostValue = findView(mView, R.id.tv_new_estimated_cost_value);
        mTxtEarlyPickupCharge = findView(mView, R.id.tv_early_pickup_charge);
        mTxtEarlyPickupCharge = findView(mView, R.id.tv_early_pickup_charge);
        mBtnConfirm = findView(mView, R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
        mAddCoverageProtectionView = findView(mView, R.id.view_add_coverage_protection);
        findView(mView, R.id.tv_add_coverages_protections).setOnClickListener(this);

    }

    /**
     * Chooses the currency code, fills the upgrade or exchange/early-pickup charge area, then the
     * name, image, details and features.
     */
    private void setDetails() {

        String currencyCode;
        // Early pickup reads only the restored currency code and never falls back to the rental's
        // code: with isEarlyPickup true and mCurrencyCode null the result is the empty string.
        if (isEarlyPickup && mCurrencyCode != null) {
            currencyCode = mCurrencyCode;
        } else if (!isEarlyPickup && mRentalData != null && mRentalData.getDetails() != null && mRentalData.getDetails().getCurrencyCode() != null) {
            currencyCode = mRentalData.getDetails().getCurrencyCode();
        } else {
            currencyCode = "";
        }


        // Upgrade display wins over early pickup; the early-pickup charge area is filled only for
        // non-upgrade vehicles.
        if (mVehicle.getCheckoutFees() != null && mVehicle.getCheckoutFees().isCarUpgrade()) {
            setDetailsForUpgrade(currencyCode);
        } else {
            rlEstimateDetails.setVisibility(View.GONE);
            mExchangeUpgradeIcon.setImageDrawable(ContextCompat.getDrawable(mHomeActivity, R.drawable.ic_exchange_gray));
            if (isEarlyPickup) {
                setDetailsForEarlyPickup(currencyCode);
            } else
                mBtnConfirm.setText(mHomeActivity.getString(R.string.txt_confirm_exchange));
        }

        // Category and name are written only when non-empty, so blank values leave the layout's
        // text unchanged.
        if (mVehicle.getBasicDetails() != null) {
            if (!TextUtils.isEmpty(mVehicle.getBasicDetails().getClassName())) {
                mCarCategory.setText(mVehicle.getBasicDetails().getClassName());
            }
            if (!TextUtils.isEmpty(mVehicle.getBasicDetails().getName())) {
                mCarName.setText(mVehicle.getBasicDetails().getName());
            }
        }
        setCarImage();
        setCarDetails();
        setFeatures();
    }

    /**
     * With a non-empty early-pickup charge the estimate panel shows the charge sentence in place
     * of the upgrade line and the button reads the upper-cased confirm text; with no charge the
     * panel stays hidden and the button shows the free-confirm label. Here getBasicDetails() is
     * dereferenced without a null check.
     */
    private void setDetailsForEarlyPickup(String mCurrencyCode) {

        if (mVehicle.getCheckoutFees() != null && !TextUtils.isEmpty(mVehicle.getCheckoutFees().getEarlyPickupCharge())) {
            rlEstimateDetails.setVisibility(View.VISIBLE);
            mBtnConfirm.setText(mHomeActivity.getString(R.string.title_confirm).toUpperCase());
            mTxtEarlyPickupCharge.setVisibility(View.VISIBLE);
            mTxtUpgradeCharge.setVisibility(View.GONE);
            mUpgradeChargeValue.setVisibility(View.GONE);
            mTxtEarlyPickupCharge.setText(getEarlyPickupCharge(mCurrencyCode));
            if (mVehicle.getBasicDetails().getAmount() != null) {
                mEstimatedCostValue.setText(UIUtil.setPriceUnit(mCurrencyCode, String.valueOf(mVehicle.getBasicDetails().getAmount())));
            }
        } else {
            mBtnConfirm.setText(mHomeActivity.getString(R.string.txt_confirm_free));
        }
    }

    /**
     * Formats the early-pickup sentence with the priced charge and colors part of it with
     * text_color_primary. split takes a regular expression, which is why "$" is escaped; split[0]
     * is the text before the first separator match, and the span indices are measured from its
     * length.
     */
    private Spannable getEarlyPickupCharge(String mCurrencyCode) {
        String finalText = mHomeActivity.getString(R.string.txt_early_checkout_msg_android, UIUtil.setPriceUnit(mCurrencyCode, String.valueOf(mVehicle.getCheckoutFees().getEarlyPickupCharge())));
        String[] split;
        // The separator depends on the currency: "$" for USD, the currency code for other
        // currencies, and the raw charge text when no code is known.
        if (!TextUtils.isEmpty(mCurrencyCode)) {
            if (mCurrencyCode.equalsIgnoreCase("USD"))
                split = finalText.split("\\$");
            else
                split = finalText.split(mCurrencyCode);
        } else {
            split = finalText.split(mVehicle.getCheckoutFees().getEarlyPickupCharge());

        }
        // In the USD case the span starts one character before the "$" and runs for the length of
        // the priced charge, so the sentence needs at least one character before the "$" to keep
        // the start index non-negative.
        Spannable wordtoSpan = new SpannableString(finalText);
        if (!TextUtils.isEmpty(mCurrencyCode)) {
            if (mCurrencyCode.equalsIgnoreCase("USD"))
                wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mHomeActivity, R.color.text_color_primary)), split[0].length() - 1, split[0].length() + UIUtil.setPriceUnit(mCurrencyCode, mVehicle.getCheckoutFees().getEarlyPickupCharge()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            else
                wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mHomeActivity, R.color.text_color_primary)), split[0].length() - (mVehicle.getCheckoutFees().getEarlyPickupCharge().length() + 1), split[0].length() + mCurrencyCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else
            wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mHomeActivity, R.color.text_color_primary)), split[0].length(), split[0].length() + mVehicle.getCheckoutFees().getEarlyPickupCharge().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return wordtoSpan;
    }

    /**
     * Sets the upgrade icon and always shows the estimate panel; the per-day charge line and the
     * priced button label appear only when isShowUpgradePrice is true.
     */
    private void setDetailsForUpgrade(String mCurrencyCode) {
        mExchangeUpgradeIcon.setImageDrawable(ContextCompat.getDrawable(mHomeActivity, R.drawable.ic_upgrade_gray));
        rlEstimateDetails.setVisibility(View.VISIBLE);
        if (mVehicle.getCheckoutFees() != null && mVehicle.getCheckoutFees().isShowUpgradePrice()) {
            mTxtUpgradeCharge.setVisibility(View.VISIBLE);
            mUpgradeChargeValue.setVisibility(View.VISIBLE);
            mUpgradeChargeValue.setText(String.format("%s%s", UIUtil.setPriceUnit(mCurrencyCode, String.valueOf(mVehicle.getCheckoutFees().getUpgradeCharge())), mHomeActivity.getString(R.string.per_day)));
            // The label is the upgrade text followed by " (+", the trimmed priced charge, the
            // per-day text and ")", and the whole string is upper-cased.
            mBtnConfirm.setText((mHomeActivity.getString(R.string.txt_confirm_upgrade) + " (+" + UIUtil.setPriceUnit(mCurrencyCode, String.valueOf(mVehicle.getCheckoutFees().getUpgradeCharge())).trim() + mHomeActivity.getString(R.string.per_day) + ")").toUpperCase());

        } else {
            mTxtUpgradeCharge.setVisibility(View.GONE);
            mUpgradeChargeValue.setVisibility(View.GONE);
            mBtnConfirm.setText(mHomeActivity.getString(R.string.txt_confirm_upgrade).toUpperCase());
        }


        // The new estimated cost is written only when an amount exists; otherwise the view keeps
        // its previous text.
        if (mVehicle.getBasicDetails() != null && mVehicle.getBasicDetails().getAmount() != null) {
            mEstimatedCostValue.setText(UIUtil.setPriceUnit(mCurrencyCode, String.valueOf(mVehicle.getBasicDetails().getAmount())));
        }
    }

    /**
     * Parking space, mileage and fuel rows each appear only when their value is non-empty. The
     * space row uses INVISIBLE, so it keeps its room in the layout, while the mileage and fuel
     * rows use GONE and collapse.
     */
    private void setCarDetails() {
        // Parking space is shown only at a secure-lot location.
        if (isSecureLot && mVehicle.getBasicDetails() != null && !TextUtils.isEmpty(mVehicle.getBasicDetails().getParkingSpace())) {
            llSpace.setVisibility(View.VISIBLE);
            mSpaceValue.setText(mVehicle.getBasicDetails().getParkingSpace());
        } else
            llSpace.setVisibility(View.INVISIBLE);

        if (mVehicle.getOdometer() != null && !TextUtils.isEmpty(mVehicle.getOdometer().getStartingMileage())) {
            llMileage.setVisibility(View.VISIBLE);
            mMileageValue.setText(mVehicle.getOdometer().getStartingMileage());
            // Only the unit "MILES", in any letter case, selects the mileage label; every other
            // unit, null included, gets the kilometres label followed by a colon.
            if ("MILES".equalsIgnoreCase(mVehicle.getOdometer().getUnits()))
                mTxtMileage.setText(mHomeActivity.getString(R.string.mileage));
            else
                mTxtMileage.setText(String.format("%s%s", mHomeActivity.getString(R.string.txt_kilometres), mHomeActivity.getString(R.string.txt_colon)));
        } else
            llMileage.setVisibility(View.GONE);

        if (mVehicle.getFuel() != null && mVehicle.getFuel().getPickupFuelDetails() != null && !TextUtils.isEmpty(mVehicle.getFuel().getPickupFuelDetails().getValue())) {
            llFuel.setVisibility(View.VISIBLE);
            mFuelValue.setText(mVehicle.getFuel().getPickupFuelDetails().getValue());
        } else
            llFuel.setVisibility(View.GONE);

    }

    /**
     * Joins the year and color, each followed by ", ", in front of the features type; for example
     * "2020", "Red" and "Sedan" give "2020, Red, Sedan", and an empty year gives "Red, Sedan".
     * getFeatures() is used without a null check.
     */
    private void setFeatures() {
        String carFeatures = "";
        if (!TextUtils.isEmpty(mVehicle.getFeatures().getYear())) {
            carFeatures = mVehicle.getFeatures().getYear() + ", ";
        }
        if (!TextUtils.isEmpty(mVehicle.getFeatures().getColor())) {
            carFeatures += mVehicle.getFeatures().getColor() + ", ";
        }
        carFeatures += mVehicle.getFeatures().getFeaturesType();
        mCarFeatures.setText(carFeatures);

        // Seats, doors and large-suitcase count are shown only when non-empty; otherwise the view
        // is GONE.
        if (!TextUtils.isEmpty(mVehicle.getFeatures().getSeats())) {
            mSeatValue.setVisibility(View.VISIBLE);
            mSeatValue.setText(mVehicle.getFeatures().getSeats());
        } else
            mSeatValue.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mVehicle.getFeatures().getDoors())) {
            mDoorValue.setVisibility(View.VISIBLE);
            mDoorValue.setText(mVehicle.getFeatures().getDoors());
        } else
            mDoorValue.setVisibility(View.GONE);
        if (mVehicle.getFeatures().getLuggageCapacity() != null && !TextUtils.isEmpty(mVehicle.getFeatures().getLuggageCapacity().getLargeSuitcase())) {
            mLuggageValue.setVisibility(View.VISIBLE);
            mLuggageValue.setText(mVehicle.getFeatures().getLuggageCapacity().getLargeSuitcase());
        } else
            mLuggageValue.setVisibility(View.GONE);
    }

    /**
     * Loads the image through PicassoUtil when a URL exists, passing the no-photo drawable for
     * both drawable arguments; with no URL the no-photo drawable is set directly.
     */
    private void setCarImage() {
        if (mVehicle.getBasicDetails() != null && !TextUtils.isEmpty(mVehicle.getBasicDetails().getImageURL()))
            PicassoUtil.getInstance().showImage(mVehicle.getBasicDetails().getImageURL(), mVehicleImage, true, R.drawable.ic_no_photo, R.drawable.ic_no_photo);
        else
            mVehicleImage.setImageResource(R.drawable.ic_no_photo);
    }


    /**
     * Confirm button starts the early checkout or the exchange/upgrade,
     * the add coverages link loads the reservation options.
     */
    @Override
    public void onClick(View view) {
        // The pickup-fee event fires for any non-upgrade vehicle with an early-pickup charge,
        // whatever the flow, before the request for the current flow is sent.
        switch (view.getId()) {
            case R.id.btn_confirm:
                if (mVehicle.getCheckoutFees() != null &&
                        !mVehicle.getCheckoutFees().isCarUpgrade() &&
                        !TextUtils.isEmpty(mVehicle.getCheckoutFees().getEarlyPickupCharge()))
                    trackGA("Data_Confirm_PickUpEarlyFee", null);
                if (isEarlyPickup) {
                    callEarlyCheckoutService();
                } else {
                    callExchangeUpgradeService();
                }
                break;
            case R.id.tv_add_coverages_protections:
                callReservationRateService();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing, not even show progress, when the network is unavailable. Otherwise it builds
     * the reservation-options request from the current rental: locations, dates, vehicle class,
     * rate code, confirmation number and the coverages marked "Yes".
     */
    private void callReservationRateService() {
        if (mHomeActivity.isNetworkAvailable()) {
            iConfirmVehicleView.showProgress(true);
            ReservationDetails reservationDetails = new ReservationDetails();
            // Profile preferences are not applied and the loyalty indicator is "N"; age and
            // country of residence are set only when stored personal details exist.
            reservationDetails.setApplyProfilePreferences(false);
            reservationDetails.setLoyaltyIndicator("N");
            reservationDetails.setPickupLocationCode(mRentalData.getPickupLocation().getCode());
            reservationDetails.setReturnLocationCode(mRentalData.getReturnLocation().getCode());
            reservationDetails.setPickupDateTime(mRentalData.getDetails().getPickupDateTime());
            reservationDetails.setReturnDateTime(mRentalData.getDetails().getReturnDateTime());
            reservationDetails.setVehicleClassCode(mRentalData.getVehicle().getBasicDetails().getVehicleClassCode());
            reservationDetails.setRateCode(mRentalData.getVehicle().getBasicDetails().getRateCode());
            reservationDetails.setConfirmationNumber(mRentalData.getDetails().getConfirmationNumber());
            reservationDetails.setSelectedCoverages(getSelectedCoveragesList(mRentalData.getInsurances()));
            reservationDetails.setLastName(AppUtil.getLastName());
            PersonalDetails personalDetails = UserPreferences.getPersonalDetails();
            if (personalDetails != null) {
                // A missing age stays null rather than becoming a string, and a blank country
                // becomes the empty string.
                reservationDetails.setAge(personalDetails.getAge() == null ? null : String.valueOf(personalDetails.getAge()));
                reservationDetails.setCountryCodeOfResidence(!TextUtils.isEmpty(personalDetails.getCountryCodeOfResidence()) ? personalDetails.getCountryCodeOfResidence() : "");

            }
            sendReservationOptionsRequest(reservationDetails);

        }
    }

    /**
     * This request goes through startRequestWithCaptcha, while the checkout, exchange and
     * ready-line requests use startRequest.
     */
    private void sendReservationOptionsRequest(ReservationDetails reservationDetails) {
        ReservationOptionsRequest banReq = new ReservationOptionsRequest(reservationDetails);
        startRequestWithCaptcha(new ReservationOptionsService(banReq, this));
    }

    /**
     * Keeps the code of each insurance whose coverage value equals "Yes" ignoring case; for values
     * "YES", "no" and "" only the first code is kept. Returns null for a null input or when
     * UIUtil.isEmptyList reports no matches.
     */
    private List<CoveragesDetails> getSelectedCoveragesList(List<Insurance> insurances) {

        List<CoveragesDetails> selectedCoveragesDetails = null;
        if (insurances != null) {
            selectedCoveragesDetails = new ArrayList<>();
            for (Insurance insurance : insurances) {
                if (!TextUtils.isEmpty(insurance.getCoverageValue()) && insurance.getCoverageValue().equalsIgnoreCase("Yes")) {
                    CoveragesDetails coveragesDetails = new CoveragesDetails();
                    coveragesDetails.setCoveragesCode(insurance.getCode());
                    selectedCoveragesDetails.add(coveragesDetails);
                }
            }
        }
        return UIUtil.isEmptyList(selectedCoveragesDetails) ? null : selectedCoveragesDetails;
    }

    /**
     * Service for early checkout
     */
    private void callEarlyCheckoutService() {

        // Without network nothing is sent; otherwise the request carries only the parking space,
        // set when basic details exist.
        if (mHomeActivity.isNetworkAvailable()) {
            RentalRequestData rentalRequestData = new RentalRequestData();
            if (mVehicle.getBasicDetails() != null)
                rentalRequestData.setParkingSpace(mVehicle.getBasicDetails().getParkingSpace());
            RentalRequest mRentalRequest = new RentalRequest(rentalRequestData);
            EarlyCheckoutService earlyCheckoutService = new EarlyCheckoutService(this, mRentalRequest);
            iConfirmVehicleView.showProgress(true, this);
            startRequest(earlyCheckoutService);

        }
    }

    /**
     * Sends the rental agreement number and pickup location plus whatever vehicle data exists (MVA
     * number, parking space, starting mileage, fuel at pickup); the additional per-day charge is
     * sent only for an upgrade.
     */
    private void callExchangeUpgradeService() {
        if (mHomeActivity.isNetworkAvailable()) {
            RentalRequestData rentalRequestData = new RentalRequestData();
            rentalRequestData.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
            rentalRequestData.setPickupLocationCode(mRentalData.getPickupLocation().getCode());
            if (mVehicle.getBasicDetails() != null) {
                rentalRequestData.setMva(mVehicle.getBasicDetails().getMvaNumber());
                rentalRequestData.setParkingSpace(mVehicle.getBasicDetails().getParkingSpace());
            }
            if (mVehicle.getOdometer() != null)
                rentalRequestData.setMileage(mVehicle.getOdometer().getStartingMileage());
            if (mVehicle.getFuel() != null)
                rentalRequestData.setFuelAtPickup(mVehicle.getFuel().getFuelReadingAtPickup());
            if (mVehicle.getCheckoutFees() != null && mVehicle.getCheckoutFees().isCarUpgrade())
                rentalRequestData.setAdditionalPerDay(mVehicle.getCheckoutFees().getUpgradeCharge());
            RentalRequest mRentalRequest = new RentalRequest(rentalRequestData);
            ConfirmExchangeUpgradeService service = new ConfirmExchangeUpgradeService(this, mRentalRequest);
            // Progress is shown with this presenter passed along, the same form used by the
            // early-checkout and ready-line requests.
            iConfirmVehicleView.showProgress(true, this);
            startRequest(service);
        }
    }

    /**
     * Progress is dismissed for every response, then the response type picks the handler: rental
     * details after a confirm, a ready-line list after a car was unavailable, or reservation
     * options after the add-coverages link.
     */
    @Override
    public void onSuccessResponse(Object response) {
        super.onSuccessResponse(response);
        iConfirmVehicleView.dismissProgress();
        if (response instanceof RentalDetailsResponse) {

            handleRentalDetailsResponse(response);

        } else if (response instanceof ReadyLineResponseInfo) {
            handleReadyLineResponse(response);
        } else if (response instanceof ReservationOptionsResponse) {
            ReservationOptionsResponse reservationOptionsResponse = (ReservationOptionsResponse) response;

            // Opens the add-coverage screen with the options, the rental, the vehicle and the
            // secure-lot flag from the rental's pickup location, and marks it as the
            // exchange/upgrade flow.
            Intent addCoverageIntent = new Intent(mHomeActivity, AddCoverageProtectionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("existingReservationOptionsResponseDetails", reservationOptionsResponse);
            bundle.putParcelable("rentalResponseDetails", mRentalData);
            bundle.putParcelable("vehicle_data", mVehicle);
            bundle.putBoolean("secureLoc", mRentalData.getPickupLocation() != null
                    && mRentalData.getPickupLocation().getSupportedServices() != null
                    && mRentalData.getPickupLocation().getSupportedServices().isSecureLot());
            bundle.putBoolean("isCarExchangeUpgradeFlow", true);
            addCoverageIntent.putExtras(bundle);
            iConfirmVehicleView.loadAddCoveragesActivity(addCoverageIntent);
            AppUtil.trackAddProtectionsCoveragesGA("Success_Checkout_AddCoverages_Consider", mRentalData, null);

        }
    }

    /**
     * Counts the ready-line vehicles (0 when the list is null) for the early-pickup event, takes
     * the pickup location from the reservation in early pickup or from the rental otherwise, and
     * replaces the container with a ready-line fragment carrying the list and the secure-lot flag.
     */
    private void handleReadyLineResponse(Object response) {
        ReadyLineResponseInfo readyLineResponseInfo = (ReadyLineResponseInfo) response;
        LocationDetails pickUpLocation = null;

        if (isEarlyPickup) {

            // In this flow trackGAPickUpReadyLine reads reservationData before its null check, so
            // reservation data must be present.
            trackGAPickUpReadyLine("Success_EarlyCheckout_ReadylineView", readyLineResponseInfo.getReadyLineVehiclesList() == null ? 0 : readyLineResponseInfo.getReadyLineVehiclesList().size(), null, null);
            if (reservationData != null) {
                pickUpLocation = reservationData.getPickupLocation();
            }
        } else {
            trackGAExchangeUpgradeReadyLine("Success_Checkout_ReadylineView", false);
            if (mRentalData != null) {
                pickUpLocation = mRentalData.getPickupLocation();
            }
        }
        Fragment readyLineFragment = new ReadyLineFragment();
        Bundle bundle = new Bundle();

        bundle.putParcelable("vehicleList", readyLineResponseInfo);
        bundle.putBoolean("secureLoc",
                pickUpLocation != null && pickUpLocation.getSupportedServices() != null && pickUpLocation.getSupportedServices().isSecureLot());
        readyLineFragment.setArguments(bundle);
        mHomeActivity.replaceFragmentWithoutAnimation(readyLineFragment, R.id.layout_container);

    }

    /**
     * Common method for both exchange and upgrade
     */
    private void handleRentalDetailsResponse(Object response) {
        RentalDetailsResponse earlyCheckoutReportResponse = (RentalDetailsResponse) response;
        RetrieveCurrentRentalsResponse.setRentalData(earlyCheckoutReportResponse.getRentalData());
        String upgradeAction;
        // The success event name combines upgrade versus exchange with early pickup versus
        // checkout, for example "Success_EarlyCheckout_Exchange".
        if (mVehicle.getCheckoutFees() != null && mVehicle.getCheckoutFees().isCarUpgrade()) {
            upgradeAction = isEarlyPickup ? "Success_EarlyCheckout_Upgrade" : "Success_Checkout_Upgrade";
        } else
            upgradeAction = isEarlyPickup ? "Success_EarlyCheckout_Exchange" : "Success_Checkout_Exchange";
        mHomeActivity.showRateAppDialog(mRentalData, true, true);
        // Only the early-pickup flow refreshes the rentals and reservations lists.
        if (isEarlyPickup) {
            retrieveRentalsList();
            retrieveReservationList();
        }

        trackGA(upgradeAction, null);
        // The flag is set before openMyCarFragment so the next screen can see that it came from
        // this confirmation.
        BoolUtils.setIsFromConfirmVehicle(true);
        mHomeActivity.openMyCarFragment();
    }

    /**
     * A null error only dismisses progress. Otherwise the service-name checks come first, so
     * ready-line and reservation-options errors are routed by service whatever their error type.
     */
    @Override
    public void onErrorResponse(Object errorInfo) {
        iConfirmVehicleView.dismissProgress();
        if (errorInfo != null) {
            ResponseInfo responseInfo = (ResponseInfo) errorInfo;
            if (!TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().equalsIgnoreCase(ReadyLineService.class.getSimpleName())) {
                handleErrorForEarlyPickup(responseInfo);
            } else if (!TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().equalsIgnoreCase(ReservationOptionsService.class.getSimpleName())) {
                AppUtil.trackAddProtectionsCoveragesGA("Fail_Checkout_AddCoverages_Consider", mRentalData, responseInfo);
                super.onErrorResponse(errorInfo);
            } else if (responseInfo.getErrorType() != null && responseInfo.getErrorType().equalsIgnoreCase("CAR_NOT_AVAILABLE")) {
                trackGAForConfirmError(responseInfo);
                showError(responseInfo);
            } else if ("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType())) {
                showCreditCardErrorDialog(responseInfo);
            } else {
                trackGAForConfirmError(responseInfo);
                super.onErrorResponse(errorInfo);
            }
        }

    }


    /**
     * Handles ready-line errors in both flows: early pickup reports a no-cars or generic failure
     * with count 0 and the error code and message, the other flow sends a checkout failure event,
     * and both then show the error dialog.
     */
    private void handleErrorForEarlyPickup(ResponseInfo responseInfo) {
        if (isEarlyPickup) {
            if (responseInfo.getErrorType() != null && responseInfo.getErrorType().equalsIgnoreCase("NO_CARS_AVAILABLE")) {
                trackGAPickUpReadyLine("Fail_EarlyCheckout_ReadylineView_NoCarsAvailable", 0, String.valueOf(responseInfo.getErrorCode()), responseInfo.getErrorMessage());
            } else {
                trackGAPickUpReadyLine("Fail_EarlyCheckout_ReadylineView", 0, String.valueOf(responseInfo.getErrorCode()), responseInfo.getErrorMessage());
            }
        } else {
            trackGA("Fail_Checkout_ReadylineView", responseInfo);
        }
        showError(responseInfo);
    }

    /**
     * Both callers pass an expired-card response, so the alert icon, card-error message and update
     * button are the branches used. Update starts two-factor authentication for a recognized user
     * and otherwise opens the card profile update; both buttons dismiss the dialog.
     */
    private void showCreditCardErrorDialog(final ResponseInfo responseInfo) {
        final CustomAlertDialog dialog = new CustomAlertDialog();
        DialogData data = new DialogData();
        data.setCancelable(true);
        if ("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType())) {
            data.setIcon(R.drawable.ic_alert);
        }
        data.setMessage("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType()) ? mHomeActivity.getResources().getString(R.string.txt_credit_card_error) : mHomeActivity.getMessageWithCustomerCareNumber(responseInfo.getErrorMessage()));
        data.setPositiveBtnText("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType()) ? mHomeActivity.getString(R.string.update) : mHomeActivity.getString(R.string.txt_btn_ok));
        data.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isUserRecognized()) {
                    showTwoFactorAuthentication(responseInfo);
                } else {
                    iConfirmVehicleView.loadCreditCardProfileUpdate();
                }
                dialog.dismiss();
            }
        });
        data.setNegativeBtnText(mHomeActivity.getString(R.string.close));
        data.setNegativeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCustomDialogData(data);
        dialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Both description keys receive the same password text. On success the card dialog is shown
     * again for the same response, so its update button checks isUserRecognized once more; failure
     * and cancel do nothing.
     */
    private void showTwoFactorAuthentication(final ResponseInfo responseInfo) {
        TwoFactorAuthDialog twoFactorAuthDialog = new TwoFactorAuthDialog();
        twoFactorAuthDialog.setPresenter(this);
        Bundle bundle = new Bundle();
        bundle.putString("fpDesc", mHomeActivity.getString(R.string.txt_enter_your_pwd));
        bundle.putString("pwdDesc", mHomeActivity.getString(R.string.txt_enter_your_pwd));
        twoFactorAuthDialog.setArguments(bundle);
        twoFactorAuthDialog.setView(iConfirmVehicleView);
        twoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object response) {
                showCreditCardErrorDialog(responseInfo);
            }

            @Override
            public void onTwoFactorAuthFail(Object response) {

            }
        });
        twoFactorAuthDialog.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
            @Override
            public void onCancel() {

            }
        });
        twoFactorAuthDialog.show(mHomeActivity.getSupportFragmentManager(), HomePresenter.class.getName());
    }

    /**
     * Index 75 is set only when forError is true; the sole call passes false.
     */
    private void trackGAExchangeUpgradeReadyLine(String eventName, boolean forError) {
        SparseArray<String> customDataList = new SparseArray<>();
        if (forError) {
            customDataList.put(75, UserPreferences.getMemberShipDetails().getPreferredMember() ? "Preferred" : "My Avis");
        }
        track(eventName, customDataList);
    }

    /**
     * Builds the early-pickup ready-line event from the reservation and the vehicle. Upgrade or
     * exchange goes into indexes 81 and 103, with "0" as the exchange charge; index 104 takes the
     * class from the reservation in early pickup and from the rental vehicle otherwise.
     */
    private void trackGAPickUpReadyLine(String eventName, int readyLineCount, String errorCode, String errorMessage) {
        SparseArray<String> dimensionList = new SparseArray<>();

        // The confirmation number is both index 11 and the event label, and becomes "" when
        // missing.
        String confirmationNumber = reservationData.getBasicDetails().getConfirmationNumber() != null ? reservationData.getBasicDetails().getConfirmationNumber() : "";
        if (reservationData != null && reservationData.getPickupLocation() != null)
            dimensionList.put(6, reservationData.getPickupLocation().getCode());
        dimensionList.put(1, AppUtil.getMembershipId());
        dimensionList.put(11, confirmationNumber);

        dimensionList.put(77, String.valueOf(readyLineCount));
        if (!TextUtils.isEmpty(errorCode)) {
            dimensionList.put(29, errorCode);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            dimensionList.put(49, errorMessage);
        }
        dimensionList.put(28, mVehicle != null && mVehicle.getBasicDetails() != null ? AppUtil.getGAFormattedString(mVehicle.getBasicDetails().getName()) : null);
        if (mVehicle != null && mVehicle.getCheckoutFees() != null && mVehicle.getCheckoutFees().isCarUpgrade()) {
            dimensionList.put(81, "Upgrade");
            dimensionList.put(103, String.valueOf(mVehicle.getCheckoutFees().getUpgradeCharge()));
        } else {
            dimensionList.put(81, "Exchange");
            dimensionList.put(103, "0");
        }
        dimensionList.put(96, mVehicle != null && mVehicle.getBasicDetails() != null ? mVehicle.getBasicDetails().getVehicleClassCode() : null);
        dimensionList.put(104, isEarlyPickup ? reservationData.getReservationDetails().getBasicDetails().getVehicleClassCode() :
                mRentalData.getVehicle().getBasicDetails().getVehicleClassCode());
        dimensionList.put(102, mVehicle != null && mVehicle.getFeatures() != null ? mVehicle.getFeatures().getYear() : null);
        GATracker.getInstance().trackEvent("Avis Now Events", eventName, confirmationNumber, (long) 1, dimensionList);

    }


    /**
     * To track all confirm event error
     */
    private void trackGAForConfirmError(ResponseInfo responseInfo) {
        if (!TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().equalsIgnoreCase(ConfirmExchangeUpgradeService.class.getSimpleName())) {
            trackGAForConfirmErrorService(mVehicle.getCheckoutFees() != null && mVehicle.getCheckoutFees().isCarUpgrade() ? "Fail_Checkout_Upgrade" : "Fail_Checkout_Exchange", responseInfo);
        } else if (!TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().equalsIgnoreCase(EarlyCheckoutService.class.getSimpleName())) {
            trackGAForConfirmErrorService(mVehicle.getCheckoutFees() != null && mVehicle.getCheckoutFees().isCarUpgrade() ? "Fail_EarlyCheckout_Upgrade" : "Fail_EarlyCheckout_Exchange", responseInfo);
        }
    }

    /**
     * Error code and message go into 29 and 49 when present. The confirmation number stays null
     * without reservation basic details and becomes "" when those details lack a number; it is
     * also the event label.
     */
    private void trackGAForConfirmErrorService(String eventName, ResponseInfo responseInfo) {
        SparseArray<String> dimensionList = new SparseArray<>();
        if (responseInfo != null) {
            dimensionList.put(29, String.valueOf(responseInfo.getErrorCode()));
            dimensionList.put(49, responseInfo.getErrorMessage());
        }
        String confirmationNumber = null;
        if (reservationData != null) {

            if (reservationData.getBasicDetails() != null) {
                confirmationNumber = reservationData.getBasicDetails().getConfirmationNumber() != null ? reservationData.getBasicDetails().getConfirmationNumber() : "";
                dimensionList.put(13, CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString(reservationData.getBasicDetails().getPickupDateTime())));
            }
            if (reservationData.getPickupLocation() != null) {
                dimensionList.put(6, reservationData.getPickupLocation().getCode());
                dimensionList.put(33, reservationData.getPickupLocation().getAddress().getCountryCode());
            }
        }
        dimensionList.put(1, getMemberShipId());
        dimensionList.put(11, confirmationNumber);
        // getBasicDetails() is dereferenced without a null check here.
        dimensionList.put(65, mVehicle.getBasicDetails().getMvaNumber());
        if (mVehicle.getCheckoutFees() != null) {
            setUpgradeAditionalCharge(dimensionList);
        }
        GATracker.getInstance().trackEvent("Avis Now Events", eventName, confirmationNumber, (long) 1, dimensionList);

    }

    /**
     * The dialog cannot be cancelled, so the OK button decides what follows: an unavailable car
     * loads the ready-line list for the current flow, and any other error goes back.
     */
    private void showError(final ResponseInfo responseInfo) {
        CustomAlertDialog dialog = new CustomAlertDialog();
        DialogData data = new DialogData();
        data.setTitle(mHomeActivity.getString(R.string.txt_error));
        data.setCancelable(false);
        data.setMessage(mHomeActivity.getMessageWithCustomerCareNumber(responseInfo.getErrorMessage()));
        data.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        data.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ("CAR_NOT_AVAILABLE".equalsIgnoreCase(responseInfo.getErrorType())) {
                    if (isEarlyPickup) {
                        callEarlyCheckoutReadyLineService();
                    } else {
                        callReadyLineService();
                    }
                } else
                    mHomeActivity.onBackPressed();
                dialog.dismiss();
            }
        });
        dialog.setCustomDialogData(data);
        dialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }


    /**
     * Requests replacement vehicles for the rental in "changeCar" mode, using the charged car
     * group as the vehicle class; progress is shown after the request starts.
     */
    private void callReadyLineService() {
        CarRentalDetail carRentalDetail = new CarRentalDetail();
        carRentalDetail.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
        carRentalDetail.setPickUpLocationCode(mRentalData.getPickupLocation().getCode());
        carRentalDetail.setVehicleClassCode(mRentalData.getDetails().getCarGroupCharged());
        carRentalDetail.setPickupLocationCountryCode(mRentalData.getPickupLocation().getAddress().getCountryCode());
        ReadyLineRequest request = new ReadyLineRequest();
        request.setRentalDetails(carRentalDetail);
        ReadyLineService readyLineService = new ReadyLineService(this, request, "changeCar");
        startRequest(readyLineService);
        iConfirmVehicleView.showProgress(true, this);
    }

    /**
     * Requests early-pickup vehicles in "pickUp" mode. Double.parseDouble throws for a null or
     * non-numeric reservation total, so the total must be numeric.
     */
    public void callEarlyCheckoutReadyLineService() {
        iConfirmVehicleView.showProgress(true, this);
        CarRentalDetail carRentalDetail = new CarRentalDetail();
        carRentalDetail.setConfirmationNumber(reservationData.getBasicDetails().getConfirmationNumber());
        carRentalDetail.setPickupLocationCountryCode(reservationData.getPickupLocation().getAddress().getCountryCode());
        carRentalDetail.setBaseRate(Double.parseDouble(reservationData.getRates().getTotals().getReservationTotal()));
        ReadyLineRequest request = new ReadyLineRequest();
        request.setRentalDetails(carRentalDetail);
        ReadyLineService service = new ReadyLineService(this, request, "pickUp");
        startRequest(service);

    }

    /**
     * Forwards a cancel to the base presenter's cancelRequest.
     */
    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /**
     * Adds error code (29) and message (49) when an error is given, then hands off to track for
     * the shared dimensions.
     */
    private void trackGA(String eventName, ResponseInfo responseInfo) {
        SparseArray<String> customDataList = new SparseArray<>();
        if (responseInfo != null) {
            customDataList.put(29, String.valueOf(responseInfo.getErrorCode()));
            customDataList.put(49, responseInfo.getErrorMessage());
        }
        track(eventName, customDataList);
    }

    // Keys of the array are GA custom dimension indexes
    private void track(String eventName, SparseArray<String> customDataList) {
        String strRentalAgreementNumber = null;
        if (mRentalData != null) {
            if (mRentalData.getDetails() != null) {
                strRentalAgreementNumber = mRentalData.getDetails().getRentalAgreementNumber();
                customDataList.put(13, CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString(mRentalData.getDetails().getPickupDateTime())));
            }
            if (mRentalData.getPickupLocation() != null) {
                customDataList.put(6, mRentalData.getPickupLocation().getCode());
                customDataList.put(33, mRentalData.getPickupLocation().getAddress().getCountryCode());
            }
        }

        customDataList.put(1, getMemberShipId());
        customDataList.put(40, strRentalAgreementNumber);
        if (mRentalData != null && mRentalData.getPickupLocation() != null)
            customDataList.put(6, mRentalData.getPickupLocation().getCode());
        customDataList.put(65, mVehicle.getBasicDetails() != null ? mVehicle.getBasicDetails().getMvaNumber() : null);
        if (mVehicle.getCheckoutFees() != null) {
            setUpgradeAditionalCharge(customDataList);
        }
        customDataList.put(28, mVehicle != null && mVehicle.getBasicDetails() != null ?
                AppUtil.getGAFormattedString(mVehicle.getBasicDetails().getName()) : null);
        if (!isEarlyPickup) {
            setCarUpgrade(customDataList);
        }
        customDataList.put(96, mVehicle != null && mVehicle.getBasicDetails() != null ? mVehicle.getBasicDetails().getVehicleClassCode() : null);
        customDataList.put(104, isEarlyPickup ? reservationData.getBasicDetails().getVehicleClassCode() : mRentalData.getVehicle().getBasicDetails().getVehicleClassCode());
        customDataList.put(102, mVehicle != null && mVehicle.getFeatures() != null ? mVehicle.getFeatures().getYear() : null);
        GATracker.getInstance().trackEvent("Avis Now Events", eventName, strRentalAgreementNumber, (long) 1, customDataList);
    }

    /**
     * Returns null when no membership details are stored.
     */
    private String getMemberShipId() {
        return UserPreferences.getMemberShipDetails() != null ? UserPreferences.getMemberShipDetails().getMembershipId() : null;
    }

    /**
     * Index 39 prefers the upgrade charge and falls back to the early-pickup charge; with neither
     * it is not set. Callers check that checkout fees exist before calling.
     */
    private void setUpgradeAditionalCharge(SparseArray<String> dimensionsList) {
        if (mVehicle.getCheckoutFees().getUpgradeCharge() != null) {
            dimensionsList.put(39, String.valueOf(mVehicle.getCheckoutFees().getUpgradeCharge()));
        } else if (mVehicle.getCheckoutFees().getEarlyPickupCharge() != null) {
            dimensionsList.put(39, String.valueOf(mVehicle.getCheckoutFees().getEarlyPickupCharge()));
        }
    }

    /**
     * Same upgrade or exchange dimensions that trackGAPickUpReadyLine writes inline: "Upgrade"
     * with its charge, or "Exchange" with "0".
     */
    private void setCarUpgrade(SparseArray<String> dimensionsList) {
        if (mVehicle.getCheckoutFees() != null && mVehicle.getCheckoutFees().isCarUpgrade()) {
            dimensionsList.put(81, "Upgrade");
            dimensionsList.put(103, String.valueOf(mVehicle.getCheckoutFees().getUpgradeCharge()));
        } else {
            dimensionsList.put(81, "Exchange");
            dimensionsList.put(103, "0");
        }
    }

}
