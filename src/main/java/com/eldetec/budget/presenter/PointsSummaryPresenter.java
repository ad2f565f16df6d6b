/*
 * Reads a LoyaltyActivityResponse parcelable and a total-points string from the launching intent
 * and shows them on the points summary screen. onCreate must run first. It casts the activity,
 * pulls out the activity list and configures the toolbar. It then calls initView before
 * setTotalPoints, because setTotalPoints writes into the card and text views that initView looks
 * up. Each section hides itself when its data is missing.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.PointsSummaryActivity;
import com.eldetec.budget.views.adapters.PointsSummaryAdapter;
import com.eldetec.main.models.responses.LoyaltyActivityData;
import com.eldetec.main.models.responses.LoyaltyActivityResponse;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;

import java.util.List;

public class PointsSummaryPresenter extends BaseActivityPresenter {

    private PointsSummaryActivity pointsSummaryActivity;
    private List<LoyaltyActivityData> loyaltyActivityDataList;
    private CustomTextView mTotalPointsValue;
    private CardView mCVTotalPoints;

    public PointsSummaryPresenter(IBaseView iBaseView) {
        super(iBaseView);
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle bundle) {
        super.onCreate(baseActivity, bundle);
        // The hosting activity must be a PointsSummaryActivity; any other BaseActivity makes this
        // cast throw.
        pointsSummaryActivity = (PointsSummaryActivity) baseActivity;
        LoyaltyActivityResponse loyaltyActivityResponse = pointsSummaryActivity.getIntent().getParcelableExtra("loyaltyActivityResponse");
        // When the extra is absent the list stays null, and initView then hides the list.
        if(loyaltyActivityResponse != null){
            loyaltyActivityDataList = loyaltyActivityResponse.getLoyaltyActivityData();
        }
        pointsSummaryActivity.configureToolbar();
        pointsSummaryActivity.setToolbarTitle(pointsSummaryActivity.getString(R.string.points_summary));
        // Must come before setTotalPoints, which uses mCVTotalPoints and mTotalPointsValue
        // assigned here.
        initView();
        setTotalPoints();
    }

    private void initView() {
        mTotalPointsValue = findView(pointsSummaryActivity, R.id.tv_total_points_value);
        mCVTotalPoints = findView(pointsSummaryActivity, R.id.cv_total_points);

        RecyclerView recyclerView = findView(pointsSummaryActivity, R.id.rv_points_summary);
        LinearLayoutManager layoutManager = new LinearLayoutManager(pointsSummaryActivity);
        recyclerView.setLayoutManager(layoutManager);

        // A null or empty list leaves the RecyclerView with no adapter and hides it.
        if(loyaltyActivityDataList != null && !loyaltyActivityDataList.isEmpty()){
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new PointsSummaryAdapter(pointsSummaryActivity, loyaltyActivityDataList));
        }else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void setTotalPoints(){
        String totalPoints = pointsSummaryActivity.getIntent().getStringExtra("totalLoyaltyPoints");
        // TextUtils.isEmpty is true for both a missing extra (null) and an empty string, so either
        // case hides the total-points card.
        if(!TextUtils.isEmpty(totalPoints)){
            mCVTotalPoints.setVisibility(View.VISIBLE);
            mTotalPointsValue.setText(totalPoints);
        }else {
            mCVTotalPoints.setVisibility(View.GONE);
        }
    }
}
