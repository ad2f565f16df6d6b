/*
 * Fills each row of a RecyclerView list of rental vehicles and sends button taps to a
 * VehicleCategoryPresenter. On each bind it reads the shared ReservationData from
 * ReservationData.getInstance(), then fills in the vehicle's name, image and badges, its prices
 * and its feature lines, in that order, and then sets the click listeners. Pricing uses amounts
 * with tax and fees when the reservation asks for them and plain amounts otherwise. Which buttons
 * appear depends on whether the reservation has a confirmation number and on which pay-now and
 * pay-later rates the vehicle has. Every optional view is set to visible or gone on each bind, so
 * a recycled row does not keep values from the vehicle it showed before.
 */
package com.eldetec.budget.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.presenter.VehicleCategoryPresenter;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.StringFormatUtils;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class VehicleCategoryAdapter extends
        RecyclerView.Adapter<VehicleCategoryAdapter.VehicleSelectionHolder> {

    /**
     * Used to inflate rows and to look up the string resources for feature labels and the "or
     * similar" suffix.
     */
    private Context mContext;

    /**
     * The adapter keeps this list as given. A null list gives zero rows in getItemCount, and a
     * null element skips all detail binding.
     */
    private List<Vehicle> mVehicleDataList;
    private VehicleCategoryPresenter mVehicleCategoryPresenter;
    /**
     * Passed with every amount to UIUtil.setPriceUnit, so all prices in the list share one
     * currency.
     */
    private String mStrCurrencyCode;
    /**
     * Refreshed at the start of each onBindViewHolder. setVehicleRates and its helpers read it, so
     * they rely on the bind having set it first.
     */
    private ReservationData mReservationData;
    /**
     * Applies to every row alike, but the banner is only updated when the vehicle has basic
     * details.
     */
    private boolean showMobileRate;

    public VehicleCategoryAdapter(Context context, List<Vehicle> data, VehicleCategoryPresenter vehicleCategoryPresenter, String currencyCode, boolean showRate) {
        mContext = context;
        mVehicleDataList = data;
        mVehicleCategoryPresenter = vehicleCategoryPresenter;
        mStrCurrencyCode = currencyCode;
        showMobileRate = showRate;
    }

    /**
     * Inflates with the parent so the row gets the parent's layout params. attachToRoot is false
     * because RecyclerView attaches the row itself.
     */
    @Override
    public VehicleSelectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.view_vehicle_category_list, parent, false);
        return new VehicleSelectionHolder(view);
    }

    @Override
    public void onBindViewHolder(VehicleSelectionHolder holder, int position) {
        // The element may be null. In that case the detail setters below are skipped and the row's
        // views keep whatever they last showed.
        final Vehicle vehicle = mVehicleDataList.get(position);
        // Fetched again on every bind, so rate choices follow the current reservation state, such
        // as a confirmation number added since the list was built.
        mReservationData = ReservationData.getInstance();

        if (null != vehicle) {
            //Show / hide preferred vehicle indicator
            holder.mTvPrefVehicle.setVisibility(vehicle.isVehiclePreferred() ? View.VISIBLE : View.GONE);

            // Order matters only for setVehicleRates, which needs mReservationData from the line
            // above. The three calls touch separate views.
            setVehicleBasicDetails(holder, vehicle);
            setVehicleRates(holder, vehicle);
            setVehicleFeatures(holder, vehicle);
        }
        // Runs even when the vehicle is null, so the taps on that row pass null to the presenter.
        setVehicleClickListeners(holder, vehicle);
    }

    /**
     * The listeners are set again on every bind so that a recycled holder's lambdas capture the
     * current vehicle. Each lambda only forwards the vehicle to one presenter method.
     */
    private void setVehicleClickListeners(VehicleSelectionHolder holder, final Vehicle vehicle) {
        holder.mVPayNowBtn.setOnClickListener(v ->
                mVehicleCategoryPresenter.onPayNowClick(vehicle));
        holder.mVPayLaterBtn.setOnClickListener(v ->
                mVehicleCategoryPresenter.onPayAtCounterClick(vehicle));
        holder.mLLSelectButtonContainer.setOnClickListener(v ->
                mVehicleCategoryPresenter.onSelectClick(vehicle));
    }

    /**
     * Shows two joined feature lines plus seat, door and luggage counts. With no features object,
     * the whole features block and its divider are hidden.
     */
    private void setVehicleFeatures(VehicleSelectionHolder holder, Vehicle vehicle) {
        if (vehicle.getFeatures() != null) {
            holder.mLLFeaturesLayout.setVisibility(View.VISIBLE);
            holder.mVehicleFeaturesDivider.setVisibility(View.VISIBLE);

            holder.mTvVehicleFeatures1.setText(
                    getFeaturesType1(vehicle.getFeatures().getAirConditioned(),
                            StringFormatUtils.convertToLowerCase(
                                    vehicle.getFeatures().getTransmissionType()).trim(),
                            vehicle.getFeatures().isSmokeFree())
            );
            holder.mTvVehicleFeatures2.setText(
                    getFeaturesType2(
                            vehicle.getFeatures().isBluetoothEquipped(),
                            vehicle.getFeatures().getMilesPerGallon())
            );
            // Each count is shown only when its text is non-empty. Its content description adds
            // the unit label after the number for screen readers.
            if (!TextUtils.isEmpty(vehicle.getFeatures().getSeats())) {
                holder.mTvSeat.setVisibility(View.VISIBLE);
                holder.mTvSeat.setText(vehicle.getFeatures().getSeats());
                holder.mTvSeat.setContentDescription(vehicle.getFeatures().getSeats() +
                        AppUtil.getAppResources().getString(R.string.txt_seats));
            } else {
                holder.mTvSeat.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(vehicle.getFeatures().getDoors())) {
                holder.mTvDoor.setVisibility(View.VISIBLE);
                holder.mTvDoor.setText(vehicle.getFeatures().getDoors());
                holder.mTvDoor.setContentDescription(vehicle.getFeatures().getDoors() +
                        AppUtil.getAppResources().getString(R.string.txt_door));
            } else {
                holder.mTvDoor.setVisibility(View.GONE);
            }
            // Luggage needs both the capacity object and a non-empty large-suitcase value, since
            // the capacity object itself may be null.
            if (vehicle.getFeatures().getLuggageCapacity() != null && !TextUtils.isEmpty(vehicle.getFeatures()
                    .getLuggageCapacity().getLargeSuitcase())) {
                holder.mTvLuggage.setVisibility(View.VISIBLE);
                holder.mTvLuggage.setText(vehicle.getFeatures().getLuggageCapacity().getLargeSuitcase());
                holder.mTvLuggage.setContentDescription(vehicle.getFeatures().getLuggageCapacity()
                        .getLargeSuitcase() + AppUtil.getAppContext().getResources().getString(R.string.txt_luggages));
            } else {
                holder.mTvLuggage.setVisibility(View.GONE);
            }
        } else {
            holder.mVehicleFeaturesDivider.setVisibility(View.GONE);
            holder.mLLFeaturesLayout.setVisibility(View.GONE);
        }
    }

    //Vehicle features - Air conditioned / transmission / smoke free
    private String getFeaturesType1(boolean hasAirConditioner, String transmissionType, Boolean
            smokeFree) {
        // Collects up to three labels: the air-conditioning text, the lowercased transmission and,
        // outside AU/NZ, the smoke-free text.
        ArrayList<String> mStrList = new ArrayList<String>();
        if (hasAirConditioner) {
            mStrList.add(mContext.getResources().getString(R.string.txt_car_air_conditioner));
        }
        if (!TextUtils.isEmpty(transmissionType)) {
            mStrList.add(transmissionType);
        }
        // The smoke-free label is left out for AU/NZ clients. smokeFree is a Boolean, so the null
        // check keeps auto-unboxing from throwing.
        if (!AppUtil.isClientCountryAUNZ()) {
            if (null != smokeFree && smokeFree) {
                mStrList.add(mContext.getResources().getString(R.string.txt_smoke_free));
            }
        }
        // Stays null when no label applies. The TextView then shows empty text instead of a stale
        // line.
        String featureStr = null;
        if (!mStrList.isEmpty()) {
            final StringBuilder stringBuilder = new StringBuilder();
            // Appends the comma-space separator after every entry, including the last one, which
            // is trimmed below.
            for (String text : mStrList) {
                stringBuilder.append(text).append(mContext.getResources()
                        .getString(R.string.txt_comma_space));
            }
            if (stringBuilder.length() > 0) {
                // Cuts the last two characters to drop the trailing separator. With labels A and B
                // the builder holds A, separator, B, separator, and the cut leaves A, separator, B
                // when the separator resource is two characters long.
                featureStr = stringBuilder.substring(0, stringBuilder.length() - 2); //Remove comma
            }
        }
        return featureStr;
    }

    //Vehicle features - bluetooth / mileage
    private String getFeaturesType2(boolean hasBLT, String milesPerGallon) {
        // Builds the second line the same way as getFeaturesType1, from the Bluetooth label and
        // the mileage.
        ArrayList<String> mStrList = new ArrayList<String>();
        if (hasBLT) {
            mStrList.add(mContext.getResources().getString(R.string.txt_car_bluetooth));
        }
        // Mileage is left out for AU/NZ clients and when the value is empty.
        if (!TextUtils.isEmpty(milesPerGallon) && !AppUtil.isClientCountryAUNZ()) {
            // Joins the value, a space resource and the mpg label, so a value of 30 shows as 30, a
            // space, then the mpg text.
            mStrList.add(milesPerGallon.concat(mContext.getResources().getString(R.string.txt_single_space)
                    + mContext.getResources().getString(R.string.txt_mpg)));
        }
        String featureStr = null;
        if (!mStrList.isEmpty()) {
            final StringBuilder stringBuilder = new StringBuilder();
            for (String text : mStrList) {
                stringBuilder.append(text).append(mContext.getResources()
                        .getString(R.string.txt_comma_space));
            }
            if (stringBuilder.length() > 0) {
                // Same two-character trim as getFeaturesType1, with the same dependence on the
                // separator's length.
                featureStr = stringBuilder.substring(0, stringBuilder.length() - 2); //Remove comma
            }
        }
        return featureStr;
    }

    /**
     * The two helpers use the same decision tree for buttons. They differ only in the amount
     * shown: the amount including tax and fees, or the plain amount.
     */
    private void setVehicleRates(VehicleSelectionHolder holder, Vehicle vehicle) {
        if (mReservationData.isShowPriceIncludedTax()) {
            setTaxRelatedRates(holder, vehicle);
        } else {
            setNonTaxRelatedRates(holder, vehicle);
        }
    }

    private void setTaxRelatedRates(VehicleSelectionHolder holder,
                                    Vehicle vehicle) {
        // Both button areas start hidden so a recycled row drops the previous vehicle's buttons.
        // Each branch below turns on only what it needs.
        holder.mLLButtonContainer.setVisibility(View.GONE);
        holder.mLLSelectButtonContainer.setVisibility(View.GONE);

        // When the reservation already has a confirmation number, only the single select button
        // appears. Its price comes from the pay-now rate when prepay is in use and that rate
        // exists, and from the pay-later rate otherwise.
        if (!TextUtils.isEmpty(mReservationData.getConfirmationNumber())) {
            holder.mLLSelectButtonContainer.setVisibility(View.VISIBLE);
            holder.mTvSelectButtonView.setVisibility(View.VISIBLE);
            holder.mTvSelectButtonPrice.setVisibility(View.VISIBLE);
            if (mReservationData.isUsingPrepay() && vehicle.getPayNowRateInfo() != null){
                holder.mTvSelectButtonPrice.setText(UIUtil.setPriceUnit(mStrCurrencyCode,
                        vehicle.getPayNowRateInfo().getAmountIncludingTaxAndFees()));
            } else if (vehicle.getPayLaterRateInfo() != null) {
                holder.mTvSelectButtonPrice.setText(UIUtil.setPriceUnit(mStrCurrencyCode,
                        vehicle.getPayLaterRateInfo().getAmountIncludingTaxAndFees()));
            }
        } else if ((vehicle.getPayLaterRateInfo() != null && vehicle.getPayNowRateInfo() != null)) {
            holder.mLLButtonContainer.setVisibility(View.VISIBLE);
            holder.mVPayLaterBtn.setVisibility(View.VISIBLE);
            holder.mVPayNowBtn.setVisibility(View.VISIBLE);

            holder.mTVPayNowPrice.setText(
                    UIUtil.setPriceUnit(mStrCurrencyCode,
                            vehicle.getPayNowRateInfo().getAmountIncludingTaxAndFees()));
            holder.mTVPayLaterPrice.setText(
                    UIUtil.setPriceUnit(mStrCurrencyCode,
                            vehicle.getPayLaterRateInfo().getAmountIncludingTaxAndFees()));
        } else {
            // With only a pay-now rate, only the pay-now button is shown and the pay-later button
            // is hidden.
            if (vehicle.getPayNowRateInfo() != null) {
                holder.mLLButtonContainer.setVisibility(View.VISIBLE);
                holder.mVPayNowBtn.setVisibility(View.VISIBLE);
                holder.mVPayLaterBtn.setVisibility(View.GONE);

                holder.mTVPayNowPrice.setText(
                        UIUtil.setPriceUnit(mStrCurrencyCode,
                                vehicle.getPayNowRateInfo().getAmountIncludingTaxAndFees()));
            } else {
                // With only a pay-later rate, the select button shows that price in place of the
                // pay buttons.
                if (vehicle.getPayLaterRateInfo() != null) {
                    holder.mLLSelectButtonContainer.setVisibility(View.VISIBLE);
                    holder.mTvSelectButtonView.setVisibility(View.VISIBLE);
                    holder.mTvSelectButtonPrice.setVisibility(View.VISIBLE);
                    holder.mTvSelectButtonPrice.setText(UIUtil.setPriceUnit(mStrCurrencyCode,
                            vehicle.getPayLaterRateInfo().getAmountIncludingTaxAndFees()));
                } else {
                    // With neither rate, the select container stays visible but its label and
                    // price are hidden.
                    holder.mLLSelectButtonContainer.setVisibility(View.VISIBLE);
                    holder.mTvSelectButtonView.setVisibility(View.GONE);
                    holder.mTvSelectButtonPrice.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Same branching as setTaxRelatedRates, but it shows getAmount() from each rate in place of
     * the tax-and-fees total.
     */
    private void setNonTaxRelatedRates(VehicleSelectionHolder holder, Vehicle vehicle) {
        holder.mLLButtonContainer.setVisibility(View.GONE);
        holder.mLLSelectButtonContainer.setVisibility(View.GONE);

        // With a confirmation number, the single select button shows the pay-now amount under
        // prepay when that rate exists, and the pay-later amount otherwise.
        if (!TextUtils.isEmpty(mReservationData.getConfirmationNumber())) {
            holder.mLLSelectButtonContainer.setVisibility(View.VISIBLE);
            holder.mTvSelectButtonView.setVisibility(View.VISIBLE);
            holder.mTvSelectButtonPrice.setVisibility(View.VISIBLE);

            if (mReservationData.isUsingPrepay() && vehicle.getPayNowRateInfo() != null){
                holder.mTvSelectButtonPrice.setText(UIUtil.setPriceUnit(mStrCurrencyCode,
                        vehicle.getPayNowRateInfo().getAmount()));
            } else if (vehicle.getPayLaterRateInfo() != null) {
                holder.mTvSelectButtonPrice.setText(UIUtil.setPriceUnit(mStrCurrencyCode,
                        vehicle.getPayLaterRateInfo().getAmount()));
            }
        } else if (vehicle.getPayLaterRateInfo() != null &&
                vehicle.getPayNowRateInfo() != null) {
            // Both rates present: both pay buttons are shown with their plain amounts.
            holder.mLLButtonContainer.setVisibility(View.VISIBLE);
            holder.mVPayLaterBtn.setVisibility(View.VISIBLE);
            holder.mVPayNowBtn.setVisibility(View.VISIBLE);

            holder.mTVPayNowPrice.setText(
                    UIUtil.setPriceUnit(mStrCurrencyCode, vehicle.getPayNowRateInfo().getAmount()));
            holder.mTVPayLaterPrice.setText(
                    UIUtil.setPriceUnit(mStrCurrencyCode, vehicle.getPayLaterRateInfo().getAmount()));
        } else {
            // Only pay-now: the pay-later button is hidden, mirroring the tax-inclusive path.
            if (vehicle.getPayNowRateInfo() != null) {
                holder.mLLButtonContainer.setVisibility(View.VISIBLE);
                holder.mVPayNowBtn.setVisibility(View.VISIBLE);
                holder.mVPayLaterBtn.setVisibility(View.GONE);

                holder.mTVPayNowPrice.setText(
                        UIUtil.setPriceUnit(mStrCurrencyCode, vehicle.getPayNowRateInfo().getAmount()));
            } else {
                // Only pay-later: its plain amount goes on the select button.
                if (vehicle.getPayLaterRateInfo() != null) {
                    holder.mLLSelectButtonContainer.setVisibility(View.VISIBLE);
                    holder.mTvSelectButtonView.setVisibility(View.VISIBLE);
                    holder.mTvSelectButtonPrice.setVisibility(View.VISIBLE);
                    holder.mTvSelectButtonPrice.setText(UIUtil.setPriceUnit(mStrCurrencyCode,
                            vehicle.getPayLaterRateInfo().getAmount()));
                } else {
                    // No rate at all: the select container is shown without label or price.
                    holder.mLLSelectButtonContainer.setVisibility(View.VISIBLE);
                    holder.mTvSelectButtonView.setVisibility(View.GONE);
                    holder.mTvSelectButtonPrice.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Does nothing when basic details are null, which also leaves the mobile-rate banner as it
     * was.
     */
    private void setVehicleBasicDetails(VehicleSelectionHolder holder, Vehicle vehicle) {
        if (vehicle.getBasicDetails() != null) {
            String vehicleName = vehicle.getBasicDetails().getName();
            // The coupon badge is set in both directions because the row may be recycled from a
            // coupon-eligible vehicle.
            if (vehicle.getBasicDetails().isCouponEligible()) {
                holder.mLLCouponEligibleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.mLLCouponEligibleLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(vehicle.getBasicDetails().getClassName())) {
                holder.mTvVehicleClassName.setText(vehicle.getBasicDetails().getClassName());
            } else {
                // Cleared explicitly so an empty class name does not leave the previous row's
                // text.
                holder.mTvVehicleClassName.setText("");
            }

            if (!TextUtils.isEmpty(vehicleName)) {
                // Adds a space resource and the "or similar" text after the name. A vehicle named
                // X with this flag set shows X, a space, then the suffix.
                if (vehicle.getBasicDetails().isSimilarVehicleMayBeAssigned()) {
                    vehicleName = vehicleName + mContext.getResources().getString(R.string.txt_single_space)
                            .concat(mContext.getResources().getString(R.string.txt_or_similar));
                }
                holder.mTvVehicleNameOrSimilar.setText(vehicleName);
            } else {
                holder.mTvVehicleNameOrSimilar.setText("");
            }

            // Picasso loads the image with ic_no_photo as both its placeholder and error image. A
            // null URL sets that drawable directly.
            if (vehicle.getBasicDetails().getImageURL() != null) {
                PicassoUtil.getInstance().showImage(vehicle.getBasicDetails().getImageURL(), holder
                                .mIvVehicleImage, true,
                        R.drawable.ic_no_photo, R.drawable.ic_no_photo);
                // The progress bar is hidden at once in both paths, without waiting for the image
                // load to finish.
                holder.mPBVehicleImage.setVisibility(View.GONE);
            } else {
                holder.mIvVehicleImage.setImageResource(R.drawable.ic_no_photo);
                holder.mPBVehicleImage.setVisibility(View.GONE);
            }
            holder.mViewMobileRateBanner.setVisibility(showMobileRate ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so RecyclerView never calls onBindViewHolder with it.
        return mVehicleDataList != null ? mVehicleDataList.size() : 0;
    }

    /**
     * Looks up each child view once per inflated row, so binds reuse the cached references instead
     * of searching the layout each time.
     */
    class VehicleSelectionHolder extends RecyclerView.ViewHolder {

        private TextView mTvPrefVehicle;
        private TextView mTvVehicleClassName;
        private TextView mTvVehicleNameOrSimilar;
        private TextView mTvVehicleFeatures1;
        private TextView mTvVehicleFeatures2;
        private TextView mTvSeat;
        private TextView mTvDoor;
        private TextView mTvLuggage;
        private ImageView mIvVehicleImage;
        private ProgressBar mPBVehicleImage;
        private LinearLayout mLLButtonContainer;
        private LinearLayout mLLSelectButtonContainer;
        /**
         * Kept as plain Views because only their visibility and click listeners are used. The
         * prices go in separate TextViews.
         */
        private View mVPayLaterBtn;
        private View mVPayNowBtn;
        private LinearLayout mLLFeaturesLayout;
        private LinearLayout mLLCouponEligibleLayout;
        private View mVehicleFeaturesDivider;
        private TextView mTVPayLaterPrice;
        private TextView mTVPayNowPrice;
        private CustomTextView mTvSelectButtonPrice;
        /**
         * Only its visibility is changed, to show or hide the select label beside the price.
         */
        private View mTvSelectButtonView;
        private View mViewMobileRateBanner;

        /**
         * Every id must exist in view_vehicle_category_list. A missing id leaves a field null, and
         * the first bind that uses it would throw.
         */
        VehicleSelectionHolder(View itemView) {
            super(itemView);
            mTvPrefVehicle = itemView.findViewById(R.id.tv_preferred_vehicle);
            mTvVehicleClassName = itemView.findViewById(R.id.tv_vehicle_class_name);
            mTvVehicleNameOrSimilar = itemView.findViewById(R.id.tv_vehicle_name_or_similar);
            mTvVehicleFeatures1 = itemView.findViewById(R.id.tv_vehicle_features_1);
            mTvVehicleFeatures2 = itemView.findViewById(R.id.tv_vehicle_features_2);
            mTvSeat = itemView.findViewById(R.id.tv_seat);
            mTvDoor = itemView.findViewById(R.id.tv_door);
            mTvLuggage = itemView.findViewById(R.id.tv_luggage);
            mIvVehicleImage = itemView.findViewById(R.id.iv_vehicle_image);
            mPBVehicleImage = itemView.findViewById(R.id.pb_vehicle_image);
            mLLButtonContainer = itemView.findViewById(R.id.ll_button_container);
            mLLSelectButtonContainer = itemView.findViewById(R.id.ll_select_btn_container);
            mVPayLaterBtn = itemView.findViewById(R.id.ll_pay_later_btn);
            mVPayNowBtn = itemView.findViewById(R.id.ll_pay_now_btn);
            mLLFeaturesLayout = itemView.findViewById(R.id.features_layout);
            mLLCouponEligibleLayout = itemView.findViewById(R.id.ll_coupon_eligible);
            mVehicleFeaturesDivider = itemView.findViewById(R.id.features_layout_divider);
            mTVPayLaterPrice = itemView.findViewById(R.id.tv_pay_later_price);
            mTVPayNowPrice = itemView.findViewById(R.id.tv_pay_now_price);
            mTvSelectButtonPrice = itemView.findViewById(R.id.tv_select_price);
            mTvSelectButtonView = itemView.findViewById(R.id.tv_select_view);
            // The banner shown or hidden by showMobileRate for every row.
            mViewMobileRateBanner = itemView.findViewById(R.id.view_tag_exl_app_rate);
        }
    }
}
