/*
 * Lists coverage choices as rows with a name, an icon, a disabled checkbox showing whether each
 * coverage is selected, and an info icon that opens a more-info screen. One CoverageModel, created
 * from the row view's context whenever a holder is inflated, is shared by all rows. Each binding
 * first loads the row's coverage into it with setSelectCoverageStatus and then reads the name and
 * icon back, so that call must come first.
 */
package com.eldetec.budget.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.widgets.ViewMoreInfo;
import com.eldetec.main.models.CoverageModel;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.budget.androidapp.R;

import java.util.List;

public class PrefsCoverageAdapter extends RecyclerView.Adapter<PrefsCoverageAdapter.PrefsCoverageHolder> {

    private HomeActivity homeActivity;
    private List<CoveragesDetails> mCoverageList;
    /**
     * Replaced on every onCreateViewHolder call. It is null until the first one, which
     * RecyclerView makes before any binding.
     */
    private CoverageModel mCoverageModel;

    public PrefsCoverageAdapter(HomeActivity mActivity, List<CoveragesDetails> coverageList) {
        this.homeActivity = mActivity;
        this.mCoverageList = coverageList;
    }

    @NonNull
    @Override
    public PrefsCoverageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_add_ons_coverage_pref, parent, false);
        mCoverageModel = new CoverageModel(view.getContext());
        return new PrefsCoverageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PrefsCoverageHolder holder, int position) {
        CoveragesDetails coverage = mCoverageList.get(position);
        if (coverage != null) {
            mCoverageModel.setSelectCoverageStatus(coverage);
            // getCoveragesSelected is a Boolean, and a null value counts as unselected.
            holder.checkAcceptDecline.setChecked(coverage.getCoveragesSelected() != null && coverage.getCoveragesSelected());
            holder.txtProductName.setTag(coverage.getCoveragesLabel());
            // The lambda captures this row's coverage and holder. The name text it passes is read
            // at click time, after the setText below has run. The title comes from the
            // your_covg_add_protection format filled with the coverage name.
            holder.txtProductName.setonInfoIconClickListener((source, view, xLocationOfView, yLocationOfView) -> ViewMoreInfo.moreInfoScreen(homeActivity, String.format(homeActivity.getString(R.string.your_covg_add_protection), coverage.getCoveragesName()), mCoverageModel.getCoverageMoreInfoString(coverage.getCoveragesLabel(), holder.txtProductName.getText()), view, xLocationOfView, yLocationOfView));
            holder.txtProductName.setText(mCoverageModel.getCoverageName(), R.style.BodyDefault_Active);
            // The icon comes from the model state loaded by setSelectCoverageStatus above.
            holder.ivProductType.setBackground(mCoverageModel.getImageDrawableForBudget());
        }
    }

    @Override
    public int getItemCount() {
        return mCoverageList.size();
    }

    class PrefsCoverageHolder extends RecyclerView.ViewHolder {

        private CheckBox checkAcceptDecline;
        private ImageView ivProductType;
        private TextViewWithInfoIcon txtProductName;

        PrefsCoverageHolder(View view) {
            super(view);

            checkAcceptDecline = view.findViewById(R.id.checkbox_accept);
            ivProductType = view.findViewById(R.id.img_view_product_icon);
            txtProductName = view.findViewById(R.id.txt_view_product_name);
            // Visible but disabled, so the checkbox only shows the selected state and cannot be
            // toggled from the row.
            checkAcceptDecline.setVisibility(View.VISIBLE);
            checkAcceptDecline.setEnabled(false);
        }
    }
}
