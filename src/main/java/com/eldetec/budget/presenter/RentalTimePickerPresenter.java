package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.main.models.TimePickerModel;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.views.interfaces.ITimePickerView;
import com.eldetec.main.views.widgets.CustomWheelPicker;
import com.budget.androidapp.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Lets the user pick a new return time for an active rental on one wheel. The rental's return day
 * stays as it is; on that day only times from the next half hour on are offered when it is today.
 * The chosen time goes back to the modify-rental screen as "HH:mm:ss" under
 * "changedRentalReturnTime".
 */
public class RentalTimePickerPresenter extends BaseFragmentPresenter implements CustomWheelPicker.OnItemSelectedListener {
    private ITimePickerView mTimePickerView;
    private HomeActivity mHomeActivity;
    private TimePickerModel mTimePickerModel;
    private CustomWheelPicker mWheelReturnTime;
    private TextView mTxtReturnTime;
    private String mReturnTime;

    public RentalTimePickerPresenter(ITimePickerView timePickerView) {
        super(timePickerView);
        mTimePickerView = timePickerView;
        mTimePickerModel = new TimePickerModel();
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View view) {
        super.onCreate(activity, savedInstanceState, view);
        mHomeActivity = (HomeActivity) activity;
        // A time chosen earlier in this modification wins over the rental's own return time.
        Date returnDate = null;
        if (savedInstanceState != null) {
            String returnDateTime = savedInstanceState.getString("changedRentalReturnTime");
            if (TextUtils.isEmpty(returnDateTime)) {
                returnDateTime = savedInstanceState.getString("rentalReturnTime");
            }
            returnDate = CalenderUtils.getDateFromString(returnDateTime);
        }
        if (returnDate == null) {
            returnDate = new Date();
        }
        mTimePickerModel.setReturnDate(returnDate);
        initLayout(view, returnDate);
    }

    private void initLayout(View view, Date returnDate) {
        TextView txtReturnDate = findView(view, R.id.tv_return_date);
        mTxtReturnTime = findView(view, R.id.txt_view_return_time);
        mWheelReturnTime = findView(view, R.id.wheel_view_return_time);
        mWheelReturnTime.setOnItemSelectedListener(this);
        findView(view, R.id.btn_time_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinueClick();
            }
        });
        txtReturnDate.setText(CalenderUtils.covertDateToString("EEE, MMM dd", returnDate));

        List<String> timeList = mTimePickerModel.isTodaySelected(returnDate)
                ? mTimePickerModel.updateList(mTimePickerModel.getPresentTimeString(), 0) : mTimePickerModel.getTimeList();
        mWheelReturnTime.setData(timeList);
        // The list holds every half hour, so the current return time is found by its slot; a time
        // no longer offered today starts the wheel at the earliest time left.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(returnDate);
        String currentTime = mTimePickerModel.getTimeList().get(calendar.get(Calendar.HOUR_OF_DAY) * 2
                + (calendar.get(Calendar.MINUTE) >= 30 ? 1 : 0));
        mWheelReturnTime.setSelectedItemPosition(Math.max(timeList.indexOf(currentTime), 0));
        setReturnTime(timeList.get(mWheelReturnTime.getSelectedItemPosition()));
    }

    private void setReturnTime(String time) {
        mReturnTime = time;
        mTxtReturnTime.setText("@ ".concat(time));
    }

    @Override
    public void onItemSelected(CustomWheelPicker wheelView, Object data, int position) {
        setReturnTime(String.valueOf(data));
    }

    private void onContinueClick() {
        Bundle bundle = new Bundle();
        bundle.putString("changedRentalReturnTime", CalenderUtils.convertTo24HourFormat(mReturnTime));
        mTimePickerView.onContinueClick(bundle, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.title_modify_return_details));
    }
}
