/*
 * Base for the review-and-confirm screens. onCreate casts the host activity, sets the toolbar
 * title and looks up the heading, amount views, row containers and arrow drawables once.
 * Subclasses then build ItemValues lists and hand each list to inflateViews with a target
 * container. inflateViews adds one row per item, choosing the plain or the savings-applied
 * variant, and formats its two costs. Rows in mDiscountContainer show raw text with an "NA"
 * fallback; other rows are priced with mCurrency and a "0.00" fallback, so mCurrency must be set
 * before rows are inflated.
 */
package com.eldetec.budget.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.budget.views.activities.AddWizardReviewAndConfirmActivity;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.interfaces.IWizardReviewConfirm;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;

import java.util.List;

public abstract class BaseReviewAndConfirmPresenter extends BaseActivityPresenter {

    /**
     * Set in the constructor by casting the view, so a view that does not implement
     * IWizardReviewConfirm fails with ClassCastException when the presenter is built.
     */
    IWizardReviewConfirm mIWizardReviewConfirm;

    CompoundButtonView mCompoundButtonView;

    CustomTextView mTvHeading;

    CustomTextView mTvVehicleExtAmt, mTvVehicleModAmt, mTvAddOnExtAmt, mTvAddOnModAmt,
            mTvCoverageModAmt, mTvCoverageExtAmt, mTvDiscountExtAmt, mTvDiscountModAmt, mTvFeesAndTaxExtAmt,
            mTvFeesAndTaxModAmt, mTvEstimatedTotalExtAmt, mTvEstimatedTotalModAmt;

    /**
     * inflateViews appends rows to these. mDiscountContainer also selects discount formatting in
     * setItemExistingAndModifyCost.
     */
    LinearLayout mAdOnsContainer, mCoveragesContainer, mDiscountContainer, mFeesAndTaxContainer;

    View mDiscountMainContainerView;

    Drawable mUpArrow;

    Drawable mDownArrow;

    AddWizardReviewAndConfirmActivity mAddWizardReviewAndConfirmActivity;

    /**
     * Null until something sets it. Whatever value it holds when inflateViews runs is the unit
     * passed to UIUtil.setPriceUnit for non-discount rows.
     */
    String mCurrency;


