/*
 * Shows vehicle categories as list rows, each with a category name, an optional "from" price, a
 * vehicle count and an image, and passes the tapped entry to the click listener. The price row
 * appears only when the shared ReservationData booking info says prices include taxes and fees.
 * Which figure it shows, with or without taxes, depends on isIncludeTaxesFees. setTaxesAndFees
 * sets that flag and also stores the choice in ReservationData. Rows already on screen keep their
 * price text until they are bound again.
 */
package com.eldetec.budget.views.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.models.responses.vehicles.BasicDetails;
import com.eldetec.main.models.responses.vehicles.BookingInfo;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.models.responses.vehicles.VehicleData;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.ReservationData;
import com.budget.androidapp.R;

import java.util.List;

public class VehicleClassAdapter extends RecyclerView.Adapter<VehicleClassAdapter.VehicleClassViewHolder> {
    private Context mContext;
    private IVehicleClassItemClickListener mClassItemClickListener;
    /**
     * Holds the most recently tapped entry; only the row click handler writes it.
     */
    private VehicleData mVehicleData;
    private List<VehicleData> mVehicleClassList;
    /**
     * Starts false, so until setTaxesAndFees(true) is called the row shows the base lowest price
     * rather than the tax-inclusive one.
     */
    private boolean isIncludeTaxesFees;


    public VehicleClassAdapter(Context context, List<VehicleData> vehicleDataList, IVehicleClassItemClickListener
            classItemClickListener) {
        mContext = context;
        mClassItemClickListener = classItemClickListener;
        // Stored as given and may be null; getItemCount then reports zero rows.
        mVehicleClassList = vehicleDataList;
    }

