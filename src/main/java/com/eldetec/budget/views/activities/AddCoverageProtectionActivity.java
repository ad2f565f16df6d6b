package com.eldetec.budget.views.activities;

import android.os.Bundle;

import com.eldetec.budget.presenter.AddCoverageProtectionPresenter;
import com.eldetec.budget.presenter.BaseActivityPresenter;
import com.eldetec.main.views.interfaces.IAddCoverageProtectionView;
import com.budget.androidapp.R;

/**
 * Adds coverages to an active rental. The extras carry the rental ("rentalResponseDetails"), the
 * coverages on offer ("existingReservationOptionsResponseDetails") and, from a car exchange or
 * upgrade, "isCarExchangeUpgradeFlow" and "vehicle_data". The priced changes are reviewed and
 * confirmed on the review-and-confirm screen.
 */
public class AddCoverageProtectionActivity extends BaseActivity implements IAddCoverageProtectionView {

    private AddCoverageProtectionPresenter mPresenter;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_add_coverage_protection;
    }

    /**
     * Kept in a field before the base starts it, because the list adapter built in the presenter's
     * onCreate asks this screen for its presenter.
     */
    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        mPresenter = new AddCoverageProtectionPresenter(this);
        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHomeBack(true);
    }

    public AddCoverageProtectionPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onReviewChangesClick(Bundle modifyCoverage) {
        start(AddWizardReviewAndConfirmActivity.class, modifyCoverage);
    }
}
