package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.main.views.interfaces.IConfirmSelectionView;
import com.eldetec.main.views.models.ReservationData;

/**
 * Round Trip Presenter.
 */
public class RoundTripPresenter extends BaseLocationDateTimePresenter {

    /**
     * Passed to initViews to choose between the round-trip and one-way layout.
     */
    private boolean isRoundTrip;

    /**
     * Set reference of Interface
     *
     * @param iConfirmSelectionView interface reference
     * @param isRoundTrip           whether the trip is a round trip
     */
    public RoundTripPresenter(IConfirmSelectionView iConfirmSelectionView, boolean isRoundTrip) {
        super(iConfirmSelectionView);
        this.isRoundTrip = isRoundTrip;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View view) {
        super.onCreate(activity, bundle, view);
        initViews(view, isRoundTrip);

        // If discount code is not applied then check for AWD Code
        if (TextUtils.isEmpty(ReservationData.getInstance().getDiscountCouponCode())) {
            checkAWD();
        }

        // Check for Coupon-Code
        if (!TextUtils.isEmpty(ReservationData.getInstance().getInAppCouponCode())) {
            checkInAppCouponCode();
        }
    }

    public void onBackPressed() {
        // Cancels any pending request when leaving the screen.
        cancelRequest();
    }
}
