/*
 * Shows location search results as rows with a name, an address, optional opening hours and a type
 * icon, and reports taps back through ILocationItemClickListener. Each LocationViewHolder
 * remembers the LocationDetails it was last bound to. Its onClick passes that item to
 * onItemInfoClick when the info icon is tapped and to onItemClick when the row container is
 * tapped.
 */
package com.eldetec.budget.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.utils.UIUtil;
import com.budget.androidapp.R;

import java.util.List;

public class LocationSearchAdapter extends RecyclerView.Adapter<LocationSearchAdapter.LocationViewHolder> {
    private Context mContext;
    private List<LocationDetails> mLocationDetailsList;
    private ILocationItemClickListener mItemClickListener;

    /**
     * Implemented by the host of the list; the two callbacks separate a tap on the info icon from
     * a tap on the rest of the row.
     */
    public interface ILocationItemClickListener {
        void onItemClick(LocationDetails locationDetails);

        void onItemInfoClick(LocationDetails locationDetails);
    }

    public LocationSearchAdapter(Context context, List<LocationDetails> list, ILocationItemClickListener listener) {
        mContext = context;
        mLocationDetailsList = list;
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.view_location_list, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
        // Binding is skipped for a null or empty list; otherwise the position indexes the list
        // directly.
        if (mLocationDetailsList != null && !mLocationDetailsList.isEmpty())
            holder.setData(mLocationDetailsList.get(position));
    }

    @Override
    public int getItemCount() {
        return mLocationDetailsList.size();
    }

    class LocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvLocationName;
        private TextView tvLocationAddress;
        private TextView tvLocationTiming;
        private ImageView mIvInfo;
        private ImageView mIvLocType;
        /**
         * Set in setData and read by onClick. It stays null until a non-null item has been bound,
         * and onClick does nothing while it is null.
         */
        private LocationDetails locationDetails;
        private LinearLayout llContainer;

        LocationViewHolder(@NonNull View itemView) {
            super(itemView);
            tvLocationName = itemView.findViewById(R.id.tv_location_name);
            tvLocationAddress = itemView.findViewById(R.id.tv_location_address);
            tvLocationTiming = itemView.findViewById(R.id.tv_location_timing);
            mIvInfo = itemView.findViewById(R.id.iv_info);
            // The holder itself handles clicks for both the info icon and the container, and
            // onClick tells them apart by view id.
            mIvInfo.setOnClickListener(this);
            mIvLocType = itemView.findViewById(R.id.iv_loc);
            llContainer = itemView.findViewById(R.id.ll_location_container);
            llContainer.setOnClickListener(this);
        }

        void setData(LocationDetails locationDetails) {
            // A null item leaves every view, and the stored item, as they were from the previous
            // binding.
            if (locationDetails != null) {
                this.locationDetails = locationDetails;
                tvLocationName.setText(locationDetails.getName());
                Address address = locationDetails.getAddress();
                tvLocationAddress.setText(UIUtil.getLocationAddress(address));
                // The hours are shown only when present; otherwise the timing view is set to GONE
                // so it takes no space.
                if (!TextUtils.isEmpty(locationDetails.getHoursOfOperation())) {
                    tvLocationTiming.setText(locationDetails.getHoursOfOperation());
                    tvLocationTiming.setVisibility(View.VISIBLE);
                } else {
                    tvLocationTiming.setVisibility(View.GONE);
                }
                String locationType = locationDetails.getLocationType();
                // Only AIRPORT, PASSENGER and COMMERCIAL change the icon. An empty or other type
                // leaves the icon the view already had, which on a recycled row may come from an
                // earlier item.
                if (!TextUtils.isEmpty(locationType))
                    switch (locationType) {
                        case "AIRPORT":
                            mIvLocType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_airport_loc));
                            break;
                        case "PASSENGER":
                            mIvLocType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_budget_location));
                            break;
                        case "COMMERCIAL":
                            mIvLocType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_truck_icon_white));
                            break;

                    }
            }
        }

        @Override
        public void onClick(View v) {
            // Dispatches by the id of the clicked view; any other id is ignored.
            switch (v.getId()) {
                case R.id.iv_info:
                    if (locationDetails != null) {
                        mItemClickListener.onItemInfoClick(locationDetails);
                    }
                    break;
                case R.id.ll_location_container:
                    if (locationDetails != null) {
                        mItemClickListener.onItemClick(locationDetails);
                    }
                    break;
            }
        }
    }
}
