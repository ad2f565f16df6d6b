/*
 * Runs a location-details screen. The activity passes in a LocationDetails and some flags, and the
 * presenter fills in the name, address, phone, hours and holiday rows and pins the location on a
 * map that cannot be moved. onCreate must run first, because every later handler uses the activity
 * and views it stores. The select button saves the location to a recent-locations list in
 * preferences, then either returns it as an activity result or opens the reservation screen. The
 * bus-tracking link sets isGPSForShuttle, checks permission and GPS, and starts a 15-second
 * timeout. onReceiveUserLocation then supplies the user's position and resumes the tracking step,
 * which opens the tracking screen or shows a distance dialog. Analytics events are tagged with the
 * user's membership status and the location code.
 */
package com.eldetec.budget.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.LocationDetailsActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.activities.TrackAvisBusActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.HolidayHours;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.utils.AnimationUtils;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.PermissionUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ILocationDetailsView;
import com.eldetec.main.views.models.DialogData;
import com.budget.androidapp.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Serves as the map-ready callback and as the click listener for the five views wired in
 * initializeViews, and onClick dispatches on their ids.
 */
public class LocationDetailsPresenter extends BaseActivityPresenter implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Cast from the BaseActivity given to onCreate, so any other activity type throws
     * ClassCastException there.
     */
    private LocationDetailsActivity mActivity;
    /**
     * The same view passed to the superclass, kept with its specific type so progress can be shown
     * and dismissed.
     */
    private ILocationDetailsView mLocationDetailsView;
    private TextView mTVLocationName;
    private TextView mTVLocationAddress1;
    private TextView mTVLocationAddress2;
    private TextView mTVLocationPhoneNumber;
    private TextView mTVLocationOperationHours;
    private TextView mTVDirection;
    private TextView mTvHolidayHoursTitle;
    private LinearLayout mLlHolidayHoursContainer;
    private TextView mTVTrackBus;
    private Button mBtnSelectLocation;
    /**
     * Read from the "location_details" extra. It stays null when the intent has no extras, and
     * setLocationDetailsView then leaves every view as inflated.
     */
    private LocationDetails mLocationDetails;
    /**
     * These two flags only choose the location_type extra in onSelectClick, and both are reset to
     * false after each select.
     */
    private boolean isChangingReturnLocation;
    private boolean isChangingPickUpLocation;
    /**
     * isFromConfirmation and isFromPrefsModel make select return a result and finish.
     * isFromHelpScreen changes the button label and adds an analytics event.
     */
    private boolean isFromConfirmation;
    private boolean isFromHelpScreen;
    private boolean isFromPrefsModel;
    private boolean findAvisLocation;
    private static final String TAG = LocationDetailsPresenter.class.getSimpleName();
    /**
     * Set only by getUserDetails, for an authenticated user with stored membership details.
     * Otherwise they keep their defaults of false and null.
     */
    private boolean isPreferredMember;
    private String memberShipId;
    private boolean isUserAuthenticated;

    public LocationDetailsPresenter(ILocationDetailsView mView) {
        super(mView);
        mLocationDetailsView = mView;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        mActivity = (LocationDetailsActivity) activity;
        GATracker.getInstance().trackScreen("Location Details");
        // The order matters. Intent data must be read before initializeViews, which checks
        // findAvisLocation, and before setLocationDetailsView, which needs mLocationDetails and
        // the views found in initializeViews.
        getIntentData();
        setToolbar();
        initializeViews();
        getUserDetails();
        setLocationDetailsView();
    }

    private void initializeViews() {
        // The map fragment may be missing from the layout. In that case getMapAsync is never
        // called and onMapReady never runs.
        SupportMapFragment mapFragment = (SupportMapFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.fg_map);
        mTVLocationName = (TextView) findView(mActivity, R.id.tv_location_name);
        mTVLocationAddress1 = (TextView) findView(mActivity, R.id.tv_location_address_line_one);
        mTVLocationAddress2 = (TextView) findView(mActivity, R.id.tv_location_address_line_two);
        mTVLocationPhoneNumber = (TextView) findView(mActivity, R.id.tv_location_phone_number);
        mTVLocationOperationHours = (TextView) findView(mActivity, R.id.tv_location_operation_hours);
        mTVDirection = (TextView) findView(mActivity, R.id.tv_direction);
        mTVTrackBus = (TextView) findView(mActivity, R.id.tv_track);
        mTvHolidayHoursTitle = (TextView) findView(mActivity, R.id.tv_holiday_hours_title);
        mTvHolidayHoursTitle.setOnClickListener(this);
        mLlHolidayHoursContainer = (LinearLayout) findView(mActivity, R.id.ll_holiday_hours_container);
        mBtnSelectLocation = (Button) findView(mActivity, R.id.btn_select_location);
        mBtnSelectLocation.setOnClickListener(this);
        if (findAvisLocation) {
            mBtnSelectLocation.setVisibility(View.GONE);
        }
        mTVDirection.setOnClickListener(this);
        mTVLocationPhoneNumber.setOnClickListener(this);
        mTVTrackBus.setOnClickListener(this);

        if (mapFragment != null) {
            // Asynchronous: onMapReady is invoked later, once the map is ready.
            mapFragment.getMapAsync(this);
        }
    }

    @SuppressLint("InflateParams")
    private void setLocationDetailsView() {
        if (mLocationDetails != null) {
            // The result is the name, then the R.string.txt_comma text, then the location code,
            // with nothing else in between.
            String locationName = String.format("%s%s%s", mLocationDetails.getName(), mActivity.getString(R.string.txt_comma), mLocationDetails.getCode());
            Address address = mLocationDetails.getAddress();
            String addressLine1 = address.getAddressLine1();
            // The second address line is built by UIUtil from the whole Address object, not from a
            // single field.
            String addressLine2 = UIUtil.getLocationAddress(address);
            String phoneNumber = mLocationDetails.getPhoneNumber().trim();
            String hoursOfOperation = mLocationDetails.getHoursOfOperation();

            mTVLocationName.setText(locationName);
            mTVLocationAddress1.setText(String.format("%s", addressLine1));
            mTVLocationAddress2.setText(String.format("%s", addressLine2));
            mTVLocationPhoneNumber.setText(phoneNumber);
            mTVLocationOperationHours.setText(hoursOfOperation);

            List<HolidayHours> holidayHoursList = mLocationDetails.getHolidayHoursList();
            if (holidayHoursList != null && !holidayHoursList.isEmpty()) {
                // Rows are inserted at the top, so the list is reversed first
                holidayHoursList = new ArrayList<>(holidayHoursList);
                Collections.reverse(holidayHoursList);
                mTvHolidayHoursTitle.setVisibility(View.VISIBLE);
                // Worked example: holidays [A, B, C] reversed give [C, B, A]. Inserting each one
                // at index 0 leaves the container reading A, B, C, which is the model's order.
                // Copying first keeps the reversal off the model's own list.
                for (HolidayHours holidayHour : holidayHoursList) {
                    LayoutInflater inflater = (LayoutInflater) mActivity.getApplicationContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Throws NullPointerException if the system returns no inflater, instead of
                    // failing later at inflate.
                    Objects.requireNonNull(inflater);
                    // Inflated with no parent, so the row gets its layout params from the addView
                    // call below: full width and wrapped height.
                    View rowView = inflater.inflate(R.layout.view_holiday_hours_row, null);
                    TextView tvName = rowView.findViewById(R.id.tv_holiday_name);
                    TextView tvHoliday = rowView.findViewById(R.id.tv_holiday_hours);
                    tvName.setText(holidayHour.getDescription());
                    tvHoliday.setText(holidayHour.getLocClosed());
                    // Existing children are never cleared, so each further call to this method
                    // would add another full set of rows.
                    mLlHolidayHoursContainer.addView(rowView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

            // The track link shows only when the location's supported services report bus
            // tracking.
            mTVTrackBus.setVisibility(mLocationDetails.getSupportedServices().isBusTracking() ? View.VISIBLE : View.GONE);
            // Only the label changes for the help-screen flow. The same onSelectClick runs for
            // both labels.
            mBtnSelectLocation.setText(isFromHelpScreen ? mActivity.getString(R.string.txt_start_reservation) : mActivity.getString(R.string.txt_select_location));
        }
    }

    private void setToolbar() {
        mActivity.configureToolbar();
        mActivity.setToolbarTitle(mActivity.getString(R.string.title_location_details));
    }

    private void getIntentData() {
        Intent intent = mActivity.getIntent();
        // With no extras, every flag stays false and mLocationDetails stays null.
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // The value is cast directly, so anything other than a LocationDetails under this key
            // throws ClassCastException.
            mLocationDetails = (LocationDetails) bundle.get("location_details");
            isChangingReturnLocation = mActivity.getIntent().getBooleanExtra("change_return_location", false);
            isChangingPickUpLocation = mActivity.getIntent().getBooleanExtra("change_pick_up_location", false);
            isFromConfirmation = mActivity.getIntent().getBooleanExtra("from_confirm_screen", false);
            isFromHelpScreen = mActivity.getIntent().getBooleanExtra("isFromHelpSearch", false);
            isFromPrefsModel = mActivity.getIntent().getBooleanExtra("isFromPrefModel", false);
            // When true, initializeViews hides the select button.
            findAvisLocation = mActivity.getIntent().getBooleanExtra("finaAvisLocation", false);
        }

    }

    private Bundle getDataForReservationActivity() {
        Bundle bundle = new Bundle();
        // Stored with putParcelable, so LocationDetails must be Parcelable. ReservationActivity
        // reads it from the same "location_details" key.
        bundle.putParcelable("location_details", mLocationDetails);
        return bundle;
    }

    /**
     * Duplicates are matched by location code. If any stored entry has the same code, the list is
     * left as it is and nothing is written. A new location is appended to the end, and the list is
     * not trimmed here.
     */
    private void setLocationToRecentList() {
        boolean isNewLocation = true;
        List<LocationDetails> recentLocationsList = getRecentList();
        if (recentLocationsList != null) {
            for (LocationDetails locationDetails : recentLocationsList) {
                if (locationDetails.getCode().equals(mLocationDetails.getCode())) {
                    isNewLocation = false;
                    break;
                }
            }
        } else {
            recentLocationsList = new ArrayList<>();
        }
        if (isNewLocation) {
            recentLocationsList.add(mLocationDetails);
            PreferenceManager.putObject("recentLocations", recentLocationsList);
        }

    }

    private List<LocationDetails> getRecentList() {
        // The anonymous TypeToken subclass keeps the generic List<LocationDetails> type, which
        // erasure would otherwise lose, so the stored JSON can be turned back into typed objects.
        return PreferenceManager.getObject("recentLocations", new TypeToken<List<LocationDetails>>() {
        }.getType());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        MarkerOptions markerOption;
        Address address = mLocationDetails.getAddress();
        // Nothing is drawn unless the address has both a latitude and a longitude.
        if (address != null && address.getLatitude() != null && address.getLongitude() != null) {
            LatLng latlng = new LatLng(address.getLatitude(), address.getLongitude());
            // Only PASSENGER, COMMERCIAL and AIRPORT get a marker, each with its own icon. An
            // empty or other type gets no marker, but the camera still moves to the location.
            if (!TextUtils.isEmpty(mLocationDetails.getLocationType())) {
                switch (mLocationDetails.getLocationType()) {
                    case "PASSENGER":
                        markerOption = new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromBitmap(UIUtil.getBitmapFromDrawable(mActivity, R.drawable.ic_icon_budget_location)));
                        googleMap.addMarker(markerOption);
                        break;
                    case "COMMERCIAL":
                        markerOption = new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromBitmap(UIUtil.getBitmapFromDrawable(mActivity, R.drawable.ic_truck_icon_white)));
                        googleMap.addMarker(markerOption);
                        break;
                    case "AIRPORT":
                        markerOption = new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromBitmap(UIUtil.getBitmapFromDrawable(mActivity, R.drawable.ic_airport_loc)));
                        googleMap.addMarker(markerOption);
                        break;
                    default:
                        break;
                }
            }
            // All gestures are turned off so the map acts as a fixed preview of the location.
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            // The camera is centred on the location at zoom level 10.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 10));
        }
    }

    /**
     * The lint check is suppressed because resource ids may not be compile-time constants, while
     * this switch relies on them as case labels.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_location:
                // The start-reservation analytics event is sent only when the screen was opened
                // from help search.
                if (isFromHelpScreen) {
                    trackStartReservationGA();
                }
                onSelectClick();
                break;
            case R.id.tv_direction:
                UIUtil.loadDirectionToLot(mActivity, mLocationDetails);
                break;
            case R.id.tv_track:
                onTrackBusClick();
                break;
            case R.id.tv_holiday_hours_title:
                holidayHourView();
                break;
            case R.id.tv_location_phone_number:
                // The phone number is read again here rather than taken from the trimmed text
                // shown in the view.
                if (mLocationDetails != null) {
                    UIUtil.openDialerScreen(mActivity, mLocationDetails.getPhoneNumber());
                }
                break;
            default:
                break;
        }
    }

    /**
     * GONE means the holiday list is collapsed. It then expands and the arrow turns up. Otherwise
     * it collapses and the arrow turns down. If the drawable is null, the old icon stays.
     */
    private void holidayHourView() {
        if (mLlHolidayHoursContainer.getVisibility() == View.GONE) {
            AnimationUtils.expand(mLlHolidayHoursContainer);
            Drawable up = UIUtil.getDrawable(mActivity, R.drawable.ic_up);
            if (up != null) {
                mTvHolidayHoursTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
            }
        } else {
            AnimationUtils.collapse(mLlHolidayHoursContainer);
            Drawable down = UIUtil.getDrawable(mActivity, R.drawable.ic_down_arrow_small);
            if (down != null) {
                mTvHolidayHoursTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
            }
        }
    }

    private void onTrackBusClick() {
        LogUtil.i(TAG, "onTrackBusClick");
        // Marks that the next location fix should continue to bus tracking. onReceiveUserLocation
        // checks this flag.
        isGPSForShuttle = true;
        checkForGPS();
    }

    private void onSelectClick() {
        setLocationToRecentList();
        Bundle mBundle = getDataForReservationActivity();
        Intent mIntent = new Intent(mActivity, ReservationActivity.class);
        // return_location is used only when changing the return location and not the pickup
        // location. For example, both flags true, or both false, give pick_up_location.
        if (isChangingReturnLocation && !isChangingPickUpLocation) {
            mIntent.putExtra("location_type", "return_location");
        } else {
            mIntent.putExtra("location_type", "pick_up_location");
        }
        mIntent.putExtras(mBundle);
        // From confirmation, the details go back as a result. From the preferences flow, the
        // details are also added as a return_location extra. In every other case the reservation
        // screen starts and this one stays open.
        if (isFromConfirmation) {
            mActivity.setResult(Activity.RESULT_OK, mIntent);
            mActivity.finish();
        } else if (isFromPrefsModel) {
            mIntent.putExtra("return_location", mLocationDetails);
            mActivity.setResult(Activity.RESULT_OK, mIntent);
            mActivity.finish();
        } else {
            mActivity.startActivity(mIntent);
        }
        // The flags are cleared so a second select on this screen sends pick_up_location.
        this.isChangingReturnLocation = false;
        this.isChangingPickUpLocation = false;
    }

    private boolean isGPSForShuttle;
    /**
     * With a known fix, tracking goes ahead at once. Otherwise, checkGPS(false) returning false
     * records a GPS-disabled event. Then, if permission is granted and checkGPS(true) returns
     * true, the timeout starts and progress shows while waiting. Without permission, the rationale
     * or settings prompt appears.
     */
    private void checkForGPS() {
        if (mUserLatLong == null) {
            if (!mActivity.checkGPS(false)) {
                trackOnGA("Fail_TrackBus_GPSDisabled");
            }
            if (LocationUtil.checkLocationPermission(mActivity)) {
                if(mActivity.checkGPS(true)) {
                    startTimerForGPS();
                    if (mUserLatLong != null) {
                        gotoBusTrackingScreen();
                    } else {
                        mLocationDetailsView.showProgress(true);
                    }
                }
            } else {
                showSettings();
            }
        } else {
            gotoBusTrackingScreen();
        }
    }

    private void showSettings() {
        // If a rationale should be shown, it asks for fine location with request code 123.
        // Otherwise it sends the user to app settings with an explanation message.
        if (LocationUtil.shouldShowPermissionRationale(mActivity)) {
            PermissionUtil.askPermissionWithRationale(mActivity,
                    mActivity.getString(R.string.permission_rationale_allow), "android.permission.ACCESS_FINE_LOCATION",
                    123, null);
        } else {
            PermissionUtil.openSettings(mActivity, mActivity.getString(R.string.permission_rationale_settings), null);
        }
    }

    private LatLng mUserLatLong;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that builds the
     * presenter, and the timeout runs there.
     */
    private Handler timeOutHandler = new Handler();
    private Runnable timeOutRunnable;

    /**
     * Shows progress, cancels any pending timeout, and posts a new one for 15000 ms. If no fix has
     * arrived when it fires, it shows the GPS error dialog, hides progress and clears
     * isGPSForShuttle. If a fix did arrive, it does nothing.
     */
    public void startTimerForGPS() {
        mLocationDetailsView.showProgress(true);
        LogUtil.d(TAG, "GPS Timer started");
        // The runnable is replaced on each start. Any pending one is cancelled first, so
        // removeCallbacks cancels the only one left.
        if (timeOutRunnable != null) {
            timeOutHandler.removeCallbacks(timeOutRunnable);
        }
        timeOutRunnable = () -> {
            LogUtil.d(TAG, "GPS Time out");
            if (mUserLatLong == null) {
                showGpsErrorDialog();
                mLocationDetailsView.dismissProgress();
                isGPSForShuttle = false;
            }
        };
        timeOutHandler.postDelayed(timeOutRunnable, 15000L);
    }

    /**
     * Cancels the pending GPS timeout so it cannot fire later.
     */
    public void removeCallbacks() {
        timeOutHandler.removeCallbacks(timeOutRunnable);
    }

    private void gotoBusTrackingScreen() {
        // The success event is recorded before any checks, so it is logged even when the distance
        // dialog follows.
        trackOnGA("Success_TrackBus_GPSEnabled");
        // Needs a user fix. The flag is cleared here so a later location update does not start
        // tracking again.
        if (this.mUserLatLong != null) {
            isGPSForShuttle = false;
            if (mLocationDetails != null) {
                Address address = mLocationDetails.getAddress();
                // The tracking screen opens only when the location has coordinates and
                // AppUtil.isWithinFiveMiles, called with 5, accepts the distance between the user
                // and the location. The location code and both LatLng points are passed as extras.
                if (address != null && address.getLatitude() != null && address.getLongitude() != null
                        && AppUtil.isWithinFiveMiles(5, mUserLatLong, new LatLng(address.getLatitude(), address.getLongitude()))) {
                    Intent intent = new Intent(mActivity, TrackAvisBusActivity.class);
                    intent.putExtra("location_code", mLocationDetails.getCode());
                    intent.putExtra("userLatLong", this.mUserLatLong);
                    intent.putExtra("LocationLatlong", new LatLng(address.getLatitude(), address.getLongitude()));
                    mActivity.startActivity(intent);
                    mLocationDetailsView.dismissProgress();
                } else {
                    showFiveMileDialog();
                }
            }
        }
    }

    /**
     * A cancelable dialog whose OK button only dismisses it.
     */
    private void showFiveMileDialog() {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData data = new DialogData();
        data.setCancelable(true);
        data.setTitle(mActivity.getString(R.string.txt_shuttle_mile_error));
        data.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
        data.setPositiveClick(view -> customAlertDialog.dismiss());
        customAlertDialog.setCustomDialogData(data);
        customAlertDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    private void showGpsErrorDialog() {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData data = new DialogData();
        data.setCancelable(true);
        data.setTitle(mActivity.getString(R.string.txt_customer_loc_error));
        data.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
        // OK also clears isGPSForShuttle, so a later fix will not jump to tracking.
        data.setPositiveClick(view -> {
            isGPSForShuttle = false;
            customAlertDialog.dismiss();
        });
        customAlertDialog.setCustomDialogData(data);
        customAlertDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    private void getUserDetails() {
        // The membership fields are filled only when the user is authenticated and stored
        // membership details exist.
        if (AppUtil.isUserAuthenticated() && UserPreferences.getMemberShipDetails() != null) {
            MembershipDetails memberShipDetails = UserPreferences.getMemberShipDetails();
            this.isPreferredMember = memberShipDetails.getPreferredMember();
            this.memberShipId = memberShipDetails.getMembershipId();
            this.isUserAuthenticated = true;
        }
    }

    /**
     * Hides progress and stores the fix. Tracking resumes only if a track request is waiting.
     * Because mUserLatLong is then non-null, a pending timeout will not show the error dialog.
     */
    public void onReceiveUserLocation(Location location) {
        mLocationDetailsView.dismissProgress();
        mUserLatLong = new LatLng(location.getLatitude(), location.getLongitude());
        if (isGPSForShuttle) {
            isGPSForShuttle = false;
            gotoBusTrackingScreen();
        }
    }

    /**
     * A connection failure shows the same dialog as a GPS timeout. isGPSForShuttle stays set until
     * the user taps OK.
     */
    public void onConnectionFailed() {
        showGpsErrorDialog();
    }

    public void onConnectionSuspended() {
        LogUtil.e(TAG, "gps onConnectionSuspended");
    }

    /**
     * Lets callers see whether a bus-tracking request is still waiting for a location fix.
     */
    public boolean isGPSForShuttle() {
        return isGPSForShuttle;
    }

    /**
     * Custom dimensions are keyed by number: 1 is the membership id, 75 is the user type, 6 is the
     * location code and 7 is the city. For example, an unrecognized user gets only 75 set to
     * "Anonymous" plus the location dimensions. The event is sent only when location details
     * exist.
     */
    private void trackOnGA(String label) {
        SparseArray<String> data = new SparseArray<>();
        if (AppUtil.isUserAuthOrRecognized()) {
            MembershipDetails membershipDetails = UserPreferences.getMemberShipDetails();
            if (membershipDetails != null) {
                data.put(1, membershipDetails.getMembershipId());
                data.put(75, membershipDetails.getPreferredMember() ? "Preferred" : "My Avis");
            } else {
                data.put(75, "My Avis");
            }
        } else {
            data.put(75, "Anonymous");
        }
        if (mLocationDetails != null) {
            data.put(6, mLocationDetails.getCode());
            data.put(7, mLocationDetails.getAddress().getCity());
            GATracker.getInstance().trackEvent("Avis Now Events",
                    label, mLocationDetails.getCode(), 1L, data);
        }
    }

    /**
     * Dimension 66 takes the location's country code, or the client locale's country when there
     * are no details. The event label follows the same membership rule as trackOnGA: "Preferred",
     * "My Avis" or "Anonymous".
     */
    private void trackStartReservationGA() {
        String mbrId = AppUtil.getMembershipId();
        SparseArray<String> mapDimensions = new SparseArray<>();
        if (mbrId != null) {
            mapDimensions.put(1, mbrId);
        }
        if (mLocationDetails != null) {
            mapDimensions.put(6, mLocationDetails.getCode());
            mapDimensions.put(66, mLocationDetails.getAddress().getCountryCode());
        } else {
            mapDimensions.put(66, AppUtil.getClientLocaleCountryCode());
        }
        String eventLabel;
        if (AppUtil.isUserAuthOrRecognized()) {
            MembershipDetails membershipDetails = UserPreferences.getMemberShipDetails();
            if (membershipDetails != null) {
                eventLabel = membershipDetails.getPreferredMember() ? "Preferred" : "My Avis";
            } else {
                eventLabel = "My Avis";
            }
        } else {
            eventLabel = "Anonymous";
        }

        GATracker.getInstance().trackEvent("Customer Service",
                "CustomerService_FindLocation_StartReservation", eventLabel, 1L, mapDimensions);

    }

}
