/*
 * Lets the user choose pick-up and return times on two wheel pickers, using dates from the bundle
 * passed to onCreate and the shared ReservationData instance. onCreate fills the pick-up wheel
 * before the return wheel, because a same-day return list is built from the chosen pick-up time,
 * then starts a scroll animation on each. onItemSelected keeps the "@ " labels and
 * mPickUpTime/mReturnTime in step with the wheels, and rebuilds the return list whenever pick-up
 * changes on a same-day rental. onContinueClick checks the gap between the times, then writes them
 * into the bundle and ReservationData before handing off to the view.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldetec.main.models.TimePickerModel;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.main.views.widgets.CustomWheelPicker;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.views.interfaces.ITimePickerView;
import com.eldetec.main.views.models.ReservationData;
import com.budget.androidapp.R;

import java.util.Date;
import java.util.List;

public class TimePickerPresenter extends BaseFragmentPresenter implements CustomWheelPicker.OnItemSelectedListener {
    /**
     * Full list of time slots from the model; it is the fallback wheel data and the index
     * reference for the gap check in onContinueClick.
     */
    private final List<String> mTimeList;
    // Set while the initial scroll animation runs, so its selection callback restores the chosen position
    private boolean isAnimatingPickUpTime = false;
    private boolean isAnimatingReturnTime = false;
    private ITimePickerView mTimePickerView;
    private Bundle mBundle;
    private ReservationActivity mReservationActivity;
    private TimePickerModel mTimePickerModel;
    private ReservationData mReservationData;
    private Date pickUpdate;
    private Date returnDate;
    private CustomWheelPicker mWheelPickUpTime;
    private CustomWheelPicker mWheelReturnTime;
    /**
     * Recorded in setOrUpdateTime so the first selection callback after animateScroll can put each
     * wheel back where it was set.
     */
    private int selectedPickUpItemPosition = 0;
    private int selectedReturnItemPosition = 0;
    private TextView mTxtReturnTime;
    private TextView mTxtPickUpTime;
    private String mPickUpTime;
    private String mReturnTime;
    private boolean mIsFromConfirmationScreen;

    public TimePickerPresenter(ITimePickerView baseView) {
        super(baseView);
        mTimePickerView = baseView;
        mTimePickerModel = new TimePickerModel();
        mTimeList = mTimePickerModel.getTimeList();
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View mainView) {
        super.onCreate(baseActivity, savedInstanceState, mainView);
        mReservationActivity = (ReservationActivity) baseActivity;
        mBundle = savedInstanceState;
        ReservationData reservationData = ReservationData.getInstance();
        // Without a bundle the screen is treated as not opened from the confirmation screen.
        mIsFromConfirmationScreen = (mBundle != null && mBundle.getBoolean("from_confirm_screen"));
        pickUpdate = new Date();
        returnDate = new Date();
        // Without a bundle both dates stay at the current time.
        if (mBundle != null) {
            pickUpdate.setTime(mBundle.getLong("pickupDate"));
            returnDate.setTime(mBundle.getLong("returnDate"));
        }
        // If no ReservationData instance exists, no view is bound and no wheel is filled or
        // animated.
        if (reservationData != null) {
            mTimePickerModel.setPickUpDate(pickUpdate);
            mTimePickerModel.setReturnDate(returnDate);
            this.mReservationData = reservationData;
            initLayout(mainView);
            // Pick-up must come first: it sets mPickUpTime, which the return wheel's same-day list
            // is built from.
            initWheelLayout(mWheelPickUpTime, mTxtPickUpTime, true);
            initWheelLayout(mWheelReturnTime, mTxtReturnTime, false);
            // Flags are raised before animateScroll so the first callback from each wheel restores
            // the stored position instead of accepting the animated one.
            isAnimatingPickUpTime = true;
            isAnimatingReturnTime = true;
            mWheelPickUpTime.setVisibleItemCount(8);
            mWheelReturnTime.setVisibleItemCount(8);
            mWheelPickUpTime.animateScroll();
            mWheelReturnTime.animateScroll();
        }
    }

    private void initLayout(View view) {
        TextView txtViewPickUpDate = (TextView) findView(view, R.id.txt_view_pick_up_date);
        TextView txtViewReturnDate = (TextView) findView(view, R.id.tv_return_date);
        mTxtPickUpTime = (TextView) findView(view, R.id.txt_view_pick_up_time);
        mTxtReturnTime = (TextView) findView(view, R.id.txt_view_return_time);
        mWheelPickUpTime = (CustomWheelPicker) findView(view, R.id.wheel_view_pick_up_time);
        mWheelReturnTime = (CustomWheelPicker) findView(view, R.id.wheel_view_return_time);
        mWheelPickUpTime.setOnItemSelectedListener(this);
        mWheelReturnTime.setOnItemSelectedListener(this);
        findView(view, R.id.btn_time_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContinueClick();
            }
        });
        // Both dates are shown as weekday, month and day only; the times appear in the separate
        // labels.
        txtViewPickUpDate.setText(CalenderUtils.covertDateToString("EEE, MMM dd", pickUpdate));
        txtViewReturnDate.setText(CalenderUtils.covertDateToString("EEE, MMM dd", returnDate));
    }

    private void onContinueClick() {
        // Passes when both times are set and the return date differs, or when the return slot is
        // at least two entries after the pick-up slot in mTimeList; e.g. pick-up index 10 with
        // return 12 passes, with return 11 it does not.
        if (mReturnTime != null && mPickUpTime != null && !mTimePickerModel.isSameReturnDate() || mTimeList.indexOf(mReturnTime) >= mTimeList.indexOf(mPickUpTime) + 2) {
            // The labels carry a display prefix "@ " that is stripped before storing.
            String pickup = mTxtPickUpTime.getText().toString().replace("@ ", "");
            String returnTime = mTxtReturnTime.getText().toString().replace("@ ", "");
            if (mBundle == null) {
                mBundle = new Bundle();
            }
            mBundle.putString("pickupTime", pickup);
            mBundle.putString("returnTime", returnTime);
            mReservationData.setPickUpTime(mPickUpTime);
            mReservationData.setReturnTime(mReturnTime);
            // Each date is joined with its time converted to 24-hour form, and the combined string
            // is parsed back into a Date.
            mReservationData.setReturnDate(CalenderUtils.getDateFromString(CalenderUtils.getDateTimeString(returnDate, CalenderUtils.convertTo24HourFormat(mReturnTime))));
            mReservationData.setPickUpDate(CalenderUtils.getDateFromString(CalenderUtils.getDateTimeString(pickUpdate, CalenderUtils.convertTo24HourFormat(mPickUpTime))));
            mTimePickerView.onContinueClick(mBundle, mIsFromConfirmationScreen);
        }
    }

    private void initWheelLayout(CustomWheelPicker wheelView, TextView textView, boolean isPickUpTime) {
        setOrUpdateTime(wheelView, textView, isPickUpTime);
    }

    /**
     * Picks the wheel's list and initial position, lets a time already stored in ReservationData
     * override that choice, then records the label text, the chosen time and the wheel position.
     */
    private void setOrUpdateTime(CustomWheelPicker wheelView, TextView textView, boolean isPickUpTime) {
        String timeText;
        if (isPickUpTime) {
            // For a pick-up today the list comes from updateList on the present time with offset
            // 0; on other days the full list is used.
            if (mTimePickerModel.isTodaySelected(mTimePickerModel.getPickUpDate())) {
                timeText = setConditionalTimeData(wheelView, mTimePickerModel.updateList(mTimePickerModel.getPresentTimeString(), 0), true);
            } else {
                timeText = setDefaultTimeData(wheelView, true);
            }
            // A time kept in ReservationData, for instance when coming back to this screen,
            // replaces the default selection.
            if (mReservationData.getPickUpTime() != null) {
                timeText = setTimeFromReservationData(wheelView, true);
            }
            textView.setText("@ ".concat(timeText));
            mPickUpTime = timeText;
            selectedPickUpItemPosition = wheelView.getSelectedItemPosition();
            return;
        }
        // A same-day return list is built by updateList from the pick-up time with offset 2.
        if (mTimePickerModel.isSameReturnDate()) {
            timeText = setConditionalTimeData(wheelView, mTimePickerModel.updateList(mPickUpTime, 2), false);
        } else {
            timeText = setDefaultTimeData(wheelView, false);
        }
        if (mReservationData.getReturnTime() != null) {
            timeText = setTimeFromReservationData(wheelView, false);
        }
        textView.setText("@ ".concat(timeText));
        mReturnTime = timeText;
        selectedReturnItemPosition = wheelView.getSelectedItemPosition();
    }

    @Override
    public void onItemSelected(CustomWheelPicker wheelView, Object data, int position) {
        switch (wheelView.getId()) {
            case R.id.wheel_view_pick_up_time:
                // Swallows the first callback caused by the initial animation and clears the flag
                // so later scrolls are taken as user choices.
                if (isAnimatingPickUpTime) {
                    mWheelPickUpTime.setSelectedItemPosition(selectedPickUpItemPosition);
                    isAnimatingPickUpTime = false;
                    return;
                }
                mPickUpTime = String.valueOf(data);
                mTxtPickUpTime.setText("@ ".concat(String.valueOf(data)));
                // On a same-day rental every pick-up change rebuilds the return wheel, which
                // setConditionalTimeData resets to its first entry, so the return label and time
                // are replaced too.
                if (mTimePickerModel.isSameReturnDate()) {
                    List<String> mList = mTimePickerModel.updateList(String.valueOf(data), 2);
                    String text = setConditionalTimeData(mWheelReturnTime, mList, false);
                    mTxtReturnTime.setText("@ ".concat(text));
                    mReturnTime = text;
                    return;
                }
                return;
            case R.id.wheel_view_return_time:
                // Same one-time restore as for the pick-up wheel.
                if (isAnimatingReturnTime) {
                    mWheelReturnTime.setSelectedItemPosition(selectedReturnItemPosition);
                    isAnimatingReturnTime = false;
                    return;
                }
                mReturnTime = String.valueOf(data);
                mTxtReturnTime.setText("@ ".concat(String.valueOf(data)));
                return;
            default:
                return;
        }
    }

    /**
     * Returns null for a null or empty list and leaves the wheel untouched; otherwise the pick-up
     * position comes from the model, while the return wheel always starts at position 0.
     */
    private String setConditionalTimeData(CustomWheelPicker wheelView, List<String> data, boolean isPickUp) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        wheelView.setData(data);
        wheelView.setSelectedItemPosition(isPickUp ? mTimePickerModel.getSelectedItemPosition(true, data) : 0);
        return data.get(wheelView.getSelectedItemPosition());
    }

    /**
     * Always shows the full time list; the model decides the starting position for pick-up or
     * return.
     */
    private String setDefaultTimeData(CustomWheelPicker wheelView, boolean isPickUp) {
        List<String> timeData = mTimeList;
        wheelView.setData(timeData);
        wheelView.setSelectedItemPosition(mTimePickerModel.getSelectedItemPosition(isPickUp, timeData));
        return timeData.get(wheelView.getSelectedItemPosition());
    }

    /**
     * The stored time is lowercased before lookup, so it must match an entry of the wheel's
     * current data in that form.
     */
    private String setTimeFromReservationData(CustomWheelPicker wheelView, boolean isPickUp) {
        if (isPickUp) {
            wheelView.setSelectedItemPosition(wheelView.getData().indexOf(mReservationData.getPickUpTime().toLowerCase()));
        } else {
            wheelView.setSelectedItemPosition(wheelView.getData().indexOf(mReservationData.getReturnTime().toLowerCase()));
        }
        return wheelView.getData().get(wheelView.getSelectedItemPosition()).toString();
    }

    /**
     * Runs on every resume, so the title and progress step 3 are restored after returning from
     * later steps.
     */
    @Override
    public void onResume() {
        mReservationActivity.setToolbarTitle(mReservationActivity.getResources().getString(R.string.title_time_picker_android));
        mReservationActivity.setReservationProgress(3);
    }
}
