/*
 * Fills a confirmation screen from the RentalData parcel in the launching intent and wires its two
 * buttons. The title is picked from the pickup location's secure-lot support and the vehicle's
 * name and parking space. The description is picked from whether the rental options allow changing
 * the car. The negative button just closes the screen; the positive one returns to HomeActivity
 * with tab 1 and closes it.
 */
package com.eldetec.budget.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;

public class ShowMyCarPresenter extends BaseActivityPresenter {

    private Activity mBaseActivity;

    public ShowMyCarPresenter(IBaseView baseView){
        super(baseView);
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // The intent must carry extras; a missing "rentalData" parcel gives null and leaves the
        // layout's own text.
        RentalData data = activity.getIntent().getExtras().getParcelable("rentalData");
        mBaseActivity = activity;
        initView(data, activity);
    }

    private void initView(RentalData data, BaseActivity mBaseActivity) {
        TextView tvTitle=(CustomTextView) mBaseActivity.findViewById(R.id.tv_title);
        TextView tvDesc=(CustomTextView) mBaseActivity.findViewById(R.id.tv_desc);
        String title=mBaseActivity.getResources().getString(R.string.msg_non_secure_parking);
        String vehicleDesc=mBaseActivity.getResources().getString(R.string.msg_confirm_vehicle_non_change);
        // Without data, neither text view is set, so the layout's default text shows.
        if(data!=null) {
            // The vehicle-specific title is used only when the pickup location supports a secure
            // lot and the vehicle has a non-empty name. With a parking space, the space and
            // full-stop strings and the space value are appended to the formatted message. Without
            // one, the message is replaced by the name formatted into the no-space message.
            if(data.getPickupLocation()!=null && data.getPickupLocation().getSupportedServices()!= null && data.getPickupLocation().getSupportedServices().isSecureLot()
                    && data.getVehicle()!=null && data.getVehicle().getBasicDetails()!=null && !TextUtils.isEmpty(data.getVehicle().getBasicDetails().getName())){
                title=String.format(mBaseActivity.getResources().getString(R.string.msg_secure_parking_android), data.getVehicle().getBasicDetails().getName());
                if (!TextUtils.isEmpty(data.getVehicle().getBasicDetails().getParkingSpace())) {
                    title = title.concat(mBaseActivity.getResources().getString(R.string.txt_single_space) + data.getVehicle().getBasicDetails().getParkingSpace() + mBaseActivity.getResources().getString(R.string.txt_full_stop));
                } else {
                    title = String.format(mBaseActivity.getResources().getString(R.string.txt_msg_without_space_pop_up), data.getVehicle().getBasicDetails().getName());
                }
            }
            // getRentalOptions is not null-checked, so the data must include rental options.
            vehicleDesc=data.getRentalOptions().isAllowChangeCar() ?
                    mBaseActivity.getResources().getString(R.string.msg_confirm_vehicle) : vehicleDesc;
            tvTitle.setText(title);
            tvDesc.setText(vehicleDesc);
        }

        mBaseActivity.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mBaseActivity.finish();
            }
        });

        mBaseActivity.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mBaseActivity, HomeActivity.class);
                // REORDER_TO_FRONT brings an existing HomeActivity instance forward instead of
                // stacking a new one, and "tab" 1 is passed along to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("tab", 1);
                mBaseActivity.startActivity(intent);
                // This screen is finished so it does not stay behind HomeActivity.
                mBaseActivity.finish();
            }
        });
    }

}
