/*
 * Shows a single location in a bottom sheet, reusing the location list row layout. The constructor
 * builds the views, and initDialog then fills them and shows the sheet. Taps on the row container
 * or on the info icon are forwarded to the location adapter's listener with the LocationDetails
 * currently shown. The window has background dimming removed and the translucent status bar flag
 * added.
 */
package com.eldetec.budget.views.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.eldetec.budget.views.adapters.LocationSearchAdapter;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.utils.UIUtil;
import com.budget.androidapp.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DetailsBottomSheet extends BottomSheetDialog implements View.OnClickListener {


    /**
     * Used to inflate the layout and to load the type icons.
     */
    private final Context mContext;
    private TextView tvLocationName, tvLocationAddress, tvLocationTiming;
    private LocationSearchAdapter.ILocationItemClickListener mAdapterClickListener;
    private LocationDetails locationDetails;
    private ImageView mIVLocType;

    public DetailsBottomSheet(@NonNull Context context) {
        super(context);
        mContext = context;
        // The views are created here so that they exist before initDialog fills them.
        setUpView();
    }

    private void setUpView() {
        View view = View.inflate(mContext, R.layout.view_location_list, null);
        tvLocationName = view.findViewById(R.id.tv_location_name);
        tvLocationAddress = view.findViewById(R.id.tv_location_address);
        tvLocationTiming = view.findViewById(R.id.tv_location_timing);
        mIVLocType = view.findViewById(R.id.iv_loc);
        LinearLayout layoutItemContainer = view.findViewById(R.id.ll_location_container);
        ImageView imageViewInfo = view.findViewById(R.id.iv_info);
        layoutItemContainer.setOnClickListener(this);
        imageViewInfo.setOnClickListener(this);
        setContentView(view);
        // getWindow can be null, so the flags are applied only when a window exists.
        if (getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The listener is stored before show so taps are never handled without it. details must not be
     * null, because setData reads it directly.
     */
    public void initDialog(LocationDetails details, LocationSearchAdapter.ILocationItemClickListener adapterClickListener) {
        mAdapterClickListener = adapterClickListener;
        setData(details);
        show();
    }


    private void setData(LocationDetails details) {
        tvLocationName.setText(details.getName());
        // When the address is null, both the address text and the type icon are left as they were;
        // the type is checked only when an address is present.
        if (details.getAddress() != null) {
            tvLocationAddress.setText(UIUtil.getLocationAddress(details.getAddress()));
            if (!TextUtils.isEmpty(details.getLocationType()))
                setLocationType(details.getLocationType());
        }
        if (!TextUtils.isEmpty(details.getHoursOfOperation())) {
            tvLocationTiming.setText(details.getHoursOfOperation());
            tvLocationTiming.setVisibility(View.VISIBLE);
        } else
            tvLocationTiming.setVisibility(View.GONE);
        // Stored after the views are filled so onClick forwards the same location the sheet shows.
        locationDetails = details;
    }

    /**
     * Matching is exact and case-sensitive. Any other value leaves the icon from the layout
     * unchanged.
     */
    private void setLocationType(String locationType) {
        switch (locationType) {
            case "PASSENGER":
                mIVLocType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_budget_location));
                break;
            case "COMMERCIAL":
                mIVLocType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_truck_icon_white));
                break;
            case "AIRPORT":
                mIVLocType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_airport_loc));
                break;
        }
    }

    /**
     * Nothing happens until initDialog has set the details. After that the listener is called
     * without a null check, so initDialog must have received a non-null listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_location_container) {
            if (locationDetails != null)
                mAdapterClickListener.onItemClick(locationDetails);
        } else if (id == R.id.iv_info) {
            if (locationDetails != null)
                mAdapterClickListener.onItemInfoClick(locationDetails);
        }
    }
}
