/*
 * Drives the screen where a customer changes the return location, date or time of a current
 * rental, then gets a price estimate and confirms the change. onCreate reads a RentalData parcel,
 * and every later step reads and writes that one object: each setChanged* callback stores the pick
 * as a changed value, sets a selected flag and requests a new estimate. Confirming opens a
 * two-factor dialog, and only its success sends the extend request. Both requests report back
 * through onSuccessResponse or onErrorResponse, which update the price area, show result dialogs
 * and send analytics events chosen from the selected flags. After a confirmed change, the changed
 * values are copied into the stored rental and the screen is popped.
 */
package com.eldetec.budget.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.responses.RateTotals;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RentalDetails;
import com.eldetec.main.models.responses.rentals.RentalEstimateResponse;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.RentalEstimateService;
import com.eldetec.main.network.services.RentalExtendService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IModifyRentalView;
import com.eldetec.main.views.models.DialogData;
import com.budget.androidapp.R;

import java.text.ParseException;
import java.util.Date;

/**
 * Acts as the click listener for its own rows and button, and as the request listener for both the
 * estimate and extend services. Every network result therefore reaches the same pair of callbacks,
 * which tell the two services apart by response type or service name.
 */
public class ModifyRentalPresenter extends BaseFragmentPresenter implements View.OnClickListener, IRequestListener {
    private static final String TAG = ModifyRentalPresenter.class.getSimpleName();
    /**
     * Host activity, cast in onCreate; the presenter must run inside a HomeActivity or that cast
     * throws. It supplies strings, network checks, dialogs and the fragment manager.
     */
    private HomeActivity mHomeActivity;
    private IModifyRentalView mModifyRentalView;
    private RelativeLayout mRlLocation;
    private RelativeLayout mRlDate;
    private RelativeLayout mRlTime;
    private TextView mTvLocation;
    private TextView mTvDate;
    private TextView mTvTime;
    private TextView mTvHeading;
    private TextView mTvDescription;
    private Button mBtnConfirm;
    private LinearLayout mRLBottomLayout;
    private TextView mTvAdditionalChargeValue;
    private TextView mTvNewEstimatedValue;
    /**
     * Rental being edited. The changed return location, the changed return date-time and the three
     * selected flags live on this object, and the getters below fall back from changed to original
     * values.
     */
    private RentalData mRentalData;
    /**
     * Number shown and dialed by the call-assistance dialog; it is assigned only in that dialog's
     * branch and stays on the presenter between dialogs.
     */
    private String mPhoneNumber = null;
    /**
     * Raw additional charge and currency from the latest estimate that had rate totals. They are
     * kept for the later extend success dialog and the analytics events, and stay null until such
     * an estimate arrives.
     */
    private String additionalCharge;
    private String currencyCode;
    /**
     * Set when the screen opens from the travel-disruption flow; a confirmed change then loads the
     * home screen once, and the flag is cleared.
     */
    private boolean isTravelDisruption;

    public ModifyRentalPresenter(IModifyRentalView view) {
        super(view);
        mModifyRentalView = view;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle bundle, View rootView) {
        // Base setup runs first, so that findView and startRequest inherited from the base
        // presenter work in the calls below.
        super.onCreate(baseActivity, bundle, rootView);
        mHomeActivity = (HomeActivity) baseActivity;
        mRentalData = bundle.getParcelable("rentalData");
        isTravelDisruption = bundle.getBoolean("isFromTravelDisruption", false);
        // Every later method dereferences mRentalData, so without it the view is not built; a
        // toast is shown and the host activity is finished instead.
        if (mRentalData != null) {
            initView(rootView);
            setInitialData();
        } else {
            ToastUtil.showShortToast(mHomeActivity, " Rental Data not received");
            mHomeActivity.finish();
        }
    }

