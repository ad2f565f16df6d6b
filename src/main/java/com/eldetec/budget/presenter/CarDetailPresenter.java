/*
 * Fills a fixed grid of car detail cells on the rental car screen from the current rental's
 * vehicle data. The constructor captures the rental data once, and onCreate binds ten text cells
 * and five row layouts, then calls setUpdateForUS to fill them. Each row receives two
 * label-plus-value strings built by small getters that return "" when the value is missing.
 * setUpRow hides each empty cell, and hides the whole row when both are empty. The getters read
 * mActivity for string resources, so they only work after onCreate has assigned it.
 */
package com.eldetec.budget.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.vehicles.Odometer;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;

public class CarDetailPresenter extends BaseFragmentPresenter {
    /**
     * Cells are paired into rows: feature 1/2, 3/4 and 5/6 sit in llFeature1 to llFeature3, and
     * size 1/2 and 3/4 sit in llSize1 and llSize2.
     */
    private CustomTextView tvFeature1, tvFeature2, tvFeature3, tvFeature4, tvFeature5, tvFeature6, tvSize1, tvSize2, tvSize3, tvSize4;
    private LinearLayout llFeature1, llFeature2, llFeature3, llSize1, llSize2;
    private RentalData mRentalData;
    /**
     * Holds the context of the inflated view and is used to load every label string; it stays null
     * until onCreate runs.
     */
    private Context mActivity;

    public CarDetailPresenter(IBaseView iBaseView) {
        super(iBaseView);
        // Read once at construction. When it is null, setUpdateForUS writes nothing and every cell
        // keeps its layout defaults.
        mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle bundle, final View view) {
        super.onCreate(baseActivity, bundle, view);
        mActivity = view.getContext();

        tvFeature1 = (CustomTextView) findView(view, R.id.tv_feature1);
        tvFeature2 = (CustomTextView) findView(view, R.id.tv_feature2);
        tvFeature3 = (CustomTextView) findView(view, R.id.tv_feature3);
        tvFeature4 = (CustomTextView) findView(view, R.id.tv_feature4);
        tvFeature5 = (CustomTextView) findView(view, R.id.tv_feature5);
        tvFeature6 = (CustomTextView) findView(view, R.id.tv_feature6);

        tvSize1 = (CustomTextView) findView(view, R.id.tv_size1);
        tvSize2 = (CustomTextView) findView(view, R.id.tv_size2);
        tvSize3 = (CustomTextView) findView(view, R.id.tv_size3);
        tvSize4 = (CustomTextView) findView(view, R.id.tv_size4);

        llFeature1 = (LinearLayout) findView(view, R.id.ll_feature1);
        llFeature2 = (LinearLayout) findView(view, R.id.ll_feature2);
        llFeature3 = (LinearLayout) findView(view, R.id.ll_feature3);
        llSize1 = (LinearLayout) findView(view, R.id.ll_size1);
        llSize2 = (LinearLayout) findView(view, R.id.ll_size2);

        // Runs last because setUpRow writes into the views bound above and the getters need
        // mActivity.
        setUpdateForUS();
    }

    /* Set up For US */
    private void setUpdateForUS() {
        // A null rental or vehicle skips all rows, since every getter below dereferences
        // getVehicle() unguarded.
        if (mRentalData != null && mRentalData.getVehicle() != null) {
            String mileage = getMileage();
            // The three feature rows dereference getFeatures() without their own null check, so
            // they are skipped together when features is null.
            if (mRentalData.getVehicle().getFeatures() != null) {
                setUpRow(tvFeature1, tvFeature2, llFeature1, getYear(), mileage);
                setUpRow(tvFeature3, tvFeature4, llFeature2, getColor(), getTransmission());
                setUpRow(tvFeature5, tvFeature6, llFeature3, getMPG(), getConnectedCar());
            }

            // getCarClass dereferences basic details. getLuggage checks features itself because
            // this guard does not cover them.
            if (mRentalData.getVehicle().getBasicDetails() != null) {
                setUpRow(tvSize1, tvSize2, llSize1, getCarClass(), getLuggage());
            }

            // Runs with only a non-null vehicle, because getSeats and getDoor each check features
            // themselves. When both return "", the row is hidden.
            setUpRow(tvSize3, tvSize4, llSize2, getSeats(), getDoor());
        }
    }

    /* Get MPG */
    private String getMPG() {
        // Example: a value of "30" gives the upper-cased txt_mpg label, then ": ", then "30". A
        // null or empty value gives "", which hides this cell.
        return checkData(mRentalData.getVehicle().getFeatures().getMilesPerGallon()) ? ""
                : mActivity.getString(R.string.txt_mpg).toUpperCase() + ": " + mRentalData.getVehicle().getFeatures().getMilesPerGallon();
    }

