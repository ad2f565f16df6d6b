/*
 * Drives a two-tap pickup-and-return date picker on a MaterialCalendarView inside the reservation
 * flow. onCreate must run first: it binds the views, registers this presenter as the click and
 * date listener, and resets the calendar. onResume then restores any dates already held in the
 * shared ReservationData and may show a one-time hint popup. Each calendar tap is routed by the
 * parity of clickCount to clickOne (pickup) or clickTwo (return), which redraw decorators, update
 * the two date labels and store the chosen days in DateSelectionModel. Continue copies those days
 * into ReservationData and the fragment bundle and hands the bundle to the view.
 */
package com.eldetec.budget.presenter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.DateSelectionModel;
import com.eldetec.main.views.interfaces.IDateSelectionView;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.PopupWindowBuilder;
import com.budget.androidapp.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

public class DateSelectionPresenter extends BaseFragmentPresenter implements View.OnClickListener, OnDateSelectedListener {

    private IDateSelectionView iDateSelectionView;
    private Button mBtnContinue;
    private MaterialCalendarView mCalendarWidget;
    private LinearLayout mLLReturnDateLayout;
    private TextView mTVPickUpDate;
    private TextView mTVReturnDate;
    private View mViewOnCalendar;
    private ReservationActivity mReservationActivity;
    private DateSelectionModel mDateSelectionModel;
    private ReservationData mReservationData;
    /**
     * The bundle given to onCreate; onContinueClick writes the chosen dates into this same object,
     * and onResume reads the change_return_loc flag from it.
     */
    private Bundle mBundle;
    /**
     * Tap router: an odd value sends the next calendar tap to clickOne as a pickup day, and an
     * even value sends it to clickTwo as a return day.
     */
    private int clickCount;
    /**
     * Pickup day of the range being built; clickTwo compares each return tap against it, so it
     * must be set before a tap finds clickCount even.
     */
    private CalendarDay firstSelectedDate;

    public DateSelectionPresenter(IDateSelectionView iDateSelectionView) {
        super(iDateSelectionView);
        this.iDateSelectionView = iDateSelectionView;
        mDateSelectionModel = new DateSelectionModel();
        // Starting at 1 makes the first tap a pickup selection.
        clickCount = 1;
    }

