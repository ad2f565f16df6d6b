/*
 * Shows a list of courtesy buses as rows, each with a label and an arrival estimate in minutes.
 * onCreateViewHolder inflates a row and Holder caches its two text views. onBindViewHolder passes
 * the item and its position to setData, which fills both views. The first row is styled as the
 * next bus and every later row as a following bus, so the order of the list decides which bus is
 * highlighted.
 */
package com.eldetec.budget.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.models.responses.CourtesyBus;
import com.budget.androidapp.R;

import java.util.List;

public class BusDetailsAdapter extends RecyclerView.Adapter<BusDetailsAdapter.Holder> {
    /**
     * Rows are read from this list by index, and getItemCount returns its size, so the list must
     * not be null when the RecyclerView asks for the count.
     */
    private List<CourtesyBus> mBusDetails;
    /**
     * Used only to look up the minute format strings in setData.
     */
    private Context mContext;

    public BusDetailsAdapter(List<CourtesyBus> mBusDetails, Context mContext) {
        this.mBusDetails = mBusDetails;
        this.mContext = mContext;
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_bus_details, viewGroup, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        setData(holder, mBusDetails.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mBusDetails.size();
    }

    /**
     * Looks up the description and time views once per inflated row, so that setData can reuse
     * them on every bind.
     */
    class Holder extends RecyclerView.ViewHolder {
        private TextView txtBusDescription;
        private TextView txtBusTime;

        Holder(View view) {
            super(view);
            txtBusDescription = view.findViewById(R.id.description);
            txtBusTime = view.findViewById(R.id.bus_time);
        }
    }

    /**
     * The arrival estimate is a numeric string. Values above 1 use the plural format, and anything
     * else, including 0 and 1, uses the singular one: "5" gives the mins text and "1" the min
     * text. A non-numeric string makes Integer.parseInt throw NumberFormatException.
     */
    private void setData(Holder holder, CourtesyBus courtesyBus, int position){

        if (Integer.parseInt(courtesyBus.getEstimatedTimeOfArrival()) > 1){
            holder.txtBusTime.setText(String.format(mContext.getResources().getString(R.string.txt_approx_mins_android), courtesyBus.getEstimatedTimeOfArrival()));
        } else {
            holder.txtBusTime.setText(String.format(mContext.getResources().getString(R.string.txt_approx_min_android), courtesyBus.getEstimatedTimeOfArrival()));
        }

        // Both branches set the label and both text appearances, so a recycled holder that was
        // last shown at position 0 loses the heading styles when it is rebound further down.
        if(position == 0){
            holder.txtBusDescription.setText(R.string.txt_next_courtesy_bus);
            TextViewCompat.setTextAppearance(holder.txtBusTime, R.style.HeadingSmall_Red);
            TextViewCompat.setTextAppearance(holder.txtBusDescription, R.style.HeadingSmall_Gray);
        } else {
            holder.txtBusDescription.setText(R.string.txt_following_bus);
            TextViewCompat.setTextAppearance(holder.txtBusTime, R.style.BodySmall_Gray);
            TextViewCompat.setTextAppearance(holder.txtBusDescription, R.style.BodySmall_Gray);
        }

    }
}
