/*
 * Dialog showing more detail about the current rental's car, despite extending DialogFragment
 * rather than an activity. onCreateView inflates the layout and hands it to initViews. initViews
 * binds a tab strip to a pager backed by DetailCarAdapter and wires a close button that dismisses
 * the dialog. It then fills in the car name, plate and image from the rental data held statically
 * by RetrieveCurrentRentalsResponse. When the vehicle details are missing, the texts keep their
 * layout values and a placeholder image is shown.
 */
package com.eldetec.budget.views.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.eldetec.budget.views.adapters.DetailCarAdapter;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyCarMoreDetailActivity extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style must be set in onCreate, before the dialog is created, to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
    }

    public static MyCarMoreDetailActivity newInstance() {
        return new MyCarMoreDetailActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.activity_my_car_more_detail, container, false);
        initViews(root);
        return root;
    }

    private void initViews(final View root) {
        ViewPager viewPager = (ViewPager) root.findViewById(R.id.car_more_details_viewpager);
        // The child fragment manager is used because the pager's pages are fragments nested inside
        // this dialog fragment.
        viewPager.setAdapter(new DetailCarAdapter(getActivity(), getChildFragmentManager()));
        TabLayout tabLayout = (TabLayout) root.findViewById(R.id.car_more_details_tabs);
        // Tabs take their titles from the adapter and stay in step with page swipes.
        tabLayout.setupWithViewPager(viewPager);
        root.findViewById(R.id.iv_car_more_details_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Read from static shared state rather than from fragment arguments, so it reflects
        // whatever rental was stored last.
        RentalData rentalData = RetrieveCurrentRentalsResponse.getRentalData();
        ImageView carImageView = (ImageView) root.findViewById(R.id.carImage);
        TextView carNameView = (CustomTextView) root.findViewById(R.id.tv_detail_car_name);
        TextView licenseNumberView = (CustomTextView) root.findViewById(R.id.tv_license_number);

        // The whole chain is checked before any getter is used, so a missing rental, vehicle or
        // basic details all lead to the placeholder.
        if (rentalData != null && rentalData.getVehicle() != null && rentalData.getVehicle().getBasicDetails() != null) {
            carNameView.setText(rentalData.getVehicle().getBasicDetails().getName());
            licenseNumberView.setText(rentalData.getVehicle().getBasicDetails().getLicensePlate());
            // Both URLs go to PicassoUtil in this order, with ic_no_photo given for both drawable
            // arguments.
            List<String> images = new ArrayList<>();
            images.add(rentalData.getVehicle().getBasicDetails().getImageURL());
            images.add(rentalData.getVehicle().getBasicDetails().getGlobalImagesUrl());
            PicassoUtil.getInstance().showImage(images, carImageView, true, R.drawable.ic_no_photo, R.drawable.ic_no_photo);
        } else {
            carImageView.setImageResource(R.drawable.ic_no_photo);
        }
    }
}
