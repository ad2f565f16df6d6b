/*
 * Lists add-on insurance products as display-only rows, each showing a product name and an icon
 * looked up from the product code. It reuses the shared add-on and coverage preference row layout
 * and hides that layout's checkbox, so these rows show no accept or decline control.
 */
package com.eldetec.budget.views.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.budget.androidapp.R;

import java.util.List;

public class PrefsAddonsAdapter extends RecyclerView.Adapter<PrefsAddonsAdapter.PrefsCoverageHolder> {

    /**
     * Kept by reference and read by getItemCount, so it must not be null.
     */
    private List<Insurance> addOnsList;

    public PrefsAddonsAdapter(List<Insurance> addOnsList) {
        this.addOnsList = addOnsList;
    }

    @NonNull
    @Override
    public PrefsCoverageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_add_ons_coverage_pref, parent, false);
        return new PrefsCoverageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PrefsCoverageHolder holder, int position) {
        Insurance addOns = addOnsList.get(position);
        // Null entries are skipped and their holder's views are not updated.
        if (addOns != null) {
            // TextViewWithInfoIcon's two-argument setText applies the BodyDefault_Active style
            // along with the name.
            holder.txtProductName.setText(getProductName(addOns), R.style.BodyDefault_Active);
            holder.ivProductType.setBackground(UIUtil.getProductDrawable(addOns.getCode()));
        }
    }

    @Override
    public int getItemCount() {
        return addOnsList.size();
    }

    class PrefsCoverageHolder extends RecyclerView.ViewHolder {
        private ImageView ivProductType;
        private TextViewWithInfoIcon txtProductName;

        PrefsCoverageHolder(View view) {
            super(view);

            ivProductType = view.findViewById(R.id.img_view_product_icon);
            txtProductName = view.findViewById(R.id.txt_view_product_name);
            CheckBox checkAcceptDecline = view.findViewById(R.id.checkbox_accept);
            checkAcceptDecline.setVisibility(View.GONE);
        }
    }

    /**
     * Falls back in three steps: the insurance name if non-empty, else UIUtil's name for the code
     * if non-empty, else the raw code. With an empty name, no lookup result and code X, the row
     * reads X.
     */
    private String getProductName(@NonNull Insurance insurance) {
        return (!TextUtils.isEmpty(insurance.getName())) ?
                insurance.getName() : (!TextUtils.isEmpty(UIUtil.getProductName(insurance.getCode()))) ?
                UIUtil.getProductName(insurance.getCode()) : insurance.getCode();
    }

}
