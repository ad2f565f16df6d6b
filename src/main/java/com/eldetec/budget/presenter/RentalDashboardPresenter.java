package com.eldetec.budget.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.AddCoverageProtectionActivity;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.DirectionLotActivity;
import com.eldetec.budget.views.activities.FindCarActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.fragments.ModifyRentalFragment;
import com.eldetec.budget.views.fragments.RememberFragment;
import com.eldetec.budget.views.fragments.RentalAddOnsFragment;
import com.eldetec.budget.views.fragments.RentalDashBoardFragment;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.getmore.GetMoreOfferResponse;
import com.eldetec.main.models.responses.locations.Directions;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.locations.LocationSearchResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.GetMoreOfferService;
import com.eldetec.main.network.services.LocationSearchService;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IRentalDashBoardView;
import com.eldetec.main.views.models.LocationData;
import com.eldetec.main.views.models.PurchaseAddonsData;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard of a rental that is under way (the car has left the lot): the car, the return place,
 * time and estimate, and the ways on from there: return the car, change the return, buy add-ons or
 * coverages, find the car, directions to the return lot, help and Get More offers.
 */
public class RentalDashboardPresenter extends BaseFragmentPresenter implements View.OnClickListener, IRequestListener {

    private IRentalDashBoardView mRentalDashBoardView;
    private HomeActivity mHomeActivity;
    private RentalData mRentalData;
    /**
     * What the rental's options were asked for: the add-ons on offer, or else the coverages.
     */
    private boolean mOptionsForAddOns;

    public RentalDashboardPresenter(IRentalDashBoardView rentalDashBoardView) {
        super(rentalDashBoardView);
        mRentalDashBoardView = rentalDashBoardView;
    }

