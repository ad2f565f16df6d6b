/*
 * Shows a bottom sheet that compares the existing and modified amount of each cost line of a
 * reservation. The caller gets an instance from newInstance, then passes titles, both cost lists
 * and a currency code through the setters before the view is created. These values are saved and
 * restored through the instance state. onCreateView adds one row per existing cost, with empty
 * amounts shown as "0.0". Rows titled as the estimated total or the amount prepaid get larger bold
 * styling, and the prepaid row can be priced in the reservation's prepay currency.
 */
package com.eldetec.budget.views.dialogs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.main.utils.FontUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.ReservationData;
import com.budget.androidapp.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * To display cost changes along with existing vs modified costs comparison
 */
public class ReviewModificationsBottomSheet extends BottomSheetDialogFragment {

    private String currencyCode;
    private List<String> existingCosts;
    private List<String> modifiedCosts;
    private List<String> costTitles;
    /**
     * Static, so every instance shares the activity from the latest newInstance call or view
     * creation. It is cleared when the view is destroyed and used only for the prepay currency.
     */
    private static ReservationActivity reservationActivity;

    @Override
    public void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        if (aSavedInstanceState != null) {
            currencyCode = aSavedInstanceState.getString("currencyCode");
            existingCosts = aSavedInstanceState.getStringArrayList("existingCosts");
            modifiedCosts = aSavedInstanceState.getStringArrayList("modifiedCosts");
            costTitles = aSavedInstanceState.getStringArrayList("costTitles");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle aOutState) {
        super.onSaveInstanceState(aOutState);
        aOutState.putString("currencyCode", currencyCode);
        // putStringArrayList needs an ArrayList, so each list is copied. A null list stays null.
        aOutState.putStringArrayList("existingCosts", existingCosts == null ? null : new ArrayList<>(existingCosts));
        aOutState.putStringArrayList("modifiedCosts", modifiedCosts == null ? null : new ArrayList<>(modifiedCosts));
        aOutState.putStringArrayList("costTitles", costTitles == null ? null : new ArrayList<>(costTitles));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field is cleared only if it still points at this sheet's own activity. An activity
        // set later by another instance is left in place.
        if (reservationActivity == getActivity()) {
            reservationActivity = null;
        }
    }

    /**
     * The arguments bundle is empty. The cost data reaches the sheet through the setters, not
     * through arguments.
     */
    public static ReviewModificationsBottomSheet newInstance(ReservationActivity aReservationActivity) {
        ReviewModificationsBottomSheet lReviewModificationsBottomSheet = new ReviewModificationsBottomSheet();
        Bundle args = new Bundle();
        lReviewModificationsBottomSheet.setArguments(args);
        reservationActivity = aReservationActivity;
        return lReviewModificationsBottomSheet;
    }

    public void setCurrencyCode(String aCurrencyCode) {
        currencyCode = aCurrencyCode;
    }

    private List<String> getCostTitles() {
        return costTitles;
    }

    public void setCostTitles(List<String> aTitles) {
        costTitles = aTitles;
    }

    private List<String> getExistingCosts() {
        return existingCosts;
    }

    public void setExistingCosts(List<String> aStringList) {
        existingCosts = aStringList;
    }

    private List<String> getModifiedCosts() {
        return modifiedCosts;
    }

