/*
 * Shows loyalty activity entries as RecyclerView rows, one entry per row, with no click handling.
 * onBindViewHolder hands each entry to the holder's setData, which hides every text field and then
 * reveals only the ones whose values are non-empty. setData also picks the row icon from the
 * entry's interaction type.
 */
package com.eldetec.budget.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.models.responses.LoyaltyActivityData;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;

import java.util.List;

public class PointsSummaryAdapter extends RecyclerView.Adapter<PointsSummaryAdapter.Holder> {

    /**
     * Kept by reference; getItemCount and binding read it directly, so it must be non-null and
     * should change only with an adapter notify call.
     */
    private List<LoyaltyActivityData> mLoyaltyActivityDataList;
    /**
     * Used both to inflate rows and to load the two icon drawables in setData.
     */
    private Context mContext;

    public PointsSummaryAdapter(Context context, List<LoyaltyActivityData> pointsSummaryArrayList) {
        mContext = context;
        mLoyaltyActivityDataList = pointsSummaryArrayList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_points_summary, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Entries must be non-null, since setData calls their getters without a check.
        holder.setData(mLoyaltyActivityDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mLoyaltyActivityDataList.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        private CustomTextView txtTitle, txtPoints, txtInteractionDate, txtDescription, txtPickupReturnDate, txtRaNumber;
        private ImageView ivActivityImage;

        Holder(@NonNull View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.tv_title);
            txtPoints = itemView.findViewById(R.id.tv_points);
            txtInteractionDate = itemView.findViewById(R.id.tv_interaction_date);
            txtDescription = itemView.findViewById(R.id.tv_description);
            txtPickupReturnDate = itemView.findViewById(R.id.tv_pickup_return_date);
            txtRaNumber = itemView.findViewById(R.id.tv_ra_number);
            ivActivityImage = itemView.findViewById(R.id.iv_activity);
        }

        /**
         * Every field is hidden first because holders are reused; without this, a field shown for
         * an earlier entry would stay visible with stale text after the holder is rebound to an
         * entry that lacks that value.
         */
        private void setData(LoyaltyActivityData activityData) {
            txtTitle.setVisibility(View.GONE);
            txtPoints.setVisibility(View.GONE);
            txtInteractionDate.setVisibility(View.GONE);
            txtDescription.setVisibility(View.GONE);
            txtPickupReturnDate.setVisibility(View.GONE);
            txtRaNumber.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(activityData.getTitle())) {
                txtTitle.setText(activityData.getTitle());
                txtTitle.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(activityData.getDescription())) {
                txtDescription.setText(activityData.getDescription());
                txtDescription.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(activityData.getPoints())) {
                txtPoints.setText(activityData.getPoints());
                txtPoints.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(activityData.getInteractionDate())) {
                txtInteractionDate.setText(activityData.getInteractionDate());
                txtInteractionDate.setVisibility(View.VISIBLE);
            }

            // Shown only when both values are non-empty; pickup value A and return value B give
            // the text "A-B" with no spaces.
            if (!TextUtils.isEmpty(activityData.getPickupDate()) && !TextUtils.isEmpty(activityData.getReturnDate())) {
                txtPickupReturnDate.setText(activityData.getPickupDate() + "-" + activityData.getReturnDate());
                txtPickupReturnDate.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(activityData.getRentalAgreementNumber())) {
                // The label is a fixed string, not a resource; agreement number 123 becomes
                // "Rental #123".
                txtRaNumber.setText(String.format("Rental #%s", activityData.getRentalAgreementNumber()));
                txtRaNumber.setVisibility(View.VISIBLE);
            }
            // A switch on a String throws NullPointerException when the value is null, so every
            // entry needs an interaction type. The six listed types get the red loyalty-points
            // icon, and any other value, including an unrecognised one, gets the car icon.
            switch (activityData.getInteractionType()) {
                case "ELIGIBLE_RENTAL_EARN_RENTAL_BONUS":
                case "ELIGIBLE_RENTAL_NON_RENTAL_BONUS":
                case "MOBILE_VEHICLE_RETURN_EARN_NON_RENTAL_BONUS":
                case "MOBILE_FIRST_LOGIN_EARN_NON_RENTAL_BONUS":
                case "THIRD_PARTY_EARN":
                case "CONTACT_CALL_EARN":
                    ivActivityImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_loyalty_points_red));
                    break;
                default:
                    ivActivityImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_car));
                    break;
            }
        }
    }
}