    /**
     * The shared current rental is preferred over the arguments or the saved state, so the
     * dashboard shows the totals that a finished add-on purchase or card change wrote there; a
     * dashboard opened without arguments (after an add-on push) has only that one.
     */
    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View rootView) {
        super.onCreate(activity, savedInstanceState, rootView);
        mHomeActivity = (HomeActivity) activity;
        mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
        if (mRentalData == null && savedInstanceState != null) {
            mRentalData = savedInstanceState.getParcelable("rentalData");
        }
        findView(rootView, R.id.btn_help).setOnClickListener(this);
        findView(rootView, R.id.btn_return_car).setOnClickListener(this);
        findView(rootView, R.id.tv_modify_return).setOnClickListener(this);
        findView(rootView, R.id.tv_directions).setOnClickListener(this);
        findView(rootView, R.id.tv_find_car).setOnClickListener(this);
        findView(rootView, R.id.tv_add_ons).setOnClickListener(this);
        findView(rootView, R.id.tv_add_coverages_protections).setOnClickListener(this);
        findView(rootView, R.id.tv_learn_more).setOnClickListener(this);
        setRentalView(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screens opened from here show the toolbar; the dashboard has its own help button.
        mHomeActivity.hideView(R.id.rl_tool_bar);
    }

    private void setRentalView(View rootView) {
        findView(rootView, R.id.view_get_more_banner).setVisibility(AppUtil.isClientCountryUSCA() && AppUtil.isGetMoreEnable() ? View.VISIBLE : View.GONE);
        View rentalView = findView(rootView, R.id.ll_rental_details);
        if (mRentalData == null || mRentalData.getDetails() == null) {
            rentalView.setVisibility(View.GONE);
            return;
        }
        TextView tvVehicleName = findView(rootView, R.id.tv_vehicle_name);
        TextView tvLicenseNumber = findView(rootView, R.id.tv_license_number);
        TextView tvReturnLocation = findView(rootView, R.id.tv_return_location);
        TextView tvReturnDateTime = findView(rootView, R.id.tv_return_date_time);
        TextView tvEstimatedTotal = findView(rootView, R.id.tv_estimated_total);
        boolean isConnectedCar = false;
        if (mRentalData.getVehicle() != null) {
            if (mRentalData.getVehicle().getBasicDetails() != null) {
                tvVehicleName.setText(mRentalData.getVehicle().getBasicDetails().getName());
                tvLicenseNumber.setText(mRentalData.getVehicle().getBasicDetails().getLicensePlate());
            }
            isConnectedCar = mRentalData.getVehicle().getFeatures() != null && mRentalData.getVehicle().getFeatures().isConnectedCar();
        }
        if (mRentalData.getReturnLocation() != null) {
            tvReturnLocation.setText(mRentalData.getReturnLocation().getName());
        }
        // Directions are offered only to a return lot that has some.
        findView(rootView, R.id.tv_directions).setVisibility(mRentalData.getReturnLocation() != null
                && hasDirections(mRentalData.getReturnLocation()) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(mRentalData.getDetails().getReturnDateTime())) {
            tvReturnDateTime.setText(CalenderUtils.getStringFormatedDate(mRentalData.getDetails().getReturnDateTime()));
        }
        if (mRentalData.getRateTotals() != null && !TextUtils.isEmpty(mRentalData.getRateTotals().getTotalCharges())) {
            tvEstimatedTotal.setText(UIUtil.setPriceUnit(mRentalData.getDetails().getCurrencyCode(), mRentalData.getRateTotals().getTotalCharges()));
        }
        // Only a connected car reports where it is parked.
        findView(rootView, R.id.tv_find_car).setVisibility(isConnectedCar ? View.VISIBLE : View.GONE);
        findView(rootView, R.id.tv_add_coverages_protections).setVisibility(mRentalData.getRentalOptions() != null
                && mRentalData.getRentalOptions().isCoveragesAvailable() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_help) {
            mRentalDashBoardView.loadHelpScreen(mRentalData);
        } else if (id == R.id.tv_learn_more) {
            if (mHomeActivity.isNetworkAvailable()) {
                mRentalDashBoardView.showProgress(true);
                startRequest(new GetMoreOfferService(this));
            }
        } else if (mRentalData != null && mRentalData.getDetails() != null) {
            if (id == R.id.btn_return_car) {
                openOverDashboard(new RememberFragment(), getRentalArguments());
            } else if (id == R.id.tv_modify_return) {
                // The modify screen starts from the rental's own return, not from an earlier
                // unfinished change.
                mRentalData.getDetails().setChangedReturnDateTime(null);
                mRentalData.setChangedReturnLocation(null);
                openOverDashboard(new ModifyRentalFragment(), getRentalArguments());
            } else if (id == R.id.tv_add_ons || id == R.id.tv_add_coverages_protections) {
                callReservationOptionsService(id == R.id.tv_add_ons);
            } else if (id == R.id.tv_find_car) {
                Intent intent = new Intent(mHomeActivity, FindCarActivity.class);
                intent.putExtra("ra_number", mRentalData.getDetails().getRentalAgreementNumber());
                mHomeActivity.startActivity(intent);
            } else if (id == R.id.tv_directions) {
                callReturnLocationService();
            }
        }
    }

    private Bundle getRentalArguments() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("rentalData", mRentalData);
        return bundle;
    }

    /**
     * Opens the screen in place of the dashboard; back returns here.
     */
    private void openOverDashboard(Fragment fragment, Bundle arguments) {
        fragment.setArguments(arguments);
        mHomeActivity.setFragmentName(fragment.getClass().getSimpleName());
        mHomeActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_container, fragment)
                .addToBackStack(RentalDashBoardFragment.class.getSimpleName())
                .commit();
    }

    /**
     * The add-ons and coverages on offer for the rest of the rental, asked for as the confirm
     * vehicle screen asks for them.
     */
    private void callReservationOptionsService(boolean forAddOns) {
        if (mHomeActivity.isNetworkAvailable() && mRentalData.getPickupLocation() != null
                && mRentalData.getReturnLocation() != null && mRentalData.getVehicle() != null
                && mRentalData.getVehicle().getBasicDetails() != null) {
            mOptionsForAddOns = forAddOns;
            mRentalDashBoardView.showProgress(true, this);
            ReservationDetails reservationDetails = new ReservationDetails();
            reservationDetails.setApplyProfilePreferences(false);
            reservationDetails.setLoyaltyIndicator("N");
            reservationDetails.setPickupLocationCode(mRentalData.getPickupLocation().getCode());
            reservationDetails.setReturnLocationCode(mRentalData.getReturnLocation().getCode());
            reservationDetails.setPickupDateTime(mRentalData.getDetails().getPickupDateTime());
            reservationDetails.setReturnDateTime(mRentalData.getDetails().getReturnDateTime());
            reservationDetails.setVehicleClassCode(mRentalData.getVehicle().getBasicDetails().getVehicleClassCode());
            reservationDetails.setRateCode(mRentalData.getVehicle().getBasicDetails().getRateCode());
            reservationDetails.setConfirmationNumber(mRentalData.getDetails().getConfirmationNumber());
            reservationDetails.setLastName(AppUtil.getLastName());
            startRequestWithCaptcha(new ReservationOptionsService(new ReservationOptionsRequest(reservationDetails), this));
        }
    }

    /**
     * The add-ons on offer that the rental does not hold yet, each with its price a day, and the
     * Wi-Fi password row once it holds a hotspot.
     */
    private ArrayList<PurchaseAddonsData> getCounterProducts(ReservationOptionsResponse options) {
        List<String> heldCodes = new ArrayList<>();
        if (mRentalData.getProductsList() != null && mRentalData.getProductsList().getGeneralProducts() != null) {
            for (ProductsDetails product : mRentalData.getProductsList().getGeneralProducts()) {
                heldCodes.add(product.getProductCode());
            }
        }
        ArrayList<PurchaseAddonsData> counterProducts = new ArrayList<>();
        if (options.getProductsList() != null && options.getProductsList().getGeneralProducts() != null) {
            for (ProductsDetails product : options.getProductsList().getGeneralProducts()) {
                if (!heldCodes.contains(product.getProductCode()) && !TextUtils.isEmpty(product.getProductPricePerDay())) {
                    PurchaseAddonsData addonsData = new PurchaseAddonsData();
                    addonsData.setCode(product.getProductCode());
                    addonsData.setName(product.getProductName());
                    addonsData.setPricePerDay(product.getProductPricePerDay());
                    counterProducts.add(addonsData);
                }
            }
        }
        // A Wi-Fi hotspot that the rental holds comes back as the row that shows its password.
        if (heldCodes.contains("ICW")) {
            PurchaseAddonsData wifiAccess = new PurchaseAddonsData();
            wifiAccess.setCode("ICW_A");
            counterProducts.add(wifiAccess);
        }
        return counterProducts;
    }

    /**
     * The directions to the lot come with the full details of the return location.
     */
    private void callReturnLocationService() {
        if (mHomeActivity.isNetworkAvailable() && mRentalData.getReturnLocation() != null) {
            mRentalDashBoardView.showProgress(true, this);
            LocationData locationData = new LocationData();
            locationData.setCode(mRentalData.getReturnLocation().getCode());
            startRequest(new LocationSearchService(locationData, 0, this));
        }
    }

    /**
     * Preferred members follow the preferred directions, everyone else the general ones, the
     * same choice the directions screen makes.
     */
    private boolean hasDirections(LocationDetails locationDetails) {
        Directions directions = locationDetails.getDirections();
        if (directions == null) {
            return false;
        }
        MembershipDetails membershipDetails = UserPreferences.getMemberShipDetails();
        List<String> directionsList = AppUtil.isUserAuthenticated() && membershipDetails != null
                && Boolean.TRUE.equals(membershipDetails.getPreferredMember())
                ? directions.getPreferredDirections() : directions.getGeneralDirection();
        return !UIUtil.isEmptyList(directionsList);
    }

    @Override
    public void onSuccessResponse(Object response) {
        super.onSuccessResponse(response);
        mRentalDashBoardView.dismissProgress();
        if (response instanceof ReservationOptionsResponse && mOptionsForAddOns) {
            Bundle bundle = getRentalArguments();
            bundle.putParcelableArrayList("COUNTER_PROD_LIST", getCounterProducts((ReservationOptionsResponse) response));
            openOverDashboard(new RentalAddOnsFragment(), bundle);
        } else if (response instanceof ReservationOptionsResponse) {
            Intent intent = new Intent(mHomeActivity, AddCoverageProtectionActivity.class);
            intent.putExtra("existingReservationOptionsResponseDetails", (ReservationOptionsResponse) response);
            intent.putExtra("rentalResponseDetails", mRentalData);
            mHomeActivity.startActivity(intent);
        } else if (response instanceof GetMoreOfferResponse) {
            mRentalDashBoardView.openGetMoreScreen((GetMoreOfferResponse) response,
                    mRentalData != null && mRentalData.getDetails() != null ? mRentalData.getDetails().getReturnDateTime() : null);
        } else if (response instanceof LocationSearchResponse) {
            LocationDetails locationDetails = ((LocationSearchResponse) response).getLocationDetails();
            if (locationDetails != null && hasDirections(locationDetails)) {
                Intent intent = new Intent(mHomeActivity, DirectionLotActivity.class);
                intent.putExtra("location_details", locationDetails);
                intent.putExtra("ra_number", mRentalData.getDetails().getRentalAgreementNumber());
                mHomeActivity.startActivity(intent);
            } else {
                mRentalDashBoardView.showAlertDialog(mHomeActivity.getString(R.string.direction_error_msg));
            }
        }
    }

    @Override
    public void onCancelRequest() {
        mRentalDashBoardView.dismissProgress();
        cancelRequest();
    }
}
