// Stand-in for Google Analytics v4 (play-services-analytics-impl, not served by the registry): the
// action (a purchase) of an ecommerce hit. Its fields are accepted and dropped with the hit.
package com.google.android.gms.analytics.ecommerce;

public class ProductAction {

    public static final String ACTION_PURCHASE = "purchase";

    public ProductAction(String action) {
    }

    public ProductAction setTransactionId(String transactionId) {
        return this;
    }

    public ProductAction setTransactionAffiliation(String affiliation) {
        return this;
    }

    public ProductAction setTransactionCouponCode(String couponCode) {
        return this;
    }

    public ProductAction setTransactionTax(double tax) {
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        return this;
    }
}