    @NonNull
    @Override
    public VehicleClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_vehicle_class, parent, false);
        return new VehicleClassViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull VehicleClassViewHolder holder, int position) {
        holder.setData(mVehicleClassList.get(holder.getAdapterPosition()));
        // A fresh listener is set on every bind. It reads the position at tap time, so a row that
        // moved reports its current entry, and a row being removed (NO_POSITION) is ignored.
        holder.rlVehicleClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION)
                    return;
                mVehicleData = mVehicleClassList.get(adapterPosition);
                mClassItemClickListener.onClassItemClick(mVehicleData);

            }
        });
    }

    @Override
    public int getItemCount() {
        if (mVehicleClassList != null)
            return mVehicleClassList.size();
        else
            return 0;
    }

    /**
     * Only changes how rows are formatted the next time getVehiclePrice runs. It does not notify
     * the adapter, so the caller must trigger a rebind.
     */
    public void setTaxesAndFees(boolean isChecked) {
        isIncludeTaxesFees = isChecked;
        ReservationData.getInstance().setShowPriceIncludedTax(isChecked);

    }

    class VehicleClassViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlVehicleClass;
        private TextView tvVehicleCategory, tvMinimumPrice, tvVehicleCount;
        private ImageView ivVehicleImage;

        VehicleClassViewHolder(View itemView) {
            super(itemView);
            rlVehicleClass = itemView.findViewById(R.id.rl_vehicle_class);
            tvVehicleCategory = itemView.findViewById(R.id.tv_vehicle_category);
            tvMinimumPrice = itemView.findViewById(R.id.tv_minimum_price);
            ivVehicleImage = itemView.findViewById(R.id.iv_vehicle_image);
            tvVehicleCount = itemView.findViewById(R.id.tv_vehicle_count);

        }

        /**
         * When basic details are null, none of the row's views are touched. An empty category name
         * likewise leaves the category text as it was.
         */
        void setData(VehicleData vehicleData) {
            BasicDetails basicDetails = vehicleData.getBasicDetails();
            if (basicDetails != null) {
                if (!TextUtils.isEmpty(basicDetails.getCategoryName()))
                    tvVehicleCategory.setText(basicDetails.getCategoryName());

                SpannableStringBuilder price = getVehiclePrice(vehicleData);
                // Both conditions must hold for the price to show: the booking info flag is true
                // and getVehiclePrice returned non-empty text. In every other case the price view
                // is removed from layout.
                if (getPriceIncludingTaxesAndFees()) {
                    if (!TextUtils.isEmpty(price)) {
                        tvMinimumPrice.setVisibility(View.VISIBLE);
                        tvMinimumPrice.setText(price);
                    } else
                        tvMinimumPrice.setVisibility(View.GONE);
                } else
                    tvMinimumPrice.setVisibility(View.GONE);
                int vehicleCount = basicDetails.getVehicleCount();
                // Any count above 1 takes the plural string, so 3 gives "3" + space + plural. A
                // count of 1, 0 or less takes the singular form.
                tvVehicleCount.setText(vehicleCount > 1 ? vehicleCount + mContext.getString(R.string
                        .txt_single_space) + mContext.getString(R.string.txt_vehicles) : vehicleCount + mContext.getString(R.string.txt_single_space) + mContext.getString(R.string.txt_vehicle));
                String url = basicDetails.getLowestPriceVehicleImageURL();
                setVehicleImage(url);
            }
        }

        /**
         * Returns null when both the tax-inclusive and the base lowest price are empty. If the
         * currency code is empty, the price part stays empty and only the "from" text is returned.
         * The span runs from the end of the "from" text to the end of the string, so only the
         * price is bold. With SPAN_EXCLUSIVE_INCLUSIVE, anything appended later would also be
         * bold.
         */
        private SpannableStringBuilder getVehiclePrice(VehicleData vehicleData) {
            String text = mContext.getString(R.string.txt_from);
            String priceText = "";
            if (TextUtils.isEmpty(vehicleData.getBasicDetails().getLowestPriceIncTaxesAndFees()) && TextUtils.isEmpty(vehicleData.getBasicDetails().getLowestPrice()))
                return null;
            if (!TextUtils.isEmpty(vehicleData.getBasicDetails().getCurrencyCode())) {
                // The tax-inclusive price is preferred when the flag is on and that price is
                // present. Otherwise the code falls back to the base price, if there is one.
                if (isIncludeTaxesFees && !TextUtils.isEmpty(vehicleData.getBasicDetails().getLowestPriceIncTaxesAndFees())) {
                    priceText = UIUtil.setPriceUnit(vehicleData.getBasicDetails().getCurrencyCode(),
                            vehicleData.getBasicDetails().getLowestPriceIncTaxesAndFees());
                } else if (!TextUtils.isEmpty(vehicleData.getBasicDetails().getLowestPrice())) {
                    priceText = UIUtil.setPriceUnit(vehicleData.getBasicDetails().getCurrencyCode(),
                            vehicleData.getBasicDetails().getLowestPrice());
                }
                // The comparison ignores case, so "usd" counts too. For USD no space follows the
                // "from" text; any other currency gets one before the formatted price.
                if (!vehicleData.getBasicDetails().getCurrencyCode().equalsIgnoreCase("USD"))
                    text = text.concat(mContext.getString(R.string.txt_single_space));
            }
            String autofillText = text + priceText;

            SpannableStringBuilder str = new SpannableStringBuilder(autofillText);
            str.setSpan(new StyleSpan(Typeface.BOLD), text.length(), str.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            return str;
        }

        /**
         * Reads the flag from the shared ReservationData response. A missing response or missing
         * booking info gives false, which hides the price.
         */
        private boolean getPriceIncludingTaxesAndFees() {
            FindVehiclesToBookResponse response = ReservationData.getInstance().getFindVehiclesToBookResponse();
            if (response != null) {
                BookingInfo bookingInfo = response.getBookingInfo();
                if (bookingInfo != null)
                    return bookingInfo.isPriceIncludingTaxesAndFees();
            }
            return false;
        }

        /**
         * A null or empty URL sets the no-photo drawable directly without calling PicassoUtil.
         */
        private void setVehicleImage(String url) {
            if (!TextUtils.isEmpty(url)) {
                PicassoUtil.getInstance().showImage(url, ivVehicleImage, true,
                        R.drawable.ic_no_photo, R.drawable.ic_no_photo);
            } else {
                ivVehicleImage.setImageResource(R.drawable.ic_no_photo);

            }
        }
    }

    /**
     * Implemented by the screen hosting the list; it receives the VehicleData of the tapped row.
     */
    public interface IVehicleClassItemClickListener {
        void onClassItemClick(VehicleData vehicleData);
    }
}
