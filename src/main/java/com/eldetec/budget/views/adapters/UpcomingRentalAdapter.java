/*
 * Shows upcoming reservations as rows inflated from row_upcoming_reservation, one row per entry in
 * the caller's list. Binding a row fills the pickup location, dates, confirmation number and
 * vehicle, in that order. It then attaches click listeners to the two buttons, and each listener
 * passes the row's reservation to the presenter. Each fill step changes only the views it has data
 * for, so the views it skips keep the state from the holder's previous binding.
 */
package com.eldetec.budget.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.presenter.UpcomingReservationPresenter;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.budget.androidapp.R;

import java.util.List;

/**
 * <p>
 *
 * Adaptor class for handling upcoming reservations.
 * </p>
 */

public class UpcomingRentalAdapter extends RecyclerView.Adapter<UpcomingRentalAdapter.UpcomingRentalHolder> {

    /**
     * Receives button clicks for a row together with that row's reservation.
     */
    private UpcomingReservationPresenter mUpcomingReservationPresenter;
    private Context mContext;
    /**
     * The caller's list, read directly for binding and for the item count; null entries are
     * tolerated.
     */
    private List<ReservationResponseDetails> reservationResponseDetailsList;

    public UpcomingRentalAdapter(Context context, List<ReservationResponseDetails> reservationResponseDetailsList, UpcomingReservationPresenter mUpcomingReservationPresenter) {
        mContext = context;
        this.reservationResponseDetailsList = reservationResponseDetailsList;
        this.mUpcomingReservationPresenter = mUpcomingReservationPresenter;
    }