    @Override
    public void onResume() {
        // Shows the toolbar and sets this screen's title on every resume, not only once in
        // onCreate.
        super.onResume();
        mHomeActivity.showView(R.id.rl_tool_bar);
        mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.title_modify_return_details));
    }

    /**
     * Binds all views, tracks the screen, fills heading and location, then attaches listeners. It
     * must run before setInitialData, which writes to the date and time views bound here.
     */
    private void initView(View rootView) {
        mTvHeading = (TextView) findView(rootView, R.id.tv_heading_modify_return);
        mTvLocation = (TextView) findView(rootView, R.id.tv_modify_return_loc_value);
        mTvDate = (TextView) findView(rootView, R.id.tv_modify_return_date_value);
        mTvTime = (TextView) findView(rootView, R.id.tv_modify_return_time_value);
        mTvDescription = (TextView) findView(rootView, R.id.tv_desc_modify_return);
        mTvAdditionalChargeValue = (TextView) findView(rootView, R.id.tv_additional_charge_value);
        mTvNewEstimatedValue = (TextView) findView(rootView, R.id.tv_new_estimated_cost_value);
        mBtnConfirm = (Button) findView(rootView, R.id.btn_confirm);
        mRlLocation = (RelativeLayout) findView(rootView, R.id.rl_modify_location);
        mRlDate = (RelativeLayout) findView(rootView, R.id.rl_modify_date);
        mRlTime = (RelativeLayout) findView(rootView, R.id.rl_modify_time);
        mRLBottomLayout = (LinearLayout) findView(rootView, R.id.ll_bottom_view);

        screenTracker();
        setInitialText();
        setListeners();
    }

    /**
     * Reports one of two screen names, depending on whether the rental came through the summary
     * flow.
     */
    private void screenTracker() {
        if (!mRentalData.isRentalSummaryFlow()) {
            GATracker.getInstance().trackScreen("Rental Dashboard");
        } else {
            GATracker.getInstance().trackScreen("Rental Summary");
        }
    }

    private void setInitialText() {
        mTvHeading.setText(R.string.txt_heading_modify_return_details);
        mTvDescription.setText(R.string.txt_desc_modify_return_details);
        // A changed return location is shown only if it has a non-empty name; otherwise the
        // original return location's name is shown.
        LocationDetails mReturnLocationDetails = mRentalData.getChangedReturnLocation() != null &&
                !TextUtils.isEmpty(mRentalData.getChangedReturnLocation().getName())
                ? mRentalData.getChangedReturnLocation() : mRentalData.getReturnLocation();
        String mLocationName = mReturnLocationDetails.getName();
        mTvLocation.setText(mLocationName);
    }

    private void setListeners() {
        mRlLocation.setOnClickListener(this);
        mRlDate.setOnClickListener(this);
        mRlTime.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    /**
     * Every successful picker callback ends here, so each single change of location, date or time
     * sends exactly one estimate request.
     */
    private void setModifiedText() {
        mTvHeading.setText(R.string.txt_looks_good);
        mTvDescription.setText(R.string.txt_additional_changes);
        callRentalEstimateService();
    }

    private void setInitialData() {
        // The effective return date and time are shown; the helpers already return an empty string
        // when no date-time is set.
        mTvDate.setText(getReturnDate("EEE, MMM dd") != null ? getReturnDate("EEE, MMM dd") : "");
        mTvTime.setText(getReturnTime(false) != null ? getReturnTime(false) : "");
    }

    /**
     * A null date is ignored, with no flag set and no estimate sent.
     */
    public void setChangedReturnDate(Date date) {
        if (date != null) {
            mRentalData.setDateSelected(true);
            // The picked day is combined with the currently effective time in its formatted form,
            // getReturnTime(true), so picking a date keeps the time already chosen.
            mRentalData.getDetails().setChangedReturnDateTime(CalenderUtils.getDateTimeString(date,
                    getReturnTime(true)));
            mTvDate.setText(getReturnDate("EEE, MMM dd") != null ? getReturnDate("EEE, MMM dd") : "");
            setModifiedText();
        }
    }

    /**
     * An empty or null time is ignored.
     */
    public void setChangedReturnTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            mRentalData.setTimeSelected(true);
            // The new value is the current effective date as yyyy-MM-dd, a literal T, and the
            // picked string appended unchanged. A time picked after a date change therefore lands
            // on the new date.
            mRentalData.getDetails().setChangedReturnDateTime(getReturnDate("yyyy-MM-dd").
                    concat("T").concat(time));
            mTvTime.setText(getReturnTime(false) != null ? getReturnTime(false) : "");
            setModifiedText();
        }
    }

    /**
     * A null location is ignored; otherwise it becomes the changed return location and its name is
     * shown at once.
     */
    public void setChangedLocation(LocationDetails locationDetails) {
        if (locationDetails != null) {
            mRentalData.setLocationSelected(true);
            mRentalData.setChangedReturnLocation(locationDetails);
            mTvLocation.setText(locationDetails.getName());
            setModifiedText();
        }
    }

    /**
     * Prefers the changed return date-time over the original and formats it with the given
     * pattern. It returns an empty string when neither is set, which setChangedReturnTime then
     * uses as its date part.
     */
    private String getReturnDate(String pattern) {
        if (mRentalData != null) {
            String date = "";

            if (!TextUtils.isEmpty(mRentalData.getDetails().getChangedReturnDateTime())) {
                date = mRentalData.getDetails().getChangedReturnDateTime();
            } else {
                date = mRentalData.getDetails().getReturnDateTime();
            }

            if (!TextUtils.isEmpty(date)) {
                return CalenderUtils.covertDateToString(pattern, CalenderUtils.getDateFromString(date));
            }
        }

        return "";
    }

    /**
     * Uses the same changed-over-original choice as getReturnDate, parsed into a
     * CalenderUtils.CustomDate. Passing true gives formattedTime(), used when composing a new
     * date-time; false gives getTime() for display. A parse failure is logged and yields an empty
     * string.
     */
    private String getReturnTime(boolean isTimeFormatted) {
        if (mRentalData != null) {
            String date = "";
            if (!TextUtils.isEmpty(mRentalData.getDetails().getChangedReturnDateTime())) {
                date = mRentalData.getDetails().getChangedReturnDateTime();
            } else {
                date = mRentalData.getDetails().getReturnDateTime();
            }

            if (!TextUtils.isEmpty(date)) {
                try {
                    CalenderUtils.CustomDate customDate = CalenderUtils.getYrMonthDateFormateString(date);
                    return isTimeFormatted ? customDate.formattedTime() : customDate.getTime();
                } catch (ParseException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // The three rows hand off to the view, which opens the pickers; their results come back
        // through the public setChanged* methods. Confirm first goes through two-factor
        // authentication and does not call the service directly.
        switch (v.getId()) {
            case R.id.rl_modify_location:
                mModifyRentalView.onModifyLocationClick();
                break;
            case R.id.rl_modify_date:
                mModifyRentalView.onModifyDateClick(mRentalData);
                break;
            case R.id.rl_modify_time:
                mModifyRentalView.onModifyTimeClick(mRentalData);
                break;
            case R.id.btn_confirm:
                showTwoFactorAuthentication();
                break;
        }
    }

    /**
     * Does nothing without a network. The dialog receives this presenter, the view, and the two
     * prompt texts under the keys fpDesc and pwdDesc. Only the success callback continues, by
     * sending the extend request; failure and cancel leave the screen unchanged.
     */
    private void showTwoFactorAuthentication() {
        if (mHomeActivity.isNetworkAvailable()) {
            TwoFactorAuthDialog twoFactorAuth = new TwoFactorAuthDialog();
            twoFactorAuth.setPresenter(this);
            Bundle bundle = new Bundle();
            bundle.putString("fpDesc", mHomeActivity.getString(R.string.txt_msg_auth_fp_modify_rental));
            bundle.putString("pwdDesc", mHomeActivity.getString(R.string.txt_msg_auth_pwd_modify_rental));
            twoFactorAuth.setArguments(bundle);
            twoFactorAuth.setView(mModifyRentalView);
            twoFactorAuth.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
                @Override
                public void onTwoFactorAuthSuccess(Object data) {
                    callExtendRentalService();
                }

                @Override
                public void onTwoFactorAuthFail(Object data) {
                }
            });

            twoFactorAuth.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
                @Override
                public void onCancel() {
                }
            });
            twoFactorAuth.show(mHomeActivity.getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Skipped silently without a network. The request carries the agreement number, the effective
     * return date-time and location code, and the rental's current total charge as the previous
     * estimated total. The progress shown here is dismissed in onSuccessResponse or
     * onErrorResponse.
     */
    private void callRentalEstimateService() {
        if (mHomeActivity.isNetworkAvailable()) {
            // Show progress dialog
            mModifyRentalView.showProgress(true, this);

            // Prepare request data
            RentalRequestData requestData = new RentalRequestData();
            requestData.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
            requestData.setReturnDateTime(!TextUtils.isEmpty(mRentalData.getDetails().getChangedReturnDateTime()) ?
                    mRentalData.getDetails().getChangedReturnDateTime() : mRentalData.getDetails().getReturnDateTime());
            // Here any non-null changed location is used, whatever its name, unlike the name check
            // in setInitialText.
            LocationDetails returnLocationDetails = mRentalData.getChangedReturnLocation() != null ?
                    mRentalData.getChangedReturnLocation() : mRentalData.getReturnLocation();
            requestData.setReturnLocationCode(returnLocationDetails.getCode());
            requestData.setPreviousEstimatedTotal(String.valueOf(mRentalData.getDetails().getTotalCharge()));

            // Initialize request and start
            RentalRequest request = new RentalRequest(requestData);
            RentalEstimateService estimateService = new RentalEstimateService(this, request, AppUtil.getLastName());
            startRequest(estimateService);
        }
    }

    /**
     * Reached only after two-factor success. It sends the same agreement number, date-time and
     * location code as the estimate request, without the previous total, to the extend service.
     */
    private void callExtendRentalService() {
        if (mHomeActivity.isNetworkAvailable()) {
            // Show progress dialog
            mModifyRentalView.showProgress(true, this);

            // Prepare request data
            RentalRequestData requestData = new RentalRequestData();
            requestData.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
            requestData.setReturnDateTime(!TextUtils.isEmpty(mRentalData.getDetails().getChangedReturnDateTime()) ?
                    mRentalData.getDetails().getChangedReturnDateTime() : mRentalData.getDetails().getReturnDateTime());
            LocationDetails returnLocationDetails = mRentalData.getChangedReturnLocation() != null ?
                    mRentalData.getChangedReturnLocation() : mRentalData.getReturnLocation();
            requestData.setReturnLocationCode(returnLocationDetails.getCode());

            // Initialize request and start
            RentalRequest request = new RentalRequest(requestData);
            RentalExtendService estimateService = new RentalExtendService(this, request, AppUtil.getLastName());
            startRequest(estimateService);
        }
    }

    @Override
    public void onCancelRequest() {
        // Cancels the request most recently started through startRequest.
        cancelRequest();
    }

    @Override
    public void onSuccessResponse(Object object) {
        if (object instanceof RentalEstimateResponse) {
            RentalEstimateResponse estimateResponse = (RentalEstimateResponse) object;
            RateTotals rateTotals = estimateResponse.getRateTotals();
            ResponseInfo responseInfo = estimateResponse.getResponseInfo();
            // Without rate totals, nothing on screen changes, the stored charge keeps its previous
            // value, and no estimate analytics event is sent.
            if (rateTotals != null) {
                setEstimateData(rateTotals);
                additionalCharge = rateTotals.getAdditionalCharge();
                currencyCode = rateTotals.getCurrencyCode();
                checkGAEstimateConditions(responseInfo);
            }
        } else if (object instanceof Response) {
            // The dialog uses the charge and currency from the most recent estimate, together with
            // the date-time and location that were just sent.
            showRentalModifiedSuccess(getFormattedDateTime(), getFormattedLocation(), additionalCharge, currencyCode);
            checkGAExtendConditions(((Response) object).getResponseInfo());
        }
        mModifyRentalView.dismissProgress();
    }

    /**
     * A response counts as a success only when getSuccess() is non-null and true; a null
     * ResponseInfo or a null flag goes to the failure path.
     */
    private void checkGAEstimateConditions(ResponseInfo responseInfo) {
        if (responseInfo != null && responseInfo.getSuccess() != null && responseInfo.getSuccess()) {
            checkGAEstimateSuccessConditions();
        } else {
            checkGAEstimateFailureConditions(responseInfo);
        }
    }

    /**
     * Picks one event name from the selected flags, testing the three-way and two-way combinations
     * before single changes. For example, date and time selected without location gives
     * Success_ChangeReturnDateTime_Estimate. Location events also carry the changed location name,
     * and if no flag is set no event is sent.
     */
    private void checkGAEstimateSuccessConditions() {
        if (mRentalData.isLocationSelected() && mRentalData.isDateSelected() && mRentalData.isTimeSelected()) {
            sendGATracking("Success_ChangeReturnDateTimeLocation_Estimate", getReturnChangedLocation(), additionalCharge);
        } else if (mRentalData.isDateSelected() && mRentalData.isTimeSelected()) {
            sendGATracking("Success_ChangeReturnDateTime_Estimate", null, additionalCharge);
        } else if (mRentalData.isTimeSelected() && mRentalData.isLocationSelected()) {
            sendGATracking("Success_ChangeReturnTimeLocation_Estimate", getReturnChangedLocation(), additionalCharge);
        } else if (mRentalData.isLocationSelected() && mRentalData.isDateSelected()) {
            sendGATracking("Success_ChangeReturnDateLocation_Estimate", getReturnChangedLocation(), additionalCharge);
        } else if (mRentalData.isLocationSelected()) {
            sendGATracking("Success_ChangeReturnLocation_Estimate", getReturnChangedLocation(), additionalCharge);
        } else if (mRentalData.isDateSelected()) {
            sendGATracking("Success_ChangeReturnDate_Estimate", null, additionalCharge);
        } else if (mRentalData.isTimeSelected()) {
            sendGATracking("Success_ChangeReturnTime_Estimate", null, additionalCharge);
        }
    }

    /**
     * Returns the changed location's name, or null; null makes sendGATracking leave out dimension
     * 12.
     */
    private String getReturnChangedLocation() {
        return mRentalData.getChangedReturnLocation() != null ? mRentalData.getChangedReturnLocation().getName() : null;
    }

    /**
     * Uses the same flag order as the success case, but the event carries the error code and
     * message instead of a location and charge.
     */
    private void checkGAEstimateFailureConditions(ResponseInfo responseInfo) {
        if (mRentalData.isLocationSelected() && mRentalData.isDateSelected() && mRentalData.isTimeSelected()) {
            sendGATracking("Fail_ChangeReturnDateTimeLocation_Estimate", responseInfo);
        } else if (mRentalData.isDateSelected() && mRentalData.isTimeSelected()) {
            sendGATracking("Fail_ChangeReturnDateTime_Estimate", responseInfo);
        } else if (mRentalData.isTimeSelected() && mRentalData.isLocationSelected()) {
            sendGATracking("Fail_ChangeReturnTimeLocation_Estimate", responseInfo);
        } else if (mRentalData.isLocationSelected() && mRentalData.isDateSelected()) {
            sendGATracking("Fail_ChangeReturnDateLocation_Estimate", responseInfo);
        } else if (mRentalData.isLocationSelected()) {
            sendGATracking("Fail_ChangeReturnLocation_Estimate", responseInfo);
        } else if (mRentalData.isDateSelected()) {
            sendGATracking("Fail_ChangeReturnDate_Estimate", responseInfo);
        } else if (mRentalData.isTimeSelected()) {
            sendGATracking("Fail_ChangeReturnTime_Estimate", responseInfo);
        }
    }

    /**
     * Uses the same success test as the estimate path, here choosing between the confirm events.
     */
    private void checkGAExtendConditions(ResponseInfo responseInfo) {
        if (responseInfo != null && responseInfo.getSuccess() != null && responseInfo.getSuccess()) {
            checkGASuccessExtend();
        } else {
            checkGAFailureExtend(responseInfo);
        }
    }

    /**
     * The null argument resolves to the ResponseInfo overload, so confirm success events carry
     * only the base dimensions.
     */
    private void checkGASuccessExtend() {
        if (mRentalData.isLocationSelected() && mRentalData.isDateSelected() && mRentalData.isTimeSelected()) {
            sendGATracking("Success_ChangeReturnDateTimeLocation_Confirm", null);
        } else if (mRentalData.isDateSelected() && mRentalData.isTimeSelected()) {
            sendGATracking("Success_ChangeReturnDateTime_Confirm", null);
        } else if (mRentalData.isTimeSelected() && mRentalData.isLocationSelected()) {
            sendGATracking("Success_ChangeReturnTimeLocation_Confirm", null);
        } else if (mRentalData.isLocationSelected() && mRentalData.isDateSelected()) {
            sendGATracking("Success_ChangeReturnDateLocation_Confirm", null);
        } else if (mRentalData.isLocationSelected()) {
            sendGATracking("Success_ChangeReturnLocation_Confirm", null);
        } else if (mRentalData.isDateSelected()) {
            sendGATracking("Success_ChangeReturnDate_Confirm", null);
        } else if (mRentalData.isTimeSelected()) {
            sendGATracking("Success_ChangeReturnTime_Confirm", null);
        }
    }

    /**
     * Uses the same flag order as the other selectors; error code and message are added when
     * responseInfo is present.
     */
    private void checkGAFailureExtend(ResponseInfo responseInfo) {
        if (mRentalData.isLocationSelected() && mRentalData.isDateSelected() && mRentalData.isTimeSelected()) {
            sendGATracking("Fail_ChangeReturnDateTimeLocation_Confirm", responseInfo);
        } else if (mRentalData.isDateSelected() && mRentalData.isTimeSelected()) {
            sendGATracking("Fail_ChangeReturnDateTime_Confirm", responseInfo);
        } else if (mRentalData.isTimeSelected() && mRentalData.isLocationSelected()) {
            sendGATracking("Fail_ChangeReturnTimeLocation_Confirm", responseInfo);
        } else if (mRentalData.isLocationSelected() && mRentalData.isDateSelected()) {
            sendGATracking("Fail_ChangeReturnDateLocation_Confirm", responseInfo);
        } else if (mRentalData.isLocationSelected()) {
            sendGATracking("Fail_ChangeReturnLocation_Confirm", responseInfo);
        } else if (mRentalData.isDateSelected()) {
            sendGATracking("Fail_ChangeReturnDate_Confirm", responseInfo);
        } else if (mRentalData.isTimeSelected()) {
            sendGATracking("Fail_ChangeReturnTime_Confirm", responseInfo);
        }
    }

    /**
     * Joins the effective date-time as "<weekday>, <month> <day>, <full year>, <time>". It returns
     * null when no date-time is set or when parsing or joining throws.
     */
    private String getFormattedDateTime() {
        if (mRentalData != null) {
            String date;
            if (!TextUtils.isEmpty(mRentalData.getDetails().getChangedReturnDateTime())) {
                date = mRentalData.getDetails().getChangedReturnDateTime();
            } else {
                date = mRentalData.getDetails().getReturnDateTime();
            }

            if (!TextUtils.isEmpty(date)) {
                try {
                    CalenderUtils.CustomDate customDate = CalenderUtils.getYrMonthDateFormateString(date);
                    return customDate.getDayOfTheWeek().concat(", ")
                            .concat(customDate.getMonthString()
                                    .concat(" ")
                                    .concat(customDate.getDay())
                                    .concat(", ")
                                    .concat(customDate.getYearStringComplete())
                                    .concat(", ")
                                    .concat(customDate.getTime())
                            );
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Returns the name of the changed location if one is set, else the original return location's
     * name.
     */
    private String getFormattedLocation() {
        if (mRentalData == null) {
            return null;
        }
        LocationDetails locationDetails = mRentalData.getChangedReturnLocation() != null ? mRentalData.getChangedReturnLocation()
                : mRentalData.getReturnLocation();
        return locationDetails.getName();
    }

    /**
     * The price area is shown only when a currency code is present and hidden otherwise. The local
     * additionalCharge holds the formatted text and shadows the raw field, which onSuccessResponse
     * sets only after this call.
     */
    private void setEstimateData(RateTotals rateTotals) {
        if (rateTotals != null) {
            mRLBottomLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(rateTotals.getCurrencyCode())) {
                String additionalCharge = UIUtil.setPriceUnit(rateTotals.getCurrencyCode(), rateTotals.getAdditionalCharge());
                mTvAdditionalChargeValue.setText(!TextUtils.isEmpty(additionalCharge) ? additionalCharge : "");
                mTvNewEstimatedValue.setText(UIUtil.setPriceUnit(rateTotals.getCurrencyCode(), rateTotals.getTotalChargeAmount()));
                if (!TextUtils.isEmpty(additionalCharge)) {
                    // A formatted charge containing a minus sign is joined with the single-space
                    // string, so it reads "<confirm> -<price>"; any other charge gets " +", giving
                    // "<confirm> +<price>".
                    String plusSign = additionalCharge.contains("-") ?
                            mHomeActivity.getString(R.string.txt_single_space) : " +";
                    mBtnConfirm.setText(mHomeActivity.getString(R.string.btn_txt_confirm)
                            .concat(plusSign)
                            .concat(UIUtil.setPriceUnit(rateTotals.getCurrencyCode(), rateTotals.getAdditionalCharge()).trim()));
                } else {
                    mBtnConfirm.setText(mHomeActivity.getString(R.string.btn_txt_confirm));
                }
            } else {
                mRLBottomLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onErrorResponse(Object object) {
        if (object instanceof ResponseInfo) {
            ResponseInfo responseInfo = (ResponseInfo) object;
            if (!TextUtils.isEmpty(responseInfo.getServiceName()) &&
                    responseInfo.getServiceName().equalsIgnoreCase(RentalExtendService.class.getSimpleName())) {
                checkGAExtendConditions(responseInfo);
            } else {
                checkGAEstimateConditions(responseInfo);
            }
            String errorType = responseInfo.getErrorType();
            // A known errorType selects one of the action dialogs, and an unknown one selects the
            // generic dialog. When errorType is empty, the server message is shown instead.
            if (!TextUtils.isEmpty(errorType)) {
                if (errorType.equalsIgnoreCase("NAVIGATE_TO_RETURN_LOCATION")) {
                    // Display dialog offering directions to the return location
                    showModifyReturnError(1);
                } else if (errorType.equalsIgnoreCase("CALL_RENTAL_EXTENSION_ASSISTANCE")) {
                    // Display dialog with instructions for calling rental assistance
                    showModifyReturnError(2);
                } else if (errorType.equalsIgnoreCase("NAVIGATE_TO_NEAREST_LOCATION")) {
                    // Display dialog with Find Nearest Location button
                    showModifyReturnError(3);
                } else {
                    // Display generic error
                    showModifyReturnError(4);
                }
            } else {
                String errorString = responseInfo.getErrorMessage();
                // The message is passed through the host's getMessageWithCustomerCareNumber before
                // display; showExtendRentalError shows nothing if the result is empty.
                errorString = mHomeActivity.getMessageWithCustomerCareNumber(errorString);
                showExtendRentalError(errorString);
            }
        }
        mModifyRentalView.dismissProgress();
    }

    /**
     * Plain message dialog whose only button dismisses it.
     */
    private void showExtendRentalError(String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
            DialogData dialogData = new DialogData();
            dialogData.setMessage(errorMessage);
            dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
            dialogData.setPositiveClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.setCustomDialogData(dialogData);
            customAlertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
        }
    }

    /**
     * A positive additional charge uses the HTML success template filled with time, location and
     * formatted price. A zero, negative or null charge shows time and location separated by a
     * blank line. Double.parseDouble throws on a non-numeric charge string.
     */
    private void showRentalModifiedSuccess(String selectedTime, String selectedLocation, String additionalCharge, String currencyCode) {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData dialogData = new DialogData();
        dialogData.setGravity(true);
        dialogData.setTitle(mHomeActivity.getString(R.string.txt_title_modify_rental_success));
        if (additionalCharge != null && Double.parseDouble(additionalCharge) > 0) {
            dialogData.setMessage(UIUtil.fromHtml(mHomeActivity.getResources().getString(R.string.txt_msg_modify_rental_success,
                    selectedTime, selectedLocation, UIUtil.setPriceUnit(currencyCode, additionalCharge))));
        } else {
            dialogData.setMessage(selectedTime.concat("\n\n")
                    .concat(selectedLocation));
        }
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The OK button commits the change: the effective location becomes the return
                // location, the effective date-time becomes the return date-time, and the updated
                // rental is passed to the static RetrieveCurrentRentalsResponse.setRentalData.
                LocationDetails locationDetails = mRentalData.getChangedReturnLocation() != null ? mRentalData.getChangedReturnLocation() : mRentalData.getReturnLocation();
                mRentalData.setReturnLocation(locationDetails);
                RentalDetails rentalDetails = mRentalData.getDetails();
                rentalDetails.setReturnDateTime(!TextUtils.isEmpty(mRentalData.getDetails().getChangedReturnDateTime()) ?
                        mRentalData.getDetails().getChangedReturnDateTime() : mRentalData.getDetails().getReturnDateTime());
                mRentalData.setDetails(rentalDetails);
                RetrieveCurrentRentalsResponse.setRentalData(mRentalData);
                if (isTravelDisruption) {
                    // The flag is cleared before loading home, so this presenter requests the home
                    // screen at most once.
                    isTravelDisruption = false;
                    mModifyRentalView.loadHomeScreen();
                }
                // The rate-app dialog is offered before this fragment is popped off the back
                // stack.
                mHomeActivity.showRateAppDialog(mRentalData, true, true);
                mHomeActivity.getSupportFragmentManager().popBackStack();
                customAlertDialog.dismiss();
            }
        });
        customAlertDialog.setCustomDialogData(dialogData);
        customAlertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Codes 1 to 4 offer, in turn: directions to the original return location, a call to
     * assistance, the location search, or only a generic message. Every code gets a Close button
     * that just dismisses, and code 4 has no positive button.
     */
    private void showModifyReturnError(int errorconstantId) {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData dialogData = new DialogData();
        dialogData.setGravity(true);
        switch (errorconstantId) {
            case 1:
                dialogData.setMessage(mHomeActivity.getString(R.string.txt_err_msg_modify_rental_view_return_location,
                        mRentalData.getReturnLocation().getName()));
                dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_get_direction));
                dialogData.setPositiveClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LocationDetails returnLocationDetails = mRentalData.getReturnLocation();
                        loadNativeMap(returnLocationDetails.getAddress().getLatitude(),
                                returnLocationDetails.getAddress().getLongitude());
                        customAlertDialog.dismiss();
                    }
                });
                break;
            case 2:
                LocationDetails locationDetails = mRentalData.getReturnLocation();
                if (locationDetails != null) {
                    // The country code of the original return location chooses the number: AU and
                    // NZ each have their own, and CA shares the default. If the location or its
                    // country code is null, mPhoneNumber keeps whatever value it already held.
                    String country = locationDetails.getAddress().getCountryCode();
                    if (country != null) {
                        if ("AU".equalsIgnoreCase(country)) {
                            mPhoneNumber = "02 5550 0100";
                        } else if ("NZ".equalsIgnoreCase(country)) {
                            mPhoneNumber = "0800 555 010";
                        } else if ("CA".equalsIgnoreCase(country)) {
                            mPhoneNumber = "555-555-0199";
                        } else {
                            mPhoneNumber = "555-555-0199";
                        }
                    }
                }
                dialogData.setMessage(mHomeActivity.getString(R.string.txt_err_msg_modify_rental_call_avis, mPhoneNumber));
                dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_call));
                dialogData.setPositiveClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtil.openDialerScreen(mHomeActivity, mPhoneNumber);
                        customAlertDialog.dismiss();
                    }
                });
                break;
            case 3:
                dialogData.setMessage(mHomeActivity.getString(R.string.txt_err_msg_modify_rental_near_by));
                dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_find_avis_location));
                dialogData.setPositiveClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mModifyRentalView.loadLocationSearchScreen();
                        customAlertDialog.dismiss();
                    }
                });
                break;
            case 4:
                dialogData.setMessage(mHomeActivity.getString(R.string.txt_err_msg_modify_rental_generic));
                break;
        }
        dialogData.setNegativeBtnText(mHomeActivity.getString(R.string.txt_btn_close));
        dialogData.setNegativeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlertDialog.dismiss();
            }
        });
        customAlertDialog.setCustomDialogData(dialogData);
        customAlertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Launching is skipped when either coordinate is exactly 0.0. The coordinates are unboxed
     * through equals, so a null latitude or longitude throws.
     */
    private void loadNativeMap(Double latitude, Double longitude) {
        if (!latitude.equals(0.0) && !longitude.equals(0.0)) {
            String uri = "geo:" + latitude + "," + longitude;
            // The query part is URI-encoded because it contains a comma and parentheses; the plain
            // geo coordinates stay unencoded before the question mark.
            String encodedUri = uri + "?q=" + Uri.encode(latitude + "," + longitude + "(Avis)");
            Intent googleIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(encodedUri));
            mHomeActivity.startActivity(googleIntent);
        }
    }

    /**
     * Custom dimensions are keyed by index: 1 is the membership id, 40 the agreement number, 33
     * the pickup country code and 13 the pickup date formatted for analytics. Index 12 carries the
     * location name and 39 the raw charge, each added only when non-null. The agreement number is
     * also the event label, with a value of 1.
     */
    private void sendGATracking(String gaEvent, String fromValue, String charge) {
        String pnrNumber = mRentalData.getDetails().getRentalAgreementNumber();
        SparseArray<String> customDimensionsAndMetrics = new SparseArray<>();
        customDimensionsAndMetrics.put(1, AppUtil.getMembershipId());
        customDimensionsAndMetrics.put(40, pnrNumber);
        // The pickup country is added only when a pickup location exists.
        if (mRentalData.getPickupLocation() != null){
            customDimensionsAndMetrics.put(33, mRentalData.getPickupLocation().getAddress().getCountryCode());
        }
        if (mRentalData.getDetails() != null) {
            customDimensionsAndMetrics.put(13, CalenderUtils.
                    getGAFormattedDate(CalenderUtils.getDateFromString(mRentalData.getDetails().getPickupDateTime())));
        }
        if (fromValue != null) {
            customDimensionsAndMetrics.put(12, fromValue);
        }
        if (charge != null) {
            customDimensionsAndMetrics.put(39, charge);
        }

        GATracker.getInstance().trackEvent("Avis Now Events", gaEvent, pnrNumber, 1L, customDimensionsAndMetrics);
    }

    /**
     * Failure and confirm variant with the same base dimensions; when a ResponseInfo is given, its
     * error code goes under 29 as a string and its error message under 49.
     */
    private void sendGATracking(String gaEvent, ResponseInfo responseInfo) {
        String pnrNumber = mRentalData.getDetails().getRentalAgreementNumber();
        SparseArray<String> customDimensionsAndMetrics = new SparseArray<>();
        customDimensionsAndMetrics.put(1, AppUtil.getMembershipId());
        customDimensionsAndMetrics.put(40, pnrNumber);
        if (mRentalData.getPickupLocation() != null){
            customDimensionsAndMetrics.put(33, mRentalData.getPickupLocation().getAddress().getCountryCode());
        }
        if (mRentalData.getDetails() != null) {
            customDimensionsAndMetrics.put(13, CalenderUtils.
                    getGAFormattedDate(CalenderUtils.getDateFromString(mRentalData.getDetails().getPickupDateTime())));
        }
        if (responseInfo != null) {
            customDimensionsAndMetrics.put(29, String.valueOf(responseInfo.getErrorCode()));
            customDimensionsAndMetrics.put(49, responseInfo.getErrorMessage());
        }
        GATracker.getInstance().trackEvent("Avis Now Events", gaEvent, pnrNumber, 1L, customDimensionsAndMetrics);
    }
}