    public void setModifiedCosts(List<String> aStringList) {
        modifiedCosts = aStringList;
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        // Refreshes the shared activity, so after recreation it points at the new activity rather
        // than the one from newInstance.
        if (getActivity() instanceof ReservationActivity) {
            reservationActivity = (ReservationActivity) getActivity();
        }
        View view = aInflater.inflate(R.layout.review_modifications_bottom_sheet, aContainer, false);
        LinearLayout lvCosts = view.findViewById(R.id.ll_container_costs);
        View ivCLose = view.findViewById(R.id.iv_cancel);
        ivCLose.setOnClickListener(aView -> dismiss());

        // The number of rows comes from the existing costs. The title and modified lists must be
        // at least as long, because the same index is read from them.
        for (int i = 0; i < getExistingCosts().size(); i++) {
            View lLinearLayout = aInflater.inflate(R.layout.review_modification_costs, null);
            TextView tvTitle = lLinearLayout.findViewById(R.id.title);
            TextView tvExistingCosts = lLinearLayout.findViewById(R.id.existing_cost);
            TextView tvModifiedCosts = lLinearLayout.findViewById(R.id.modified_cost);

            tvTitle.setText(getCostTitles().get(i));
            // An empty amount becomes "0.0". For example, an existing cost of "" is shown as the
            // currency unit with 0.0.
            String lExistingCost = TextUtils.isEmpty(getExistingCosts().get(i)) ? "0.0" : getExistingCosts().get(i);
            tvExistingCosts.setText(UIUtil.setPriceUnit(currencyCode, lExistingCost));
            String lModifiedCost = !TextUtils.isEmpty(getModifiedCosts().get(i)) ? getModifiedCosts().get(i) : "0.0";
            tvModifiedCosts.setText(UIUtil.setPriceUnit(currencyCode, lModifiedCost));
            lvCosts.addView(lLinearLayout);

            int lColor = ResourcesCompat.getColor(getResources(), R.color.text_color_primary, null);

            // Titles are compared without case against the estimated-total and amount-prepaid
            // strings.
            if ((getCostTitles().get(i)).equalsIgnoreCase(getResources().getString(R.string.txt_estimated_total))
                    || (getCostTitles().get(i)).equalsIgnoreCase(getResources().getString(R.string.txt_amount_prepaid))) {
                // The styles are applied first, so the explicit 12sp size and bold typeface set
                // next take precedence over them.
                FontUtil.setCustomFont(requireContext(), null, R.style.Text_Large, tvTitle);
                FontUtil.setCustomFont(requireContext(), null, R.style.Heading_Large, tvExistingCosts);
                FontUtil.setCustomFont(requireContext(), null, R.style.Heading_Large, tvModifiedCosts);

                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
                tvExistingCosts.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                tvExistingCosts.setTextColor(lColor);
                tvExistingCosts.setTypeface(Typeface.DEFAULT_BOLD);

                if (!TextUtils.isEmpty(getExistingCosts().get(i))) {
                    lExistingCost = getExistingCosts().get(i);
                } else {
                    lExistingCost = "0.0";
                }

                tvModifiedCosts.setTextColor(lColor);
                tvModifiedCosts.setTypeface(Typeface.DEFAULT_BOLD);
                // An empty modified cost keeps the "0.0" already given to lModifiedCost.
                if (!TextUtils.isEmpty(getModifiedCosts().get(i))) {
                    lModifiedCost = getModifiedCosts().get(i);
                }
                // The estimated total always uses the sheet's currency. The amount-prepaid row
                // uses the prepay currency while ReservationData reports prepay, and in that case
                // reservationActivity must be set.
                if (getCostTitles().get(i).equalsIgnoreCase(getResources().getString(R.string.txt_estimated_total))) {
                    tvExistingCosts.setText(UIUtil.setPriceUnit(currencyCode, lExistingCost));
                    tvModifiedCosts.setText(UIUtil.setPriceUnit(currencyCode, lModifiedCost));
                } else {
                    tvExistingCosts.setText(ReservationData.getInstance().isUsingPrepay() ? UIUtil.setPriceUnit(reservationActivity.getReservationResponseDetails().getPrepayInfo().getCurrencyCode(), lExistingCost) : UIUtil.setPriceUnit(currencyCode, lExistingCost));
                    tvModifiedCosts.setText(ReservationData.getInstance().isUsingPrepay() ? UIUtil.setPriceUnit(reservationActivity.getReservationResponseDetails().getPrepayInfo().getCurrencyCode(), lModifiedCost) : UIUtil.setPriceUnit(currencyCode, lModifiedCost));
                }
            }
        }
        return view;
    }
}