    @Override
    public UpcomingRentalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_upcoming_reservation, parent, false);
        return new UpcomingRentalHolder(view);
    }

    @Override
    public void onBindViewHolder(final UpcomingRentalHolder holder, int position) {
        final ReservationResponseDetails reservationResponseDetails = reservationResponseDetailsList.get(position);
        // A null entry skips binding entirely, so the holder keeps the text, images and click
        // listeners from whatever it last showed.
        if (null != reservationResponseDetails) {
            setText(holder, reservationResponseDetails);
            setReservationViewClickListeners(holder, reservationResponseDetails);
        }
    }

    private void setReservationViewClickListeners(final UpcomingRentalHolder holder, final ReservationResponseDetails reservationResponseDetails) {

        // Listeners are replaced on every bind, and each one captures the reservation bound now,
        // so a recycled holder reports its current row.
        holder.btnViewModify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mUpcomingReservationPresenter.onViewDetailsClick(reservationResponseDetails);
            }
        });


        holder.btnPickUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mUpcomingReservationPresenter.onPickUpClick(reservationResponseDetails);
            }
        });

    }

    @Override
    public int getItemCount() {
        return reservationResponseDetailsList.size();
    }

    static class UpcomingRentalHolder extends RecyclerView.ViewHolder {
        private TextView rentalDays;
        private TextView rentalLocation;
        private TextView rentalCity;
        private TextView rentalPickupText;
        private TextView rentalCarName;
        private ImageView rentalVehicleImage;
        private TextView rentalConfirmationNumber;
        private View vehicleLayoutDivider;
        private RelativeLayout relativeVehicleLayout;
        private Button btnViewModify;
        private Button btnPickUp;

        /**
         * Initialize views as per id found in UI
         */
        UpcomingRentalHolder(View view) {
            super(view);
            rentalLocation = (TextView) view.findViewById(R.id.txt_rental_location);
            rentalDays = (TextView) view.findViewById(R.id.txt_rental_days);
            rentalCity = (TextView) view.findViewById(R.id.txt_rental_city);
            rentalPickupText = (TextView) view.findViewById(R.id.txt_pick_up_text_rental);
            rentalCarName = (TextView) view.findViewById(R.id.txt_rental_car_name);
            rentalConfirmationNumber = (TextView) view.findViewById(R.id.txt_confirmation_number);
            rentalVehicleImage = (ImageView) view.findViewById(R.id.iv_rental_vehicle_image);
            btnViewModify = (Button) view.findViewById(R.id.btn_view_modify);
            vehicleLayoutDivider = view.findViewById(R.id.divider_vehicle);
            relativeVehicleLayout = (RelativeLayout) view.findViewById(R.id.rl_vehicle);
            // Replaces the confirmation number's layout params from the layout file with
            // wrap-content params centred vertically, dropping any other rules or margins the file
            // gave it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            rentalConfirmationNumber.setLayoutParams(params);
            this.btnPickUp = (Button) view.findViewById(R.id.btn_pick_up);
        }
    }

    private void setText(UpcomingRentalHolder holder, ReservationResponseDetails reservationResponseDetails) {
        setLocation(reservationResponseDetails, holder);
        setDates(reservationResponseDetails, holder);
        setConfirmationNumber(reservationResponseDetails, holder);
        setVehicleDetails(reservationResponseDetails, holder);
        // The view/modify button is always shown, while the pickup button's visibility is left as
        // the layout or the previous bind set it.
        holder.btnViewModify.setVisibility(View.VISIBLE);
    }

    private void setConfirmationNumber(ReservationResponseDetails reservationResponseDetails, UpcomingRentalHolder holder) {
        // Skipped when basic details or the number are missing. Otherwise the txt_confirmation
        // string is joined directly to the number, with nothing between them.
        if (reservationResponseDetails.getBasicDetails() != null && !TextUtils.isEmpty(reservationResponseDetails.getBasicDetails().getConfirmationNumber()))
            holder.rentalConfirmationNumber.setText(mContext.getResources().getString(R.string.txt_confirmation).concat(reservationResponseDetails.getBasicDetails().getConfirmationNumber()));
    }

    private void setDates(ReservationResponseDetails reservationResponseDetails, UpcomingRentalHolder holder) {
        if (reservationResponseDetails.getBasicDetails() != null) {
            // Both dates are needed. Without them the pickup line is hidden and the days text
            // keeps its previous value; with no basic details at all, nothing here changes.
            if (!TextUtils.isEmpty(reservationResponseDetails.getBasicDetails().getPickupDateTime()) &&
                    !TextUtils.isEmpty(reservationResponseDetails.getBasicDetails().getReturnDateTime())) {
                String dateString = UIUtil.getFormattedDatesString(reservationResponseDetails.getBasicDetails().getPickupDateTime(), reservationResponseDetails.getBasicDetails().getReturnDateTime());
                holder.rentalDays.setText(TextUtils.isEmpty(dateString) ? "" : dateString);
                holder.rentalPickupText.setVisibility(View.VISIBLE);
                // Builds the pickup line from the pick-up label, a colon, a space and the
                // formatted pickup date and time, or an empty string when formatting yields
                // nothing; the formatting call runs twice.
                holder.rentalPickupText.setText(!TextUtils.isEmpty(UIUtil.getFormattedDateTimeRes(reservationResponseDetails.getBasicDetails().getPickupDateTime(), mContext)) ? mContext.getResources().getString(R.string.txt_pick_up).concat(mContext.getResources().getString(R.string.txt_colon)).concat(mContext.getResources().getString(R.string.txt_single_space)).concat(UIUtil.getFormattedDateTimeRes(reservationResponseDetails.getBasicDetails().getPickupDateTime(), mContext)) : "");
            } else {
                holder.rentalPickupText.setVisibility(View.GONE);
            }
        }
    }

    private void setVehicleDetails(ReservationResponseDetails reservationResponseDetails, UpcomingRentalHolder holder) {
        if (reservationResponseDetails.getVehicle() != null) {
            holder.vehicleLayoutDivider.setVisibility(View.VISIBLE);
            // A vehicle's basic details are read without a null check, so any vehicle present must
            // carry them.
            if (!TextUtils.isEmpty(reservationResponseDetails.getVehicle().getBasicDetails().getName())) {
                holder.rentalCarName.setVisibility(View.VISIBLE);
                // When a similar vehicle may be assigned, the literal text Similar is appended
                // straight onto the name.
                holder.rentalCarName.setText(reservationResponseDetails.getVehicle().getBasicDetails().isSimilarVehicleMayBeAssigned() ? reservationResponseDetails.getVehicle().getBasicDetails().getName().concat("Similar") : reservationResponseDetails.getVehicle().getBasicDetails().getName());
            } else {
                holder.rentalCarName.setVisibility(View.GONE);
            }

            // Loads the image through PicassoUtil, passing the ic_no_photo drawable. A missing URL
            // hides only the image and leaves its container and the divider as they were.
            if (!TextUtils.isEmpty(reservationResponseDetails.getVehicle().getBasicDetails().getImageURL())) {
                holder.relativeVehicleLayout.setVisibility(View.VISIBLE);
                holder.rentalVehicleImage.setVisibility(View.VISIBLE);
                PicassoUtil.getInstance().showImage(reservationResponseDetails.getVehicle().getBasicDetails().getImageURL(), holder.rentalVehicleImage, true, R.drawable.ic_no_photo);
            } else {
                holder.rentalVehicleImage.setVisibility(View.GONE);
            }
        } else {
            // With no vehicle, the name and image are hidden, but the divider and the vehicle
            // container keep their previous visibility.
            holder.rentalCarName.setVisibility(View.GONE);
            holder.rentalVehicleImage.setVisibility(View.GONE);
        }
    }

    private void setLocation(ReservationResponseDetails reservationResponseDetails, UpcomingRentalHolder holder) {
        LocationDetails locationDetails = reservationResponseDetails.getPickupLocation();
        if (locationDetails != null) {
            if (!TextUtils.isEmpty(locationDetails.getName())) {
                // Shows the name followed by a comma and the code, so name Airport and code XYZ
                // give Airport, XYZ. It falls back to the code alone, and leaves the text
                // unchanged if both are empty.
                holder.rentalLocation.setText(TextUtils.isEmpty(locationDetails.getCode()) ? locationDetails.getName() : locationDetails.getName().concat(", ").concat(locationDetails.getCode()));
            } else if (!TextUtils.isEmpty(locationDetails.getCode())) {
                holder.rentalLocation.setText(locationDetails.getCode());
            }
            // The city line needs an address with a city. If AppUtil.getStateCode returns empty
            // for the state code, the location name is shown instead; otherwise the city and the
            // raw state code are shown, for example Springfield, IL.
            if (locationDetails.getAddress() != null && !TextUtils.isEmpty(locationDetails.getAddress().getCity())) {
                holder.rentalCity.setText(TextUtils.isEmpty(AppUtil.getStateCode(locationDetails.getAddress().getStateCode())) ? locationDetails.getName() : locationDetails.getAddress().getCity().concat(", ").concat(locationDetails.getAddress().getStateCode()));
            }
        }
    }

}