    /* Get first row */
    private String getMileage() {
        String mileage = "";
        Odometer odometer = mRentalData.getVehicle().getOdometer();
        // A missing odometer or blank units leaves mileage as "", which hides the first cell of
        // the first row.
        if (odometer != null && !TextUtils.isEmpty(mRentalData.getVehicle().getOdometer().getUnits())) {
            String stateType;
            // The match is exact and case-sensitive. "MILES" formats txt_mileage into
            // txt_starting_kilometer, and any other non-empty unit, such as "km", formats
            // txt_kilometres instead.
            if ("MILES".equals(mRentalData.getVehicle().getOdometer().getUnits())) {
                stateType = mActivity.getString(R.string.txt_starting_kilometer, mActivity.getString(R.string.txt_mileage));
            } else {
                stateType = mActivity.getString(R.string.txt_starting_kilometer, mActivity.getString(R.string.txt_kilometres));
            }
            // The label is only used when a starting mileage is present. For example, a mileage of
            // "12000" gives the label, a space, then "12000".
            if (!checkData(mRentalData.getVehicle().getOdometer().getStartingMileage())) {
                mileage = stateType + ' ' + mRentalData.getVehicle().getOdometer().getStartingMileage();
            }
        }
        return mileage;
    }

    /* set up each row */
    private void setUpRow(CustomTextView tvCell1, CustomTextView tvCell2, LinearLayout row, String text1, String text2) {
        // Visibility is only switched off here, never back to VISIBLE. A cell or row stays as laid
        // out unless its text is empty.
        if (TextUtils.isEmpty(text1) && TextUtils.isEmpty(text2)) {
            row.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(text1)) {
                tvCell1.setVisibility(View.GONE);
            } else {
                tvCell1.setText(text1);
            }

            if (TextUtils.isEmpty(text2)) {
                tvCell2.setVisibility(View.GONE);
            } else {
                tvCell2.setText(text2);
                tvCell2.setText(text2);
                // The connected-car cell is recognised by comparing its text, ignoring case, with
                // txt_connected_car_title, the exact string getConnectedCar returns. A match adds
                // the end icon and extends the content description.
                if (text2.equalsIgnoreCase(mActivity.getString(R.string.txt_connected_car_title))) {
                    if (isConnectedCar()) {
                        tvCell2.setCompoundDrawablesWithIntrinsicBounds(null, null, UIUtil.getDrawable(mActivity, R.drawable.ic_connected_car), null);
                        tvCell2.setContentDescription(tvCell2.getText() + mActivity.getString(R.string.txt_connected_car_title));
                    }
                }
            }
        }
    }

    /* Common method of data */
    private boolean checkData(String data) {
        // True for null or zero-length strings. A string of only spaces counts as data and is
        // shown.
        return data == null || TextUtils.isEmpty(data);
    }

    /**
     * Example: a year of "2021" gives the txt_car_detail_year label, a space, then "2021".
     */
    private String getYear() {
        return checkData(mRentalData.getVehicle().getFeatures().getYear()) ? ""
                : mActivity.getString(R.string.txt_car_detail_year) + ' ' + mRentalData.getVehicle().getFeatures().getYear();
    }

    /**
     * Returns the bare title string rather than a label with a value. setUpRow relies on that
     * exact text to attach the icon.
     */
    private String getConnectedCar() {
        return mRentalData.getVehicle().getFeatures().isConnectedCar() ?
                mActivity.getString(R.string.txt_connected_car_title) : "";
    }

    private boolean isConnectedCar() {
        return mRentalData.getVehicle().getFeatures().isConnectedCar();
    }

    private String getTransmission() {
        return checkData(mRentalData.getVehicle().getFeatures().getTransmissionType()) ? ""
                : mActivity.getString(R.string.txt_transmission) + ' ' + mRentalData.getVehicle().getFeatures().getTransmissionType();
    }

    /**
     * Only the large suitcase count is shown. Features and luggage capacity are both null-checked
     * here, since the caller only guarantees basic details.
     */
    private String getLuggage() {
        return mRentalData.getVehicle().getFeatures() != null && mRentalData.getVehicle().getFeatures().getLuggageCapacity() != null
                && !checkData(mRentalData.getVehicle().getFeatures().getLuggageCapacity().getLargeSuitcase()) ?
                mActivity.getString(R.string.txt_luggage) + ' ' + mRentalData.getVehicle().getFeatures().getLuggageCapacity().getLargeSuitcase() : "";
    }

    private String getCarClass() {
        return checkData(mRentalData.getVehicle().getBasicDetails().getClassName()) ? ""
                : mActivity.getString(R.string.txt_class) + ' ' + mRentalData.getVehicle().getBasicDetails().getClassName();
    }

    private String getColor() {
        return checkData(mRentalData.getVehicle().getFeatures().getColor()) ? ""
                : mActivity.getString(R.string.txt_color) + ' ' + mRentalData.getVehicle().getFeatures().getColor();
    }

    /**
     * Seats and doors fill the last row, and each getter guards features itself because that row
     * is set up outside the features check.
     */
    private String getSeats() {
        return mRentalData.getVehicle().getFeatures() != null && !checkData(mRentalData.getVehicle().getFeatures().getSeats())
                ? mActivity.getString(R.string.txt_passenger) + ' ' + mRentalData.getVehicle().getFeatures().getSeats() : "";
    }

    private String getDoor() {
        return mRentalData.getVehicle().getFeatures() != null && !checkData(mRentalData.getVehicle().getFeatures().getDoors())
                ? mActivity.getString(R.string.txt_car_detail_door) + ' ' + mRentalData.getVehicle().getFeatures().getDoors() : "";
    }
}
