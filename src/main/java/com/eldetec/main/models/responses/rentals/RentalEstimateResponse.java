/*
 * Carries the rate totals and split-bill options of a rental estimate, filled by Gson. Only
 * rateTotals has a getter, and the class is not Parcelable.
 */
package com.eldetec.main.models.responses.rentals;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.responses.RateTotals;
import com.google.gson.annotations.SerializedName;

public class RentalEstimateResponse extends Response {
    @SerializedName("rateTotals")
    private RateTotals rateTotals;
    @SerializedName("splitBillOptions")
    private SplitBillOptionsData splitBillOptions;

    public RateTotals getRateTotals() {
        return rateTotals;
    }

}
