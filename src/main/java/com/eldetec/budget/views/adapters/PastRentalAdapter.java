/*
 * Binds a list of past rentals into RecyclerView rows built from the upcoming-reservation row
 * layout, and passes clicks on the two row buttons to a listener the host registers.
 * onBindViewHolder sends each non-null RentalData to setText, which runs one helper per row
 * section (pickup location, dates, agreement number, vehicle, button labels, benefits block,
 * total) and then shows the button row. The receipt button calls onReceiptClick. The rebook button
 * first resets the shared ReservationData singleton and then calls onRebookClick; both calls pass
 * the holder's adapter position.
 */
package com.eldetec.budget.views.adapters;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.ReservationData;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class PastRentalAdapter extends RecyclerView.Adapter<PastRentalAdapter.Holder> {

    private HomeActivity mActivity;
    private RentalViewClickListener rentalViewClickListener;
    /**
     * The constructor overwrites this initial value with the caller's list, keeping it by
     * reference, so later changes to that list appear only after the caller notifies the adapter.
     */
    private List<RentalData> mRentalList = new ArrayList<>();

    /**
     * The position argument is the holder's adapter position at click time, which RecyclerView can
     * report as NO_POSITION (-1) if the row is no longer bound.
     */
    public interface RentalViewClickListener {
        void onReceiptClick(int position, View view);

        void onRebookClick(int position, View view);
    }

    /**
     * Must be set before any row button is clicked, because onClick calls this listener without a
     * null check.
     */
    public void setOnItemClickListener(RentalViewClickListener rentalViewClickListener) {
        this.rentalViewClickListener = rentalViewClickListener;
    }

    public PastRentalAdapter(HomeActivity mActivity, List<RentalData> rentalList) {
        this.mRentalList = rentalList;
        this.mActivity = mActivity;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses this one layout whatever the viewType; setText makes the past-rental
        // button row inside it visible.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.row_upcoming_reservation, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RentalData rentalResponse = mRentalList.get(position);
        // Only non-null entries are bound; setText and its helpers call methods on the rental
        // directly.
        if (rentalResponse != null)
            setText(holder, rentalResponse);
    }

    @Override
    public int getItemCount() {
        // Reads the constructor's list directly, so that list must not be null.
        return mRentalList.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView rentalLocation, rentalDays, rentalCity, rentalCarName, rentalConfirmationNumber, amazonBenefits, totalSummaryAmount;
        private ImageView rentalVehicleImage;
        private LinearLayout rentalUpcomingRentalLayout;
        private RelativeLayout rlTotalSummary;
        private Button btnViewReceipt, btnRebook;
        private View totalSummaryDiv1, totalSummaryDiv2;

        Holder(View itemView) {
            super(itemView);

            rentalLocation = itemView.findViewById(R.id.txt_rental_location);
            rentalDays = itemView.findViewById(R.id.txt_rental_days);
            rentalCity = itemView.findViewById(R.id.txt_rental_city);
            rentalCarName = itemView.findViewById(R.id.txt_rental_car_name);
            rentalConfirmationNumber = itemView.findViewById(R.id.txt_confirmation_number);
            rentalVehicleImage = itemView.findViewById(R.id.iv_rental_vehicle_image);
            rentalUpcomingRentalLayout = itemView.findViewById(R.id.ll_past_rental_buttons);
            btnViewReceipt = itemView.findViewById(R.id.btn_primary);
            btnRebook = itemView.findViewById(R.id.btn_secondary);
            totalSummaryDiv1 = itemView.findViewById(R.id.total_summary_divider_1);
            amazonBenefits = itemView.findViewById(R.id.txt_amazon_benefits);
            totalSummaryDiv2 = itemView.findViewById(R.id.total_summary_divider_2);
            totalSummaryAmount = itemView.findViewById(R.id.tv_total_summary_amount);
            rlTotalSummary = itemView.findViewById(R.id.rl_total_summary);

            // The holder handles both buttons itself and tells them apart by view id in onClick.
            btnViewReceipt.setOnClickListener(this);
            btnRebook.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_primary:
                    rentalViewClickListener.onReceiptClick(getAdapterPosition(), view);
                    break;
                case R.id.btn_secondary:
                    // The shared reservation state is reset before the listener runs, so the
                    // rebook flow does not start from whatever an earlier flow left in the
                    // singleton.
                    ReservationData.getInstance().reset();
                    rentalViewClickListener.onRebookClick(getAdapterPosition(), view);
                    break;
            }
        }
    }

    private void setText(Holder holder, RentalData rentalResponse) {
        setLocation(rentalResponse, holder);
        setDates(rentalResponse, holder);
        setRANumber(rentalResponse, holder);
        setVehicleDetails(rentalResponse, holder);
        setRentalButtons(rentalResponse, holder);
        setAmazonAWD(rentalResponse, holder);
        setTotalSummary(rentalResponse, holder);

        // Runs last and for every bound row, so the button row always shows, with the labels set
        // by setRentalButtons.
        holder.rentalUpcomingRentalLayout.setVisibility(View.VISIBLE);
    }

    private void setAmazonAWD(RentalData rentalResponse, Holder holder) {
        // Both a null rental and null details count as false, which hides the benefits text and
        // the first summary divider together.
        final boolean isAmazonAWDRental = (rentalResponse != null && rentalResponse.getDetails() != null && rentalResponse.getDetails().isAmazonAWDRental());
        holder.totalSummaryDiv1.setVisibility(isAmazonAWDRental ? View.VISIBLE : View.GONE);
        holder.amazonBenefits.setVisibility(isAmazonAWDRental ? View.VISIBLE : View.GONE);
    }

    private void setRANumber(RentalData rentalResponse, Holder holder) {
        if (rentalResponse.getDetails() != null && !TextUtils.isEmpty(rentalResponse.getDetails().getRentalAgreementNumber())) {
            // The inner format turns the resource text into a pattern with a literal " #" and one
            // %s slot; with resource text X and agreement number 123 the outer format gives "X
            // #123". An empty number clears the text so a recycled row shows no stale value.
            holder.rentalConfirmationNumber.setText(String.format(String.format("%s #%%s", mActivity.getString(R.string.txt_ra)), rentalResponse.getDetails().getRentalAgreementNumber()));
        } else {
            holder.rentalConfirmationNumber.setText("");
        }
    }

    private void setDates(RentalData rentalResponse, Holder holder) {
        // Details and both date strings must be non-empty; otherwise the text view is left as it
        // was.
        if (rentalResponse.getDetails() != null && !TextUtils.isEmpty(rentalResponse.getDetails().getPickupDateTime()) && !TextUtils.isEmpty(rentalResponse.getDetails().getReturnDateTime())) {
            String rentalDays = UIUtil.getFormattedDatesString(rentalResponse.getDetails().getPickupDateTime(), rentalResponse.getDetails().getReturnDateTime());
            // A null or empty result from UIUtil is written as an empty string.
            holder.rentalDays.setText((TextUtils.isEmpty(rentalDays)) ? "" : rentalDays);
        }
    }

    private void setVehicleDetails(RentalData rentalResponse, Holder holder) {
        if (rentalResponse.getVehicle() != null) {
            // getBasicDetails() is dereferenced without a check, so any vehicle present must carry
            // basic details.
            if (!TextUtils.isEmpty(rentalResponse.getVehicle().getBasicDetails().getName())) {
                holder.rentalCarName.setVisibility(View.VISIBLE);
                holder.rentalCarName.setText(rentalResponse.getVehicle().getBasicDetails().getName());
            } else {
                holder.rentalCarName.setVisibility(View.GONE);
            }
            // The image is hidden before the URL check, so it is hidden whenever neither URL is
            // usable.
            holder.rentalVehicleImage.setVisibility(View.GONE);
            if (TextUtils.isEmpty(rentalResponse.getVehicle().getBasicDetails().getImageURL()) && TextUtils.isEmpty(rentalResponse.getVehicle().getBasicDetails().getGlobalImagesUrl())) {
                holder.rentalVehicleImage.setVisibility(View.GONE);
            } else {
                // Both URLs go into the list in this order, image URL then global image URL, even
                // when one of them is empty; PicassoUtil receives the no-photo drawable resource
                // as well.
                List<String> imageUrlList = new ArrayList<>();
                imageUrlList.add(rentalResponse.getVehicle().getBasicDetails().getImageURL());
                imageUrlList.add(rentalResponse.getVehicle().getBasicDetails().getGlobalImagesUrl());
                PicassoUtil.getInstance().showImage(imageUrlList, holder.rentalVehicleImage, true, R.drawable.ic_no_photo);
            }
        } else {
            holder.rentalVehicleImage.setVisibility(View.GONE);
            holder.rentalCarName.setVisibility(View.GONE);
        }
    }

    private void setLocation(RentalData rentalResponse, Holder holder) {
        LocationDetails location = rentalResponse.getPickupLocation();
        if (location != null) {
            /*Show a name of the pickup on top ; example 'Salt lake city intl airport' */
            if (!TextUtils.isEmpty(location.getName())) {
                // A name with a code gives "Name, CODE"; a name alone is used as is; with an empty
                // name a code alone is shown, and when both are empty the text is not changed.
                holder.rentalLocation.setText(TextUtils.isEmpty(location.getCode()) ? location.getName() : location.getName().concat(", ").concat(location.getCode()));
            } else if (!TextUtils.isEmpty(location.getCode())) {
                holder.rentalLocation.setText(location.getCode());
            }

            /*Show a city name below the pickup ; example 'Salt lake city, UT'*/
            if (location.getAddress() != null && !TextUtils.isEmpty(location.getAddress().getCity())) {
                // Requires a non-empty city. When AppUtil.getStateCode returns empty for the
                // address's state code, the pickup name is shown instead; otherwise the city is
                // joined with the raw state code, giving "City, ST".
                holder.rentalCity.setText(TextUtils.isEmpty(AppUtil.getStateCode(location.getAddress().getStateCode())) ? location.getName() : location.getAddress().getCity().concat(", ").concat(location.getAddress().getStateCode()));
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void setRentalButtons(RentalData rentalResponse, Holder holder) {
        // With null rental options the receipt button keeps its current text; otherwise the
        // allow-receipt flag picks the view-receipt or get-receipt label.
        if (rentalResponse.getRentalOptions() != null) {
            if (rentalResponse.getRentalOptions().isAllowRentalReceipt()) {
                holder.btnViewReceipt.setText(mActivity.getResources().getString(R.string.view_receipt));
            } else {
                holder.btnViewReceipt.setText(mActivity.getResources().getString(R.string.get_receipt));
            }
        }
        // The rebook label is set on every bind, whether or not rental options are present.
        holder.btnRebook.setText(mActivity.getResources().getString(R.string.txt_rebook));
    }

    private void setTotalSummary(RentalData rentalResponse, Holder holder) {
        if (rentalResponse.getDetails() != null) {
            holder.rlTotalSummary.setVisibility(View.VISIBLE);
            // The second divider follows the summary container, separately from the first divider,
            // which setAmazonAWD controls.
            holder.totalSummaryDiv2.setVisibility(View.VISIBLE);
            // The charge is turned into a string with String.valueOf before UIUtil adds the
            // currency unit. When details are null, the summary is hidden.
            holder.totalSummaryAmount.setText(UIUtil.setPriceUnit(rentalResponse.getDetails().getCurrencyCode(), String.valueOf(rentalResponse.getDetails().getTotalCharge())));
        } else {
            holder.rlTotalSummary.setVisibility(View.GONE);
            holder.totalSummaryDiv2.setVisibility(View.GONE);
        }

    }
}
