/*
 * Lists recent reservations, showing each one's name, a confirmation label followed by its number,
 * and its date. Tapping a row hands that row's item to the listener given to the constructor.
 */
package com.eldetec.budget.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.views.models.RecentResData;
import com.budget.androidapp.R;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link RecentResData}.
 */
public class RecentReservationSearchAdapter extends RecyclerView.Adapter<RecentReservationSearchAdapter.ReservationListViewHolder> {

    /**
     * Receives the item of a tapped row; it is given in the constructor and never replaced.
     */
    private final OnItemClickListener mItemClickListener;
    private Context mContext;
    private List<RecentResData> mReservationList;

    public RecentReservationSearchAdapter(Context iContext, List<RecentResData> iRecentResData, OnItemClickListener itemClickListener) {
        mContext = iContext;
        mReservationList = iRecentResData;
        mItemClickListener = itemClickListener;
    }


    @Override
    public ReservationListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_res_list, parent, false);
        return new ReservationListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReservationListViewHolder holder, int position) {
        // Passes the item at this position to the holder, which fills the texts and sets the row's
        // click listener.
        holder.setData(mReservationList.get(position));
    }

    @Override
    public int getItemCount() {
        return mReservationList.size();
    }

    class ReservationListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvResName;
        private TextView tvConfirmationNumber;
        private TextView tvPickUpReturnData;
        private RelativeLayout rlResItemView;

        ReservationListViewHolder(View view) {
            super(view);
            rlResItemView = (RelativeLayout) view.findViewById(R.id.rl_res_item_view);
            tvResName = (TextView) view.findViewById(R.id.tv_res_name);
            tvConfirmationNumber = (TextView) view.findViewById(R.id.tv_con_number);
            tvPickUpReturnData = (TextView) view.findViewById(R.id.tv_res_pickup_return_date);

        }

        void setData(final RecentResData recentResData) {
            if (recentResData != null) {
                tvResName.setText(recentResData.getReservationName());
                // The confirmation label and the number are joined with no separator, so any
                // spacing must already be part of the label string.
                tvConfirmationNumber.setText(mContext.getString(R.string.txt_confirmation) + recentResData.getConfirmationNumber());
                tvPickUpReturnData.setText(recentResData.getReservationDate());
                // A new listener is set on each bind and captures this item, so a recycled row
                // reports the item it currently shows, not the one it showed before.
                rlResItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.onItemClick(recentResData);
                    }
                });
            }
        }
    }

    /**
     * Implemented by the screen that owns the list to react when a reservation is picked.
     */
    public interface OnItemClickListener {
        void onItemClick(RecentResData recentResData);
    }
}
