/*
 * Shows the directions to a rental lot, taken from the LocationDetails passed in the starting
 * intent, and opens a map to the lot on request. onCreate tracks the screen, sets the toolbar and
 * reads the extras; only when a location is present are the views bound, the directions chosen and
 * the list filled through DirectionsAdapter. The chosen direction set depends on sign-in and
 * membership, which also supply the customer id later sent with analytics. The navigate button
 * opens the map at the lot's coordinates, and each attempt is reported through trackGA, with an
 * error dialog on failure.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.DirectionLotActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.models.DialogData;
import com.budget.androidapp.R;

import java.util.List;

public class DirectionLotPresenter extends BaseActivityPresenter implements View.OnClickListener {
    private static final String TAG = DirectionLotPresenter.class.getSimpleName();
    private DirectionLotActivity mDirectionActivity;
    /**
     * Stays null when a signed-in user has no stored membership details, in which case no adapter
     * is set.
     */
    private List<String> directionsList;

    private LocationDetails locationDetails;
    /**
     * These start empty. rentalAgreementNumber comes from the ra_number extra, customerID from the
     * membership details and locationCode from the location, each filled only on the paths that
     * reach it.
     */
    private String rentalAgreementNumber = "";
    private String customerID = "";
    private String locationCode = "";

    /**
     * This method will get the implementation class reference.
     *
     * @param iView represent the implementation class reference.
     */
    public DirectionLotPresenter(IBaseView iView) {
        super(iView);
    }

    /**
     * This method will initialize the UI components
     *
     * @param activity represent the reference of activity where the UI components will be placed.
     */
    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        mDirectionActivity = (DirectionLotActivity) activity;
        // The screen view is sent before the extras are checked, so it is recorded even when no
        // location arrives.
        GATracker.getInstance().trackScreen("Directions to Northwind Lot");

        setToolbar();
        getIntentExtras();
    }

    /**
     * This method will configure the toolbar
     */
    private void setToolbar() {
        mDirectionActivity.configureToolbar();
        mDirectionActivity.setToolbarTitle(mDirectionActivity.getString(R.string.txt_direction_to_budget_lot));
    }

    /**
     * This method will fetch the data from intent
     */
    private void getIntentExtras() {
        // Without extras or a location_details parcelable, the method returns quietly and the
        // views stay unbound; finish is reached only when the location read back is null.
        if (mDirectionActivity.getIntent() != null && mDirectionActivity.getIntent().getExtras() != null)
            if (mDirectionActivity.getIntent().getExtras().getParcelable("location_details") != null) {
                locationDetails = (LocationDetails) mDirectionActivity.getIntent().getExtras().get("location_details");

                rentalAgreementNumber = mDirectionActivity.getIntent().getStringExtra("ra_number");

                if (locationDetails != null) {
                    initView();
                } else {
                    mDirectionActivity.finish();
                }
            }
    }

    /**
     * initialize the views
     */
    private void initView() {

        TextView txtWelcomeMessage = findView(mDirectionActivity, R.id.txt_welcome_message);
        ListView lvDirections = findView(mDirectionActivity, R.id.lv_directions);
        Button btnDirectionMap = findView(mDirectionActivity, R.id.btn_navigate);

        // The welcome text formats the location's name into the string resource.
        txtWelcomeMessage.setText(mDirectionActivity.getResources().getString(R.string.txt_welcome_android, locationDetails.getName()));
        btnDirectionMap.setOnClickListener(this);

        getDirectionData();

        // A null list leaves the list view without an adapter.
        if (directionsList != null) {
            DirectionsAdapter directionAdapter = new DirectionsAdapter(directionsList);
            lvDirections.setAdapter(directionAdapter);
        }
    }

    /**
     * This method will get the direction to various location
     */
    private void getDirectionData() {
        locationCode = locationDetails.getCode();
        // Signed-in members get preferred directions when flagged as preferred members and general
        // directions otherwise; guests always get general directions.
        if (AppUtil.isUserAuthenticated()) {
            MembershipDetails memberShipDetails = UserPreferences.getMemberShipDetails();
            if (memberShipDetails != null) {
                customerID = memberShipDetails.getMembershipId();
                directionsList = (memberShipDetails.getPreferredMember()) ?
                        locationDetails.getDirections()
                                .getPreferredDirections() : locationDetails.getDirections()
                        .getGeneralDirection();
            }

        } else {
            directionsList = locationDetails.getDirections().getGeneralDirection();
        }


    }

    /**
     * This method will handle click event
     *
     * @param view represent the reference of View
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_navigate:
                navigateBtnClick();
                break;
        }
    }

    /**
     * This method will open google map activity
     */
    private void navigateBtnClick() {

        // Missing coordinates and a false return from openGoogleMap both end in the same error
        // dialog and failure event; success sends only the success event.
        if (locationDetails.getAddress().getLatitude() != null && locationDetails.getAddress().getLongitude() != null) {
            if (UIUtil.openGoogleMap(mDirectionActivity, locationDetails.getAddress().getLatitude(), locationDetails.getAddress().getLongitude()))
                trackGA(true, "Northwind Now Events", "Success_LotDirections_ViewDirections_Map", locationCode);
            else {
                showDialog();
                trackGA(false, "Northwind Now Events", "Fail_LotDirections_ViewDirections_Map", locationCode);

            }
        } else {
            showDialog();
            trackGA(false, "Northwind Now Events", "Fail_LotDirections_ViewDirections_Map", locationCode);

        }
    }

    /**
     * This method will show the error dialog when google map can't be opened
     */
    private void showDialog() {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData dialogData = new DialogData();
        // The dialog can be cancelled, and its OK button only dismisses it.
        dialogData.setCancelable(true);
        dialogData.setMessage(mDirectionActivity.getString(R.string.direction_error_msg));
        dialogData.setPositiveBtnText(mDirectionActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlertDialog.dismiss();
            }
        });

        customAlertDialog.setCustomDialogData(dialogData);
        // TAG serves as the fragment tag under which the fragment manager adds the dialog.
        customAlertDialog.show(mDirectionActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * this method will track the result of the google map call
     *
     * @param isSuccess     represent the boolean value
     * @param eventCategory represent the event category
     * @param eventAction   represent the event action
     * @param eventLabel    represent the event label
     */
    public void trackGA(boolean isSuccess, String eventCategory, String eventAction, String eventLabel) {
        // Builds the event's custom values keyed by index. The rental agreement number and
        // customer id are always added, and the pickup date and country code are added for the lot
        // category when a current rental is cached. A fixed failure code and the error message are
        // added when isSuccess is false.
        SparseArray<String> array = new SparseArray<>();
        array.put(40, rentalAgreementNumber);
        array.put(1, customerID);
        if (eventCategory.equalsIgnoreCase("Northwind Now Events")) {
            RentalData rentalData = RetrieveCurrentRentalsResponse.getRentalData();
            if (rentalData != null) {
                if (rentalData.getDetails() != null) {
                    // The pickup time string is parsed into a date and reformatted by
                    // CalenderUtils before it is sent.
                    String pickUp_dateStr = CalenderUtils.getGAFormattedDate(
                            CalenderUtils.getDateFromString(rentalData.getDetails().getPickupDateTime()));
                    array.put(13, pickUp_dateStr);
                }
                if (rentalData.getPickupLocation() != null) {
                    array.put(33, rentalData.getPickupLocation().getAddress().getCountryCode());
                }
            }

        }
        if (!isSuccess) {
            array.put(29, String.valueOf(99999990));
            array.put(49, mDirectionActivity.getString(R.string.direction_error_msg));
        }

        GATracker.getInstance().trackEvent(eventCategory, eventAction, eventLabel, array);
    }

    /**
     * Adapter that shows the list of directions to the lot
     */
    private class DirectionsAdapter extends ArrayAdapter<String> {

        private final List<String> mDirectionList;

        DirectionsAdapter(List<String> aPlaces1) {
            // The resource id 0 is never used because getView inflates row_direction_list itself.
            super(mDirectionActivity,
                    0,
                    aPlaces1);
            mDirectionList = aPlaces1;
        }

        /**
         * Builds one row of a vertical timeline. Rows are recycled through the holder stored as
         * the view tag. The first and last rows get the larger directions icon while middle rows
         * get a small dot, and dotted connectors show only toward neighbouring rows. With three
         * steps, row 0 shows the icon and a bottom line, row 1 a dot and both lines, and row 2 the
         * icon and a top line; a single step shows the icon with no lines.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            DirectionViewHolder holder;

            if (view == null) {
                view = LayoutInflater.from(mDirectionActivity).inflate(R.layout.row_direction_list, parent, false);
                holder = new DirectionViewHolder();
                holder.txtTitle = view.findViewById(R.id.title);
                holder.dottedLineTop = view.findViewById(R.id.dottedlineTop);
                holder.ivIcon = view.findViewById(R.id.ivRedDot);
                holder.dottedLineBottom = view.findViewById(R.id.dottedlineBottom);
                view.setTag(holder);
            } else {
                holder = (DirectionViewHolder) view.getTag();
            }

            int height;
            int weight;
            // weight holds the icon width.
            if (position != 0 && (position != mDirectionList.size() - 1)) {
                holder.ivIcon.setImageResource(R.drawable.ic_page_dot_active);
                height = (int) mDirectionActivity.getResources().getDimension(R.dimen.dimen_10dp);
                weight = (int) mDirectionActivity.getResources().getDimension(R.dimen.dimen_10dp);

            } else {
                weight = (int) mDirectionActivity.getResources().getDimension(R.dimen.dimen_20dp);
                height = (int) mDirectionActivity.getResources().getDimension(R.dimen.dimen_25dp);
                holder.ivIcon.setImageResource(R.drawable.ic_directions);
            }
            // The icon size is set on every bind because a recycled row may still carry the other
            // size.
            holder.ivIcon.getLayoutParams().height = height;
            holder.ivIcon.getLayoutParams().width = weight;
            holder.txtTitle.setText(mDirectionList.get(position));


            if (position == 0) {
                holder.dottedLineTop.setVisibility(View.INVISIBLE);
                if ((mDirectionList.size()) > 1) {
                    holder.dottedLineBottom.setVisibility(View.VISIBLE);
                } else {
                    holder.dottedLineBottom.setVisibility(View.INVISIBLE);
                }
            } else if (position == (mDirectionList.size() - 1)) {
                holder.dottedLineBottom.setVisibility(View.INVISIBLE);
                holder.dottedLineTop.setVisibility(View.VISIBLE);
            } else {
                holder.dottedLineTop.setVisibility(View.VISIBLE);
                holder.dottedLineBottom.setVisibility(View.VISIBLE);
            }
            return view;

        }

        /**
         * Caches the row's views so recycled rows skip findViewById.
         */
        private class DirectionViewHolder {
            private TextView txtTitle;
            private View dottedLineTop;
            private ImageView ivIcon;
            private View dottedLineBottom;
        }
    }

    /**
     * Empty until getDirectionData has run with a location.
     */
    public String getLocationCode() {
        return locationCode;
    }
}
