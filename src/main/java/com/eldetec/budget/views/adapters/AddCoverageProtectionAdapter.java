/*
 * Lists coverage products for the add-coverage screen, one row per CoveragesDetails item, with a
 * checkbox that marks its item selected in the same list the activity passed in. All rows share
 * one CoverageModel: each bind first loads the row's coverage into it, then reads the name, rate,
 * image and info text from it, so those reads must follow setSelectCoverageStatus. After each
 * checkbox change the presenter's updateButton is called, and getCoverageProtectionsList returns
 * the list with the updated selection flags.
 */
package com.eldetec.budget.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.presenter.AddCoverageProtectionPresenter;
import com.eldetec.budget.views.activities.AddCoverageProtectionActivity;
import com.eldetec.budget.views.widgets.ViewMoreInfo;
import com.eldetec.main.models.CoverageModel;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.budget.androidapp.R;

import java.util.List;

public class AddCoverageProtectionAdapter extends RecyclerView.Adapter<AddCoverageProtectionAdapter.CoverageProtectionViewHolder> {

    private AddCoverageProtectionActivity mAddCoverageProtectionActivity;
    private List<CoveragesDetails> mCoveragesDetailsList;
    private final CoverageModel mCoverageModel;
    private AddCoverageProtectionPresenter mAddCoverageProtectionPresenter;
    private final String locationType;

    public AddCoverageProtectionAdapter(AddCoverageProtectionActivity addCoverageProtectionActivity, List<CoveragesDetails> coveragesDetailsList, String locationType) {
        mAddCoverageProtectionActivity = addCoverageProtectionActivity;
        mCoveragesDetailsList = coveragesDetailsList;
        // One model instance serves every row and holds only the coverage set by the latest bind.
        mCoverageModel = new CoverageModel(addCoverageProtectionActivity, null);
        // The presenter is read from the activity once, here, so the activity must already have
        // its presenter when this adapter is built.
        mAddCoverageProtectionPresenter = mAddCoverageProtectionActivity.getPresenter();
        this.locationType = locationType;
    }

    @NonNull
    @Override
    public CoverageProtectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mAddCoverageProtectionActivity).inflate(R.layout.view_coverage_protection_anonymous, parent, false);
        return new CoverageProtectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CoverageProtectionViewHolder holder, int position) {
        holder.setData(mCoveragesDetailsList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return mCoveragesDetailsList != null ? mCoveragesDetailsList.size() : 0;
    }

    public List<CoveragesDetails> getCoverageProtectionsList() {
        return mCoveragesDetailsList;
    }

    class CoverageProtectionViewHolder extends RecyclerView.ViewHolder {
        private View mContainerView;
        private ImageView ivProduct;
        private TextViewWithInfoIcon txtProductName;
        private TextView txtProductRate;
        private CheckBox cbSelectButton;
        private TextView txtAccepted;

        CoverageProtectionViewHolder(View itemView) {
            super(itemView);
            mContainerView = itemView.findViewById(R.id.ll_text_container);
            ivProduct = itemView.findViewById(R.id.img_view_product_icon);
            txtProductName = itemView.findViewById(R.id.txt_view_product_name);
            txtProductRate = itemView.findViewById(R.id.txt_view_product_rate);
            cbSelectButton = itemView.findViewById(R.id.checkbox_accept);
            txtAccepted = itemView.findViewById(R.id.txt_view_product_accepted);

        }

        private void setData(final CoveragesDetails coverage, int position) {
            // This must run first, because the calls below read the model state it sets for this
            // coverage.
            mCoverageModel.setSelectCoverageStatus(coverage);
            txtProductName.setTag(coverage.getCoveragesLabel());
            // The position is stored on the checkbox, so the change listener finds the list item
            // for whatever row the recycled holder shows now.
            cbSelectButton.setTag(position);
            cbSelectButton.setSelected(mCoverageModel.isAnonymousCheckBoxSelected(coverage));
            // The tag is set before this call, so if the change listener from an earlier bind
            // fires here, it writes to the current row's item.
            cbSelectButton.setChecked(mCoverageModel.isAnonymousCheckBoxSelected(coverage));
            setCoverageEditable(coverage);
            // The rate colour starts from the checkbox state, accent when checked and warm gray
            // otherwise; the listener below keeps it in step afterwards.
            txtProductRate.setTextColor(cbSelectButton.isChecked() ? ContextCompat.getColor(mAddCoverageProtectionActivity, R.color.colorAccent) : ContextCompat.getColor(mAddCoverageProtectionActivity, R.color.color_warm_gray));

            // The row's name view (shared with the booking's coverages) shows the info icon apart
            // from the product name.
            txtProductName.setmTextClickListner((tag, icon, posX, posY) -> ViewMoreInfo.moreInfoScreen(mAddCoverageProtectionActivity,
                    "",
                    mCoverageModel.getCoverageMoreInfoString(coverage.getCoveragesLabel(), txtProductName.getText(), locationType),
                    icon, posX, posY));

            // Setting a listener replaces the one from an earlier bind of this holder.
            cbSelectButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                txtProductRate.setTextColor(isChecked ? ContextCompat.getColor(mAddCoverageProtectionActivity, R.color.colorAccent) : ContextCompat.getColor(mAddCoverageProtectionActivity, R.color.color_warm_gray));
                int selectedPosition = (Integer) cbSelectButton.getTag();
                // The flag is written straight into the shared list, so the activity sees the
                // selection through getCoverageProtectionsList.
                mCoveragesDetailsList.get(selectedPosition).setCoveragesSelected(isChecked);
                mAddCoverageProtectionPresenter.updateButton();
            });

            // The info click reads the name view's text when it is tapped, so it gets this name
            // and not the text from bind time.
            txtProductName.setText(mCoverageModel.getCoverageName());
            txtProductRate.setText(mCoverageModel.getTextForRate());
            ivProduct.setBackground(mCoverageModel.getImageDrawableForBudget());
        }

        private void setCoverageEditable(CoveragesDetails coverage) {
            // A null editable flag leaves the checkbox's enabled state, the accepted sub-text and
            // the background untouched.
            if (coverage.getCoveragesEditable() != null) {
                cbSelectButton.setEnabled(coverage.getCoveragesEditable());
                txtAccepted.setText(mCoverageModel.getProductAcceptedSubText(coverage));
                // Editable rows get a white background and locked rows light gray.
                mContainerView.setBackgroundColor(coverage.getCoveragesEditable() ? ContextCompat.getColor(mAddCoverageProtectionActivity, R.color.color_white) : ContextCompat.getColor(mAddCoverageProtectionActivity, R.color.color_light_gray));
            }
        }
    }

}