    /**
     * this is a lifecycle method
     *
     * @param activity this is a reference of BaseActivity
     * @param bundle   this is a reference of Bundle
     * @param mView    this is the root view of the fragment
     */
    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View mView) {
        super.onCreate(activity, bundle, mView);
        // The cast means this presenter only works inside a ReservationActivity, which supplies
        // resources, colors, fonts and the toolbar.
        mReservationActivity = (ReservationActivity) activity;
        mBundle = bundle;
        // Views must be bound before clearDates, which touches the calendar, the labels and the
        // continue button.
        initializeLayout(mView);
        mReservationData = ReservationData.getInstance();
        clearDates();
    }

    /**
     * This method will Clear Return Date Only
     */
    private void clearReturnDate() {
        // Selecting the pickup day again gives clickOne the non-null selection it requires, so the
        // pickup stays, the return label is cleared and clickCount becomes 2. Without a pickup
        // nothing happens and the caller's clickCount of 1 stands.
        if (mCalendarWidget != null && firstSelectedDate != null) {
            mCalendarWidget.setSelectedDate(firstSelectedDate);
            clickOne(mCalendarWidget, firstSelectedDate);
        }
    }

    /**
     * This method will Set calendar attributes
     */
    @Override
    public void onResume() {
        mReservationActivity.setToolbarTitle(mReservationActivity.getResources().getString(R.string.title_select_pickup_and_return_date));
        mReservationActivity.setReservationProgress(2);
        mReservationActivity.setDarkToolbar();
        // Restores a range chosen earlier. The return day is selected so that clickTwo's selection
        // check passes, and firstSelectedDate gets the pickup day. clickTwo then redraws the
        // range, fills both labels and raises clickCount from 2 to 3, so the next tap starts a
        // fresh pickup.
        if (mReservationData != null && mReservationData.getReturnDate() != null && mReservationData.getPickUpDate() != null) {
            clearDates();
            clickCount = 2;
            mCalendarWidget.setCurrentDate(mReservationData.getPickUpDate());
            mCalendarWidget.setSelectedDate(mReservationData.getReturnDate());
            firstSelectedDate = CalendarDay.from(mReservationData.getPickUpDate());
            clickTwo(mCalendarWidget, CalendarDay.from(mReservationData.getReturnDate()));
        }

        // When the screen is reopened to change only the return date, clickCount is forced back to
        // 2 after the restore, so the next tap replaces the return day and keeps the pickup.
        if (mBundle != null && mBundle.getBoolean("change_return_loc")) {
            clickCount = 2;
        }
        showPopupMessage();
    }


    private void showPopupMessage() {
        boolean isCalendarPopupShown;
        // The flag defaults to true and is set to false before the popup is posted, so the hint
        // appears only on the first resume while that preference is kept.
        isCalendarPopupShown = PreferenceManager.getBoolean("CALENDAR_POPUP_SHOWN", true);
        if (isCalendarPopupShown) {
            PreferenceManager.putBoolean("CALENDAR_POPUP_SHOWN", false);
            // The half-second delay gives the fragment time to lay out before the popup is
            // anchored to mViewOnCalendar; runOnUiThread keeps the popup work on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mReservationActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String title = mReservationActivity.getString(R.string.txt_choose_pickup_date_title);
                            String message = mReservationActivity.getString(R.string.txt_choose_pickup_date_message);
                            String buttonTitle = mReservationActivity.getString(R.string.txt_got_it);
                            new PopupWindowBuilder(mReservationActivity)
                                    .setTitleText(title).setMessageText(message).setButtonText(buttonTitle)
                                    .setAnimationStyle(R.style.PopupAnimationTop).build()
                                    .show(mViewOnCalendar);
                        }
                    });
                }
            }, 500L);
        }

    }

    /**
     * This method will Initialize all view and set calendar attributes
     *
     * @param view this is a reference of View
     */
    private void initializeLayout(View view) {

        mBtnContinue = findView(view, R.id.btn_continue);
        mCalendarWidget = findView(view, R.id.calendarView);
        mViewOnCalendar = findView(view, R.id.view_not_visible);
        LinearLayout llPickUpDateLayout = findView(view, R.id.ll_pickup_date_layout);
        mLLReturnDateLayout = findView(view, R.id.ll_return_date_layout);
        mTVPickUpDate = findView(view, R.id.txt_view_pick_up_date);
        mTVReturnDate = findView(view, R.id.tv_return_date);
        TextView tvPickUpTitle = findView(view, R.id.pick_up_header);
        TextView tvReturnTitle = findView(view, R.id.return_header);

        tvPickUpTitle.setText(mReservationActivity.getResources().getString(R.string.txt_pick_up_date));
        tvReturnTitle.setText(mReservationActivity.getResources().getString(R.string.txt_return_date));

        mBtnContinue.setOnClickListener(this);
        llPickUpDateLayout.setOnClickListener(this);
        mLLReturnDateLayout.setOnClickListener(this);
        // Calendar taps arrive in onDateSelected; the two date rows and the continue button arrive
        // in onClick.
        mCalendarWidget.setOnDateChangedListener(this);

        mCalendarWidget.setLeftArrowMask(mReservationActivity.getDrawable(R.drawable.ic_icon_down_calendar_arrow));
        mCalendarWidget.setRightArrowMask(mReservationActivity.getDrawable(R.drawable.ic_icon_up_calendar_arrow));
        mCalendarWidget.setArrowColor(mReservationActivity.getColor(R.color.colorPrimary));


    }


    /**
     * This method will Clear All Calendar attributes
     */
    private void clearDates() {
        // Puts the calendar back to an empty single-selection state, with the continue button
        // disabled and both labels hidden and blank.
        enableCtnBtn(false);
        mCalendarWidget.setSelectionColor(mReservationActivity.getColor(R.color.colorPrimaryDark));
        mCalendarWidget.setWeekDayLabels(mReservationActivity.getResources().getStringArray(R.array.days_of_week));
        mCalendarWidget.setShowOtherDates(2);
        mCalendarWidget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        mCalendarWidget.removeDecorators();
        mCalendarWidget.clearSelection();
        mCalendarWidget.refreshDrawableState();
        Typeface boldTypeface = Typeface.createFromAsset(mReservationActivity.getAssets(), "fonts/NunitoSans_Bold.ttf");
        Typeface semiBoldTypeface = Typeface.createFromAsset(mReservationActivity.getAssets(), "fonts/NunitoSans_SemiBold.ttf");
        mCalendarWidget.setWeekDayTextAppearance(R.style.Text_X_Small_Blue);
        mCalendarWidget.setTitleMonths(mReservationActivity.getResources().getStringArray(R.array.month_names));
        // The selectable range comes from DateSelectionModel; the minimum and maximum edits are
        // committed separately.
        mCalendarWidget.state().edit().setMinimumDate(mDateSelectionModel.getMinDate()).commit();
        mCalendarWidget.state().edit().setMaximumDate(mDateSelectionModel.getMaxDate()).commit();

        // removeDecorators above dropped the today marker, so it is added again here.
        mDateSelectionModel.setTodayDateDecorator(mCalendarWidget, mReservationActivity, 4, R.drawable.ic_icon_gray_circle);
        mTVPickUpDate.setVisibility(View.GONE);
        mTVReturnDate.setVisibility(View.GONE);
        mTVPickUpDate.setText("");
        mTVReturnDate.setText("");
    }

    /**
     * This method will Set Data Into The Model Class
     */
    private void onContinueClick() {
        // Does nothing until clickTwo has stored both days, or when there is no ReservationData or
        // bundle.
        if (mDateSelectionModel.getPickUpDate() != null && mDateSelectionModel.getReturnDate() != null) {
            if (mReservationData != null && mBundle != null) {
                mReservationData.setReturnDate(mDateSelectionModel.getReturnDate());
                mReservationData.setPickUpDate(mDateSelectionModel.getPickUpDate());
                // Dates go into the bundle as epoch milliseconds under pickupDate and returnDate.
                mBundle.putLong("pickupDate", mDateSelectionModel.getPickUpDate().getTime());
                mBundle.putLong("returnDate", mDateSelectionModel.getReturnDate().getTime());
                iDateSelectionView.onContinueClick(mBundle);
            }
        }
    }

    /**
     * This method will Set Pick Up Date
     */
    private void clickOne(MaterialCalendarView widget, CalendarDay date) {
        // Runs only with a live selection. It records date as the pickup and draws it as a single
        // highlighted day, and it shows only the pickup label. It then sets clickCount to 2 and
        // keeps the continue button and return row disabled until a return day is picked.
        if (widget.getSelectedDate() != null) {
            widget.clearSelection();
            widget.removeDecorators();
            widget.setSelectedDate(date);
            firstSelectedDate = date;
            setTodaysDateSelector(firstSelectedDate, widget);
            mDateSelectionModel.singleDayDecorator(widget, mReservationActivity, 4,
                    R.drawable.calendar_single_day_selection_red);
            mTVPickUpDate.setVisibility(View.VISIBLE);
            mTVReturnDate.setVisibility(View.GONE);
            mTVPickUpDate.setText(mDateSelectionModel.dateString(widget.getSelectedDate().getDate(),
                    ContextCompat.getColor(mReservationActivity, R.color.color_white)));
            mTVReturnDate.setText("");
            clickCount = 2;
            enableCtnBtn(false);
            mLLReturnDateLayout.setEnabled(false);
            // The highlight now comes from decorators, so the widget selection is cleared and the
            // next tap is reported as a fresh selection.
            widget.clearSelection();
        }
    }

    /**
     * This method will Set Return Date
     */
    private void clickTwo(MaterialCalendarView widget, CalendarDay date) {
        if (widget.getSelectedDate() != null) {
            // A day before the pickup becomes the new pickup: labels and decorators are redrawn
            // for it, and the method returns without changing clickCount, so the following tap is
            // still read as the return. For example, a pickup on the 10th followed by a tap on the
            // 5th moves the pickup to the 5th; a tap on the 12th then gives the range from the 5th
            // to the 12th.
            if (date.isBefore(firstSelectedDate)) {
                widget.removeDecorators();
                widget.clearSelection();
                setTodaysDateSelector(date, widget);
                widget.setSelectedDate(date.getDate());
                firstSelectedDate = date;
                enableCtnBtn(false);
                mLLReturnDateLayout.setEnabled(false);
                mTVPickUpDate.setText(mDateSelectionModel.dateString(firstSelectedDate.getDate(),
                        ContextCompat.getColor(mReservationActivity, R.color.color_white)));
                return;
            } else if (date.isAfter(firstSelectedDate)) {
                widget.removeDecorators();
                setTodaysDateSelector(date, widget);
                mDateSelectionModel.multipleDaysDecorator(widget, firstSelectedDate, mReservationActivity);
            } else if (date.equals(firstSelectedDate)) {
                widget.removeDecorators();
                setTodaysDateSelector(date, widget);
                mDateSelectionModel.singleDayDecorator(widget, mReservationActivity, 4,
                        R.drawable.calendar_single_day_selection_red);
            }

            // Raising the count to an odd value means the next tap starts a new pickup; the range
            // is stored in the model for onContinueClick.
            clickCount++;
            mLLReturnDateLayout.setEnabled(true);
            enableCtnBtn(true);
            mTVPickUpDate.setVisibility(View.VISIBLE);
            mTVReturnDate.setVisibility(View.VISIBLE);
            mTVPickUpDate.setText(mDateSelectionModel.dateString(firstSelectedDate.getDate(),
                    ContextCompat.getColor(mReservationActivity, R.color.color_white)));
            mTVReturnDate.setText(mDateSelectionModel.dateString(widget.getSelectedDate().getDate(),
                    ContextCompat.getColor(mReservationActivity, R.color.color_white)));
            mDateSelectionModel.setPickUpDate(firstSelectedDate.getDate());
            mDateSelectionModel.setReturnDate(date.getDate());
            widget.clearSelection();
        }
    }

    /**
     * This method will handle click event
     *
     * @param view this is a reference of View
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue:
                onContinueClick();
                break;
            case R.id.ll_pickup_date_layout:
                // Tapping the pickup row discards both days and starts over, with the next tap
                // read as a pickup.
                clickCount = 1;
                firstSelectedDate = null;
                clearDates();
                break;
            case R.id.ll_return_date_layout:
                // Tapping the return row keeps the pickup and waits for a new return day;
                // clearReturnDate sets clickCount to 2 when a pickup exists.
                clickCount = 1;
                clearReturnDate();
                break;
            default:
                break;
        }
    }

    /**
     * This callback method will handle calendar attributes after every click
     *
     * @param widget         this is a reference of MaterialCalendarView
     * @param date           this is a reference of CalenderDay
     * @param selectedChange this is a reference of identify selection
     */
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selectedChange) {
        // Ignored when the widget reports no selected day; otherwise the parity of clickCount
        // picks the pickup or the return handler.
        if (widget.getSelectedDate() != null) {
            if (clickCount % 2 == 0) {
                clickTwo(widget, date);
            } else {
                clickOne(widget, date);
            }
        }
    }

    /***
     * This method will Enable Button
     *
     * @param enable this is a Boolean Value
     */
    private void enableCtnBtn(boolean enable) {
        // Enabled state and background color change together, using the accent color when the
        // button is usable and gray when it is not.
        if (enable) {
            mBtnContinue.setEnabled(true);
            mBtnContinue.setBackgroundColor(mReservationActivity.getColor(R.color.text_color_accent));
        } else {
            mBtnContinue.setEnabled(false);
            mBtnContinue.setBackgroundColor(mReservationActivity.getColor(R.color.color_warm_gray));
        }
    }

    /**
     * Re-adds the today marker unless the given date is the calendar's minimum date
     */
    private void setTodaysDateSelector(CalendarDay date, MaterialCalendarView widget) {
        // Decorates mCalendarWidget rather than the widget argument; the two are the same object
        // here because only mCalendarWidget has this listener.
        if (!date.equals(widget.getMinimumDate())) {
            mDateSelectionModel.setTodayDateDecorator(mCalendarWidget, mReservationActivity, 4, R.drawable.ic_icon_gray_circle);
        }

    }
}
