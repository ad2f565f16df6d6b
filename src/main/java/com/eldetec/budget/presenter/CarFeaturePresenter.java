/*
 * Builds a two-column grid listing the current rental vehicle's features, grouped by category. The
 * constructor takes the rental data and the context. onCreate binds the RecyclerView, and when the
 * vehicle has a feature container, the comfort, convenience, connectivity and safety lists are
 * flattened into one list of FeatureItem, each group preceded by a header item. The adapter and
 * grid layout are only attached when that list ends up non-empty.
 */
package com.eldetec.budget.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.adapters.CarFeatureRecyclerAdapter;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.models.FeatureItem;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class CarFeaturePresenter extends BaseFragmentPresenter {
    private RecyclerView featureRecyclerView;
    private CarFeatureRecyclerAdapter carFeatureRecyclerAdapter;
    /**
     * Flat display list in which header items and feature entries are interleaved. Its order is
     * the on-screen order.
     */
    private List<FeatureItem> featureItems;
    private Context mContext;
    private RentalData mRentalData;

    public CarFeaturePresenter(IBaseView iBaseView) {
        super(iBaseView);
        mRentalData =  RetrieveCurrentRentalsResponse.getRentalData();
        // The context comes from the view interface at construction and is used for the grid
        // layout manager and the category titles.
        mContext = iBaseView.getContext();
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle bundle, View view) {
        super.onCreate(baseActivity, bundle, view);
        featureRecyclerView = (RecyclerView) findView(view, R.id.recycler_feature);
        initView();
    }

    private void initView(){
        // Each level is checked because createFeatureList dereferences the whole chain without
        // guards.
        if (mRentalData != null && mRentalData.getVehicle() != null && mRentalData.getVehicle().getFeatures() != null &&
                mRentalData.getVehicle().getFeatures().getVehicleFeatures() != null) {
            createFeatureList();
            initRecyclerAdapter();
        }
    }

    private void initRecyclerAdapter() {
        // With no items, neither a layout manager nor an adapter is set, so the RecyclerView shows
        // nothing.
        if (!UIUtil.isEmptyList(featureItems)) {
            carFeatureRecyclerAdapter = new CarFeatureRecyclerAdapter(featureItems);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
            featureRecyclerView.setLayoutManager(gridLayoutManager);
            featureRecyclerView.setAdapter(carFeatureRecyclerAdapter);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Items whose adapter view type is 0 take both columns, and any other type
                    // takes one of the two.
                    return carFeatureRecyclerAdapter.getItemViewType(position) == 0 ? 2 : 1;
                }
            });
        }
    }

    private void createFeatureList() {
        featureItems = new ArrayList<>();
        // Categories are appended in a fixed order: comfort, convenience, connectivity, safety.
        // Empty or null lists add no header.
        if (!UIUtil.isEmptyList(mRentalData.getVehicle().getFeatures().getVehicleFeatures().getComfort())) {
            getFeatureItem(mRentalData.getVehicle().getFeatures().getVehicleFeatures().getComfort(), mContext.getString(R.string.txt_comfort));
        }

        if (!UIUtil.isEmptyList(mRentalData.getVehicle().getFeatures().getVehicleFeatures().getConvenience())) {
            getFeatureItem(mRentalData.getVehicle().getFeatures().getVehicleFeatures().getConvenience(), mContext.getString(R.string.txt_convenience));
        }

        if (!UIUtil.isEmptyList(mRentalData.getVehicle().getFeatures().getVehicleFeatures().getConnectivity())) {
            getFeatureItem(mRentalData.getVehicle().getFeatures().getVehicleFeatures().getConnectivity(), mContext.getString(R.string.txt_connectivity));
        }

        if (!UIUtil.isEmptyList(mRentalData.getVehicle().getFeatures().getVehicleFeatures().getSafety())) {
            getFeatureItem(mRentalData.getVehicle().getFeatures().getVehicleFeatures().getSafety(), mContext.getString(R.string.txt_safety));
        }
    }

    /**
     * Example: a list of two strings with the comfort title adds three entries, one header with
     * the title followed by two non-header items in list order.
     */
    private void getFeatureItem(List<String> comfort, String name){
        if (!UIUtil.isEmptyList(comfort)) {
            FeatureItem header = new FeatureItem();
            header.setName(name);
            header.setHeader(true);
            featureItems.add(header);
            for (String val : comfort) {
                FeatureItem item = new FeatureItem();
                item.setName(val);
                item.setHeader(false);
                featureItems.add(item);
            }
        }
    }
}
