/*
 * Renders a flat list of feature items in which some entries are section headers and the rest are
 * feature names. getItemViewType maps each item to 0 for headers and 1 otherwise, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder casts the holder
 * back by checking the same isHeader flag, so the two checks must stay in step or the cast fails.
 */
package com.eldetec.budget.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.views.models.FeatureItem;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;

import java.util.List;

public class CarFeatureRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Supplies both the row count and the header-or-feature decision for every position.
     */
    private List<FeatureItem> featureItemList;

    public CarFeatureRecyclerAdapter(List<FeatureItem> featureItemList) {
        this.featureItemList = featureItemList;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // view type 0 is a header row, anything else a feature row
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_feature_header, parent, false);
            return new HeaderHolder(view);
        }
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_feature_row, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (featureItemList.get(position).isHeader()) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.txtHeader.setText(featureItemList.get(position).getName());
            // The divider is hidden only for a header at position 0 and shown for every other
            // header, which also resets a recycled header view that was last bound at the top.
            headerHolder.dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        } else {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.txtItemName.setText(featureItemList.get(position).getName());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (!featureItemList.get(position).isHeader()) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return featureItemList.size();
    }


    /**
     * Holds the name view of a type 1 row.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        CustomTextView txtItemName;

        private ItemHolder(@NonNull View itemView) {
            super(itemView);
            txtItemName = itemView.findViewById(R.id.txt_feature_name);
        }

    }

    /**
     * Holds the title and divider of a type 0 row; onBindViewHolder toggles the divider per
     * position.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        CustomTextView txtHeader;
        View dividerView;

        private HeaderHolder(@NonNull View itemView) {
            super(itemView);
            txtHeader = itemView.findViewById(R.id.txt_header);
            dividerView = itemView.findViewById(R.id.view_divider);
        }

    }

}
