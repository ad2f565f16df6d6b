/*
 * Lists a user's current rentals as cards showing pickup location, city, dates, rental agreement
 * number and vehicle details, each card leading to that rental's details. onBindViewHolder fills a
 * row through setText, which runs one helper per area of the card. It then attaches click
 * listeners that pass the bound RentalData to CurrentRentalsPresenter.onViewDetailsClick. The
 * HomeActivity serves as the context for inflation, drawables and strings, and AppUtil supplies
 * the device location that setRentalButtons compares against the return location.
 */
package com.eldetec.budget.views.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.presenter.CurrentRentalsPresenter;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.budget.androidapp.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class CurrentRentalAdapter extends RecyclerView.Adapter<CurrentRentalAdapter.ViewHolder> {
    /**
     * Rows index into this list; a null entry is still counted, but its row is left unbound.
     */
    private List<RentalData> mRentalList;
    private HomeActivity mActivity;
    private CurrentRentalsPresenter mCurrentRentalsPresenter;

    public CurrentRentalAdapter(HomeActivity context, List<RentalData> currentRentalList, CurrentRentalsPresenter currentRentalsPresenter) {
        this.mRentalList = currentRentalList;
        mActivity = context;
        mCurrentRentalsPresenter = currentRentalsPresenter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.row_upcoming_reservation, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final RentalData rentalData = mRentalList.get(position);
        // A null rental skips both the filling and the listeners, so such a row shows whatever its
        // holder held before.
        if (rentalData != null) {
            setText(holder, rentalData);
            setReservationViewClickListeners(holder, rentalData);
        }
    }

    /**
     * The card and the button both make the same presenter call. The card listener set here
     * replaces the one the holder registered on itself in its constructor.
     */
    private void setReservationViewClickListeners(final ViewHolder holder, RentalData rentalData) {
        holder.btnViewRental.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentRentalsPresenter.onViewDetailsClick(rentalData);
            }
        });
        holder.currentRentalCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentRentalsPresenter.onViewDetailsClick(rentalData);
            }
        });
    }

    /**
     * Each helper handles its own missing-data cases, and the view button is made visible at the
     * end whatever the data.
     */
    private void setText(ViewHolder holder, RentalData rentalData) {
        setLocation(rentalData, holder);
        setDates(rentalData, holder);
        setRANumber(rentalData, holder);
        setVehicleDetails(rentalData, holder);
        setRentalButtons(rentalData, holder);
        holder.btnViewRental.setVisibility(View.VISIBLE);
    }

    /**
     * Shows "Rental Agreement #" followed by the number, so "123" gives "Rental Agreement #123".
     * Without details or a number the text is cleared rather than left over from a recycled row.
     */
    private void setRANumber(RentalData rentalData, ViewHolder holder) {
        if (rentalData.getDetails() != null && !TextUtils.isEmpty(rentalData.getDetails().getRentalAgreementNumber())) {
            holder.rentalConfirmationNumber.setText(String.format("Rental Agreement #%s", rentalData.getDetails().getRentalAgreementNumber()));
        } else {
            holder.rentalConfirmationNumber.setText("");
        }
    }

    /**
     * Both dates are needed, and UIUtil.getFormattedDatesString builds the combined string. When
     * the details or either date are missing, the text is not changed.
     */
    private void setDates(RentalData rentalData, ViewHolder holder) {
        if (rentalData.getDetails() != null && !TextUtils.isEmpty(rentalData.getDetails().getPickupDateTime()) && !TextUtils.isEmpty(rentalData.getDetails().getReturnDateTime())) {
            String date = UIUtil.getFormattedDatesString(rentalData.getDetails().getPickupDateTime(), rentalData.getDetails().getReturnDateTime());
            holder.rentalDays.setText(TextUtils.isEmpty(date) ? "" : date);
        }
    }

    /**
     * The name and connected-car icon appear only when the basic details carry a non-empty name.
     * The icon and its content description follow the connected-car feature flag, and the
     * non-connected icon is used when features are absent. With no vehicle at all, the three
     * vehicle views are hidden.
     */
    private void setVehicleDetails(RentalData rentalData, ViewHolder holder) {
        if (rentalData.getVehicle() != null) {
            if (rentalData.getVehicle().getBasicDetails() != null && !TextUtils.isEmpty(rentalData.getVehicle().getBasicDetails().getName())) {
                holder.rentalCarName.setVisibility(View.VISIBLE);
                holder.rentalCarName.setText(rentalData.getVehicle().getBasicDetails().getName());
                holder.connectedCarImage.setVisibility(View.VISIBLE);
                if (rentalData.getVehicle().getFeatures() != null && rentalData.getVehicle().getFeatures().isConnectedCar()) {
                    holder.connectedCarImage.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable
                            .ic_connected_car));
                    holder.connectedCarImage.setContentDescription(mActivity.getString(R.string.txt_connected_car_title));
                } else {
                    holder.connectedCarImage.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable
                            .ic_non_connected_car));
                    holder.connectedCarImage.setContentDescription(mActivity.getString(R.string.txt_non_connected));
                }
            } else {
                holder.rentalCarName.setVisibility(View.GONE);
                holder.connectedCarImage.setVisibility(View.GONE);
            }

            // The vehicle image view is set to GONE before the image request below is made.
            holder.rentalVehicleImage.setVisibility(View.GONE);

            if (rentalData.getVehicle().getBasicDetails() != null) {
                // The list holds the image URL first and the global images URL second, and both
                // are added even when null. PicassoUtil.showImage receives the list with
                // ic_no_photo for both of its drawable arguments.
                List<String> urlList = new ArrayList<>();
                urlList.add(rentalData.getVehicle().getBasicDetails().getImageURL());
                urlList.add(rentalData.getVehicle().getBasicDetails().getGlobalImagesUrl());

                PicassoUtil.getInstance().showImage(urlList, holder.rentalVehicleImage, true
                        , R.drawable.ic_no_photo, R.drawable.ic_no_photo);

            } else {
                holder.rentalVehicleImage.setVisibility(View.GONE);
            }
        } else {
            holder.rentalVehicleImage.setVisibility(View.GONE);
            holder.rentalCarName.setVisibility(View.GONE);
            holder.connectedCarImage.setVisibility(View.GONE);
        }
    }

    /**
     * The location line is "Name, Code" when both exist, the name alone when there is no code, and
     * the code alone when there is no name. For example, name "Main Airport" and code "ABC" give
     * "Main Airport, ABC".
     */
    private void setLocation(RentalData rentalData, ViewHolder holder) {
        if (rentalData.getPickupLocation() != null) {
            if (!TextUtils.isEmpty(rentalData.getPickupLocation().getName())) {
                String baseAirportName = TextUtils.isEmpty(rentalData.getPickupLocation().getCode()) ?
                        rentalData.getPickupLocation().getName() : rentalData.getPickupLocation().getName()
                        .concat(", ").concat(rentalData.getPickupLocation().getCode());

                holder.rentalLocation.setText(baseAirportName);
            } else if (!TextUtils.isEmpty(rentalData.getPickupLocation().getCode())) {
                holder.rentalLocation.setText(rentalData.getPickupLocation().getCode());
            }

            // The city line needs a non-empty city. If AppUtil.getStateCode yields empty text for
            // the state code, the line falls back to the location name. Otherwise it shows the
            // city, a comma and the raw state code, as in "Springfield, ST".
            if (rentalData.getPickupLocation().getAddress() != null && !TextUtils.isEmpty(rentalData.getPickupLocation().getAddress().getCity())) {
                String city = TextUtils.isEmpty(AppUtil.getStateCode(rentalData.getPickupLocation()
                        .getAddress().getStateCode())) ? rentalData.getPickupLocation().getName() :
                        rentalData.getPickupLocation().getAddress().getCity().concat(", ")
                                .concat(rentalData.getPickupLocation().getAddress().getStateCode());
                holder.rentalCity.setText(city);
            }
        }
    }

    /**
     * Runs only when rental options exist. hideReturnButton is called when the return location is
     * not marked on-location, when either coordinate pair is unknown, or when
     * AppUtil.isWithinFiveMiles, called with 5 as its first argument, reports the two points as
     * not within range. The view-rental label is set in every case.
     */
    private void setRentalButtons(RentalData rentalData, ViewHolder holder) {
        if (rentalData.getRentalOptions() != null) {
            if (rentalData.getReturnLocation() == null || rentalData.getReturnLocation().getBasicDetails() == null || !rentalData.getReturnLocation().getBasicDetails().isOnLocation()) {
                hideReturnButton(holder);
            } else {
                double latitude = 0, longitude = 0;

                double currentLat = 0, currentLong = 0;

                // Without a device fix both device coordinates stay 0, which the check below
                // treats as missing.
                if (AppUtil.getLocation() != null) {
                    latitude = AppUtil.getLocation().getLatitude();
                    longitude = AppUtil.getLocation().getLongitude();
                }

                if (rentalData.getReturnLocation() != null && rentalData.getReturnLocation().getAddress() != null) {
                    currentLat = rentalData.getReturnLocation().getAddress().getLatitude();
                    currentLong = rentalData.getReturnLocation().getAddress().getLongitude();
                }

                // A zero latitude or longitude counts as unknown, so a point with either value
                // exactly 0 skips the distance check and goes to hideReturnButton.
                if (latitude != 0 && longitude != 0 && currentLat != 0 && currentLong != 0) {
                    if (!AppUtil.isWithinFiveMiles(5, new LatLng(latitude, longitude), new LatLng(currentLat, currentLong))) {
                        hideReturnButton(holder);
                    }
                } else {
                    hideReturnButton(holder);
                }
            }
        }
        holder.btnViewRental.setText(mActivity.getResources().getString(R.string.txt_view_rental));
    }

    private void hideReturnButton(ViewHolder holder) {
    }

    @Override
    public int getItemCount() {
        return mRentalList.size();
    }

    /**
     * Looks up the card's views once per inflated row, so that the bind helpers can reuse them
     * without repeating findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView rentalLocation, rentalDays, rentalCarName, rentalConfirmationNumber, rentalCity;
        private LinearLayout rentalUpcomingRentalLayout;
        private Button btnViewRental;
        private ImageView rentalVehicleImage, connectedCarImage;
        private CardView currentRentalCV;
        private View viewDivider;

        public ViewHolder(View itemView) {
            super(itemView);
            currentRentalCV = itemView.findViewById(R.id.card_view_container);
            rentalLocation = itemView.findViewById(R.id.txt_rental_location);
            rentalDays = itemView.findViewById(R.id.txt_rental_days);
            rentalCity = itemView.findViewById(R.id.txt_rental_city);
            rentalCarName = itemView.findViewById(R.id.txt_rental_car_name);
            rentalConfirmationNumber = itemView.findViewById(R.id.txt_confirmation_number);
            rentalVehicleImage = itemView.findViewById(R.id.iv_rental_vehicle_image);
            rentalUpcomingRentalLayout = itemView.findViewById(R.id.ll_upcoming_button_container);
            btnViewRental = itemView.findViewById(R.id.btn_view_rental);
            connectedCarImage = itemView.findViewById(R.id.iv_connected_car);
            viewDivider = itemView.findViewById(R.id.divider_car);
            currentRentalCV.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }
}
