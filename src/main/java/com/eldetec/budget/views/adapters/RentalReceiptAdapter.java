/*
 * Shows a receipt as rows of fee name and amount, reading each row straight from the list given to
 * the constructor. Each holder only looks up its two text views, and the values are set in
 * onBindViewHolder.
 */
package com.eldetec.budget.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.models.responses.FeesDetails;
import com.budget.androidapp.R;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link FeesDetails}.
 */
public class RentalReceiptAdapter extends RecyclerView.Adapter<RentalReceiptAdapter.ReceiptViewHolder> {

    /**
     * Stored as given and read on every bind and count, so changes to it show only after the
     * adapter is notified.
     */
    private List<FeesDetails> mFeesDetailsList;

    public RentalReceiptAdapter(List<FeesDetails> feesDetails) {
        this.mFeesDetailsList = feesDetails;
    }

    @Override
    public ReceiptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_productos_row, parent, false);
        return new ReceiptViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReceiptViewHolder holder, int position) {
        // Both texts are written on every bind, so a recycled row never shows the previous fee's
        // values.
        FeesDetails feesDetails = mFeesDetailsList.get(position);
        holder.txtName.setText(feesDetails.getName());
        holder.txtAmount.setText(feesDetails.getAmount());
    }

    @Override
    public int getItemCount() {
        return mFeesDetailsList.size();
    }

    class ReceiptViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName, txtAmount;

        ReceiptViewHolder(View itemView) {
            super(itemView);

            // The row layout must contain both ids, or the setText calls in onBindViewHolder fail
            // on null.
            txtName = itemView.findViewById(R.id.tv_product_name);
            txtAmount = itemView.findViewById(R.id.tv_product_value);
        }
    }
}