    BaseReviewAndConfirmPresenter(IBaseView baseView) {
        super(baseView);
        this.mIWizardReviewConfirm = (IWizardReviewConfirm) baseView;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // The cast ties this presenter to AddWizardReviewAndConfirmActivity; any other
        // BaseActivity throws ClassCastException here.
        this.mAddWizardReviewAndConfirmActivity = (AddWizardReviewAndConfirmActivity) activity;
        mAddWizardReviewAndConfirmActivity.configureToolbar();
        mAddWizardReviewAndConfirmActivity.setToolbarTitle(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_review_and_confirm));
        // Runs last, after the toolbar is configured. Every view field stays null until this
        // returns, so setHeadingMessage and inflateViews cannot be used before onCreate.
        initViews();
    }

    /**
     * Each cast assumes the layout declares that id with the matching widget type; a mismatch
     * throws ClassCastException at startup.
     */
    private void initViews() {
        mTvHeading = (CustomTextView) findView(this.mAddWizardReviewAndConfirmActivity, R.id.txt_heading);
        mCompoundButtonView = (CompoundButtonView) findView(this.mAddWizardReviewAndConfirmActivity, R.id.ll_buttons);
        mCompoundButtonView.setButtonText(R.string.btn_txt_confirm, R.string.txt_btn_cancel);

        mTvVehicleExtAmt = (CustomTextView) findView(this.mAddWizardReviewAndConfirmActivity, R.id.tv_vehicle_ext_amt);
        mTvVehicleModAmt = (CustomTextView) findView(this.mAddWizardReviewAndConfirmActivity, R.id.tv_vehicle_amt);
        mTvAddOnExtAmt = (CustomTextView) findView(this.mAddWizardReviewAndConfirmActivity, R.id.tv_add_ons_ext_amt);
        mTvAddOnModAmt = (CustomTextView) findView(this.mAddWizardReviewAndConfirmActivity, R.id.tv_add_ons_amt);
        mTvCoverageModAmt = (CustomTextView) findView(this.mAddWizardReviewAndConfirmActivity, R.id.tv_cov_amt);
        mTvCoverageExtAmt = (CustomTextView) findView(this.mAddWizardReviewAndConfirmActivity, R.id.tv_cov_ext_amount);
        mTvDiscountExtAmt = (CustomTextView) findView(this.mAddWizardReviewAndConfirmActivity, R.id.tv_discounts_ext_value);
        mTvDiscountModAmt = (CustomTextView) findView(this.mAddWizardReviewAndConfirmActivity, R.id.tv_discounts_value);
        mTvFeesAndTaxExtAmt = (CustomTextView) findView(this.mAddWizardReviewAndConfirmActivity, R.id.tv_fees_taxes_ext_value);
        mTvFeesAndTaxModAmt = (CustomTextView) findView(this.mAddWizardReviewAndConfirmActivity, R.id.tv_fees_taxes_value);
        mTvEstimatedTotalExtAmt = (CustomTextView) findView(this.mAddWizardReviewAndConfirmActivity, R.id.tv_estimated_total_ext_amt);
        mTvEstimatedTotalModAmt = (CustomTextView) findView(this.mAddWizardReviewAndConfirmActivity, R.id.tv_estimated_total_mod_amt);

        mAdOnsContainer = (LinearLayout) findView(this.mAddWizardReviewAndConfirmActivity, R.id.ll_addons_container);
        mCoveragesContainer = (LinearLayout) findView(this.mAddWizardReviewAndConfirmActivity, R.id.ll_cov_container);
        mDiscountContainer = (LinearLayout) findView(this.mAddWizardReviewAndConfirmActivity, R.id.ll_discounts_container);
        mFeesAndTaxContainer = (LinearLayout) findView(this.mAddWizardReviewAndConfirmActivity, R.id.ll_fees_taxes_container);

        this.mDiscountMainContainerView = findView(this.mAddWizardReviewAndConfirmActivity, R.id.rl_discounts);

        this.mUpArrow = UIUtil.getDrawable(mAddWizardReviewAndConfirmActivity, R.drawable.ic_up);
        this.mDownArrow = UIUtil.getDrawable(mAddWizardReviewAndConfirmActivity, R.drawable.ic_down_arrow_small);
    }

    /**
     * Uses mTvHeading, which initViews fills.
     */
    void setHeadingMessage(String message) {
        mTvHeading.setText(message);
    }

    /**
     * Rows are appended and never cleared, so calling this twice on one container shows every item
     * twice; an empty list adds nothing.
     */
    void inflateViews(LinearLayout container, List<ItemValues> itemValues) {

        for (ItemValues i : itemValues) {
            // The inflater is fetched for each item; if it comes back null, that item is skipped
            // without any error.
            LayoutInflater layoutInflater = (LayoutInflater) mAddWizardReviewAndConfirmActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                // The row is inflated without a parent and only added to the container after its
                // texts are set.
                View view = layoutInflater.inflate(R.layout.view_add_wiz_modify_item_row, null);

                TextView tvText, tvExistingAmount, tvModifiedAmount;

                View llItem = view.findViewById(R.id.ll_item);
                View llSavingsAppliedItem = view.findViewById(R.id.ll_savings_applied_item);

                // The row layout holds both variants. One is shown and the other set GONE, and the
                // three text views are read from the visible variant so the values land where the
                // user sees them.
                if (i.isSavingsApplied()) {
                    llItem.setVisibility(View.GONE);
                    llSavingsAppliedItem.setVisibility(View.VISIBLE);

                    tvText = (TextView) view.findViewById(R.id.tv_savings_applied_name);
                    tvExistingAmount = (TextView) view.findViewById(R.id.tv_savings_applied_item_ext_amt);
                    tvModifiedAmount = (TextView) view.findViewById(R.id.tv_savings_applied_item_mod_amt);
                } else {
                    llItem.setVisibility(View.VISIBLE);
                    llSavingsAppliedItem.setVisibility(View.GONE);

                    tvText = (TextView) view.findViewById(R.id.tv_name);
                    tvExistingAmount = (TextView) view.findViewById(R.id.tv_item_ext_amt);
                    tvModifiedAmount = (TextView) view.findViewById(R.id.tv_item_mod_amt);
                }

                tvText.setText(i.getName());
                setItemExistingAndModifyCost(container, i, tvExistingAmount, tvModifiedAmount);
                container.addView(view);
            }
        }
    }

    /**
     * View does not override equals, so this is an identity check against mDiscountContainer. For
     * example, a discount item with an empty existing cost shows "NA". Any other item with a null
     * existing cost shows setPriceUnit(mCurrency, "0.00").
     */
    private void setItemExistingAndModifyCost(LinearLayout container, ItemValues i, TextView tvExistingAmount, TextView tvModifiedAmount) {
        if (container.equals(mDiscountContainer)) {
            tvExistingAmount.setText(!TextUtils.isEmpty(i.getExistingCost()) ? i.getExistingCost() : "NA");
            tvModifiedAmount.setText(!TextUtils.isEmpty(i.getModifiedCost()) ? i.getModifiedCost() : "NA");
        } else {
            tvExistingAmount.setText(UIUtil.setPriceUnit(mCurrency, !TextUtils.isEmpty(i.getExistingCost()) ? i.getExistingCost() : "0.00"));
            tvModifiedAmount.setText(UIUtil.setPriceUnit(mCurrency, !TextUtils.isEmpty(i.getModifiedCost()) ? i.getModifiedCost() : "0.00"));
        }
    }

    /**
     * Non-static inner holder, so instances need an enclosing presenter. Costs are kept as display
     * strings and are never parsed here.
     */
    class ItemValues {

        private String name;

        private String existingCost;

        private String modifiedCost;

        private boolean isSavingsApplied;

        String getName() {
            return name;
        }

        void setName(String name) {
            this.name = name;
        }

        String getExistingCost() {
            return existingCost;
        }

        void setExistingCost(String existingCost) {
            this.existingCost = existingCost;
        }

        String getModifiedCost() {
            return modifiedCost;
        }

        void setModifiedCost(String modifiedCost) {
            this.modifiedCost = modifiedCost;
        }

        boolean isSavingsApplied() {
            return isSavingsApplied;
        }

        void setSavingsApplied(boolean savingsApplied) {
            isSavingsApplied = savingsApplied;
        }
    }
}
