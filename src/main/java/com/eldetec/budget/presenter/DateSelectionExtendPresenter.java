/*
 * Lets the user pick a later return date for an ongoing rental on a single-selection calendar.
 * onCreate restores the pick-up date, the return date and any earlier choice from the saved-state
 * bundle, then builds the layout and the calendar, whose selectable range runs from today to a
 * bound derived from the return date. Each tap goes to onDateSelected, which clears and redraws
 * the decorators: setRentalCompletedDates greys days from a rental start on or before today, and a
 * red range is drawn through the current or chosen end. Only a date after the current return date
 * sets mUserSelectedDate and reveals Continue, which hands that Date to the view in a bundle.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.main.models.DateSelectionModel;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.views.interfaces.IDateSelectionView;
import com.budget.androidapp.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.Date;

public class DateSelectionExtendPresenter extends BaseFragmentPresenter implements View.OnClickListener, OnDateSelectedListener {
    private TextView mTVReturnHeader, mTVReturnDate, mTVPickupHeader, mTVPickUpDate;
    private Button mBtnContinue;
    private MaterialCalendarView mCalendarWidget;
    private IDateSelectionView iDateSelectionView;
    private HomeActivity mHomeActivity;
    /**
     * CalendarDay values for the rental start, the rental end and today, set together by
     * setRentalDates, plus a selection restored from saved state.
     */
    private CalendarDay mRentalStartDate, mRentalEndDate, mTodaysDate, mCurrentSelectedDate;
    /**
     * The new return date to pass on; it is set only when a date after the current end is chosen
     * or restored.
     */
    private Date mUserSelectedDate;
    private DateSelectionModel mDateSelectionModel;

    public DateSelectionExtendPresenter(IDateSelectionView iDateSelectionView) {
        super(iDateSelectionView);
        this.iDateSelectionView = iDateSelectionView;
        mDateSelectionModel = new DateSelectionModel();
    }

    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View view) {
        super.onCreate(activity, savedInstanceState, view);
        mHomeActivity = (HomeActivity) activity;
        // The rental dates come only from this bundle, and initiateCalendarWidget reads
        // mRentalEndDate directly, so the bundle has to hold parseable pick-up and return dates.
        if (savedInstanceState != null) {
            setRentalDates(savedInstanceState.getString("rentalPickUpDate"),
                    savedInstanceState.getString("rentalReturnDate"));
            // A restored choice lets setAvailableRentalDays reopen with that date already shown
            // and Continue visible.
            if (!TextUtils.isEmpty(savedInstanceState.getString("rentalReturnSelectedDate"))) {
                mCurrentSelectedDate = mDateSelectionModel.convertDateToCalendarDay(CalenderUtils
                        .getDateFromString(savedInstanceState.getString("rentalReturnSelectedDate")));
            }
        }
        // The layout is built first because initiateCalendarWidget writes into the text views that
        // it finds.
        initializeLayout(view);
        initiateCalendarWidget();

    }

    @Override
    public void onResume() {
        // The toolbar title is set again each time the fragment resumes.
        mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.txt_select_new_return_date));
    }

    private void initializeLayout(View parentView) {
        mBtnContinue = (Button) findView(parentView, R.id.btn_continue);
        mCalendarWidget = (MaterialCalendarView) findView(parentView, R.id.calendarView);
        mTVPickUpDate = (TextView) findView(parentView, R.id.tv_pick_up_date);
        mTVPickupHeader = (TextView) findView(parentView, R.id.pick_up_header);
        mTVReturnHeader = (TextView) findView(parentView, R.id.return_header);
        mTVReturnDate = (TextView) findView(parentView, R.id.tv_return_date);

        mBtnContinue.setOnClickListener(this);
        mCalendarWidget.setOnDateChangedListener(this);
        setInitialData();
    }

    private void setInitialData() {
        mTVPickupHeader.setText(mHomeActivity.getResources().getString(R.string.txt_current_drop_off_date));
        mTVReturnHeader.setText(mHomeActivity.getResources().getString(R.string.txt_new_return_date));

        mCalendarWidget.setLeftArrowMask(ContextCompat.getDrawable(mHomeActivity, R.drawable.ic_select_date_left));
        mCalendarWidget.setRightArrowMask(ContextCompat.getDrawable(mHomeActivity, R.drawable.ic_select_date_right));
        mCalendarWidget.setWeekDayLabels(mHomeActivity.getResources().getStringArray(R.array.days_of_week));
        mCalendarWidget.setShowOtherDates(MaterialCalendarView.SHOW_OTHER_MONTHS);
        mCalendarWidget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        // Continue stays hidden until a date after the current end is chosen.
        mBtnContinue.setVisibility(View.GONE);
    }

    private void initiateCalendarWidget() {
        // Earlier decorators and the selection are cleared before the range limits and the new
        // decorators are applied.
        mCalendarWidget.removeDecorators();
        mCalendarWidget.clearSelection();
        mCalendarWidget.refreshDrawableState();
        mCalendarWidget.setTitleMonths(mHomeActivity.getResources().getStringArray(R.array.month_names));
        // The pick-up slot shows the current return date, which setInitialData labels as the
        // current drop-off date.
        mTVPickUpDate.setText(mDateSelectionModel.dateString(mRentalEndDate.getDate(),
                ContextCompat.getColor(mHomeActivity, R.color.color_dark_gray)));

        // Dates before today cannot be chosen; the maximum is computed from the rental end date by
        // CalenderUtils.addThirtyDaysToDate.
        mCalendarWidget.state().edit().setMinimumDate(mTodaysDate)
                .commit();
        mTVReturnDate.setText(mDateSelectionModel.getColoredText(mHomeActivity.getResources()
                .getString(R.string.txt_select_below), ContextCompat.getColor(mHomeActivity, R.color.text_color_primary)));
        mCalendarWidget.state().edit().setMaximumDate(CalenderUtils.addThirtyDaysToDate(mRentalEndDate))
                .commit();
        setInitialDecorator();
    }


    private void onContinueClick() {
        // Nothing happens until a later date has been chosen; the Date is passed under the key
        // changedRentalReturnDate.
        if (mUserSelectedDate != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("changedRentalReturnDate", mUserSelectedDate);
            iDateSelectionView.onContinueClick(bundle);
        }
    }

    private void setRentalDates(String rentalPickupDate, String rentalReturnDate) {
        Date pickUpDate = CalenderUtils.getDateFromString(rentalPickupDate);
        Date returnDate = CalenderUtils.getDateFromString(rentalReturnDate);
        // If either string fails to parse, none of the three dates is set, and setInitialDecorator
        // then draws nothing.
        if (pickUpDate != null && returnDate != null) {
            mRentalStartDate = mDateSelectionModel.convertDateToCalendarDay(pickUpDate);
            mTodaysDate = mDateSelectionModel.convertDateToCalendarDay(mDateSelectionModel.getTodayDate().getDate());
            mRentalEndDate = mDateSelectionModel.convertDateToCalendarDay(returnDate);
        }
    }

    private void setInitialDecorator() {
        if (mRentalStartDate != null && mTodaysDate != null && mRentalEndDate != null) {
            // The calendar opens on the month of the rental start, with today selected.
            mCalendarWidget.setCurrentDate(mRentalStartDate);
            mCalendarWidget.setSelectedDate(mTodaysDate);
            setRentalCompletedDates();
            setAvailableRentalDays();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_continue) {
            onContinueClick();
        }
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Example: if the rental ends on day D, tapping D+2 shows that date, reveals Continue and
        // stores it; tapping D itself restores the select prompt, hides Continue and clears the
        // stored date. In both cases the red decorator is redrawn with today's date passed where
        // the other branch passes the rental end.
        if (date.isAfter(mRentalEndDate) || date.equals(mRentalEndDate)) {
            setRentalCompletedDates();
            mCalendarWidget.setSelectedDate(date);
            mTVReturnDate.setText(date.isAfter(mRentalEndDate) ? mDateSelectionModel.dateString(date.getDate(),
                    ContextCompat.getColor(mHomeActivity, R.color.text_color_primary)) : mDateSelectionModel.getColoredText(mHomeActivity
                    .getResources().getString(R.string.txt_select_below), ContextCompat.getColor(mHomeActivity, R.color.text_color_primary)));
            mBtnContinue.setVisibility(date.isAfter(mRentalEndDate) ? View.VISIBLE : View.GONE);
            mDateSelectionModel.extendRentalDateDecoratorRed(mCalendarWidget, mTodaysDate, mHomeActivity, mRentalStartDate);
            mUserSelectedDate = date.isAfter(mRentalEndDate) ? date.getDate() : null;
        } else {
            // For a date before the current end, today is selected again, the prompt returns and
            // the red range to the original end is redrawn.
            if (date.isBefore(mRentalEndDate)) {
                setRentalCompletedDates();
                mCalendarWidget.setSelectedDate(mTodaysDate);
                mTVReturnDate.setText(mDateSelectionModel.getColoredText(mHomeActivity.getResources()
                        .getString(R.string.txt_select_below), ContextCompat.getColor(mHomeActivity, R.color.text_color_primary)));
                mDateSelectionModel.extendRentalDateDecoratorRed(mCalendarWidget, mRentalEndDate, mHomeActivity, mRentalStartDate);
            }
            mBtnContinue.setVisibility(View.GONE);
        }
    }

    private void setRentalCompletedDates() {
        // All decorators are removed first, so callers must redraw the red range afterwards. A
        // start before today greys the days from the start, a start on today gets one grey start
        // marker, and a future start gets no grey at all.
        mCalendarWidget.removeDecorators();
        if (mRentalStartDate.isBefore(mTodaysDate)) {
            mDateSelectionModel.extendRentalDateDecoratorGrey(mCalendarWidget, mRentalStartDate, mHomeActivity);
        } else if (mRentalStartDate.equals(mTodaysDate)) {
            mDateSelectionModel.singleDayDecorator(mCalendarWidget, mHomeActivity, 4,
                    R.drawable.calendar_selection_start_grey);
        }
    }

    private void setAvailableRentalDays() {
        // With no restored choice, or one equal to the current end, the red range ends at the
        // rental end, an end on today gets one red end marker instead, and Continue stays hidden.
        // A restored later choice is redrawn, shown and made ready for Continue.
        if (mCurrentSelectedDate == null || mCurrentSelectedDate.equals(mRentalEndDate)) {
            if (mRentalEndDate.isAfter(mTodaysDate)) {
                mDateSelectionModel.extendRentalDateDecoratorRed(mCalendarWidget, mRentalEndDate, mHomeActivity, mRentalStartDate);
            } else if (mRentalEndDate.equals(mTodaysDate)) {
                mDateSelectionModel.singleDayDecorator(mCalendarWidget, mHomeActivity, 4,
                        R.drawable.calendar_selection_end_red);
            }
            mBtnContinue.setVisibility(View.GONE);
        } else {
            if (mCurrentSelectedDate.isAfter(mTodaysDate)) {
                mDateSelectionModel.extendRentalDateDecoratorRed(mCalendarWidget, mCurrentSelectedDate, mHomeActivity, mRentalStartDate);
            } else if (mCurrentSelectedDate.equals(mTodaysDate)) {
                mDateSelectionModel.singleDayDecorator(mCalendarWidget, mHomeActivity, 4,
                        R.drawable.calendar_selection_end_red);
            }
            mUserSelectedDate = mCurrentSelectedDate.getDate();
            mTVReturnDate.setText(mDateSelectionModel.dateString(mCurrentSelectedDate.getDate(),
                    ContextCompat.getColor(mHomeActivity, R.color.text_color_primary)));
            mBtnContinue.setVisibility(View.VISIBLE);
        }
    }
}
