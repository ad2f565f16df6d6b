/*
 * Shows a bottom sheet breaking down reservation charges. The fee total appears twice, once as the
 * heading and once as a sub-row, followed by one row per fee and an optional tax row. Every value
 * travels through the argument bundle created in newInstance, and each amount is formatted with
 * the currency code by UIUtil.setPriceUnit.
 */
package com.eldetec.main.views.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.main.models.responses.FeesDetails;
import com.eldetec.main.models.responses.RatesDetails;
import com.eldetec.main.models.responses.TaxesDetails;
import com.eldetec.main.utils.UIUtil;
import com.budget.androidapp.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet that lists the fee total, one row per fee, and an optional tax row. The setters
 * store into the arguments, which the system keeps when it recreates the sheet, and must be called
 * before the view is created. setFeesDetails is required because its fee list is iterated without
 * a null check.
 */
public class ReservationCompleteBottomSheet extends BottomSheetDialogFragment {

    private RatesDetails ratesDetails;
    private TaxesDetails taxDetails;
    /**
     * Filled from the arguments at the start of onCreateView and only used while building the
     * view.
     */
    private String totalFees, currencyCode;

    /**
     * The setters write into getArguments(), so the sheet must be created here; with a plain
     * constructor the arguments stay null and every setter throws.
     */
    public static ReservationCompleteBottomSheet newInstance() {
        ReservationCompleteBottomSheet reservationCompleteBottomSheet = new ReservationCompleteBottomSheet();
        Bundle args = new Bundle();
        reservationCompleteBottomSheet.setArguments(args);
        return reservationCompleteBottomSheet;
    }


    public void setFeesDetails(RatesDetails fe) {
        getArguments().putParcelable("ratesDetails", fe);
    }


    public void setTaxDetails(TaxesDetails tax) {
        getArguments().putParcelable("taxDetails", tax);
    }

    public void setFeesTotal(String total) {
        getArguments().putString("totalFees", total);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ratesDetails = getArguments().getParcelable("ratesDetails");
        taxDetails = getArguments().getParcelable("taxDetails");
        totalFees = getArguments().getString("totalFees");
        // Written only by setCurrencyCode, which, like the other setters, must run before the view
        // is created.
        currencyCode = getArguments().getString("currencyCode");
        View view = inflater.inflate(R.layout.reservation_complete_bottom_sheet, container, false);
        TextView taxRatesAmount = view.findViewById(R.id.tv_tax_rates);
        TextView taxRates = view.findViewById(R.id.sub_tv_tax_rates);
        // The close icon dismisses the whole sheet.
        View taxCancel = view.findViewById(R.id.iv_tax_box_canel);
        taxCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        taxRatesAmount.setText(UIUtil.setPriceUnit(currencyCode,totalFees));
        taxRates.setText(UIUtil.setPriceUnit(currencyCode,totalFees));

        LinearLayout otherTaxRates = view.findViewById(R.id.ll_container_other_tax_rates);

        // Rows follow the order getFees returns them in; an empty list shows only the total.
        for (FeesDetails details : this.ratesDetails.getFees()) {
            // Inflated without a parent, so the container's addView supplies the row's layout
            // params.
            View rateView = inflater.inflate(R.layout.reservation_complete_tax_rates, null);
            TextView rateDetailsTitle = rateView.findViewById(R.id.sub_tv_rates_title);
            TextView rateDetails = rateView.findViewById(R.id.sub_tv_rates);
            rateDetailsTitle.setText(details.getName());
            rateDetails.setText(UIUtil.setPriceUnit(currencyCode,details.getAmount()));
            otherTaxRates.addView(rateView);
        }

        if (taxDetails != null) {
            // The tax row reuses the fee row layout so it lines up with the fees above it.
            View view2 = inflater.inflate(R.layout.reservation_complete_tax_rates, null);
            TextView subTaxRateDetailsTitle = view2.findViewById(R.id.sub_tv_rates_title);
            TextView subTaxRateDetails = view2.findViewById(R.id.sub_tv_rates);
            // STANDARD in any letter case, such as "standard", is labelled "Tax"; any other type
            // is shown as its raw text. getType must be non-null to reach either branch.
            if (taxDetails.getType().equalsIgnoreCase("STANDARD")) {
                subTaxRateDetailsTitle.setText("Tax");
            } else {
                subTaxRateDetailsTitle.setText(taxDetails.getType());
            }
            subTaxRateDetails.setText(UIUtil.setPriceUnit(currencyCode,taxDetails.getAmount()));
            otherTaxRates.addView(view2);
        }
        return view;
    }

    /**
     * Writes to the same arguments bundle as the other setters, so it also needs newInstance first
     * and must run before the view is created.
     */
    public void setCurrencyCode(String currencyCode) {
        getArguments().putString("currencyCode", currencyCode);
    }

}
