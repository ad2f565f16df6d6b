/*
 * Drives a reservation screen where the user picks a pick-up date and a return date on a calendar,
 * then a time for each on one shared wheel picker. Calendar taps reach onDateSelected, which sends
 * them to clickOne or clickTwo. clickOne records the pick-up day and clickTwo records the return
 * day, stores both dates and fills both times; the parity of clickCount decides which one runs.
 * isPickUpWheelShown tells onItemSelected which of the two times a wheel scroll changes. onResume
 * replays a range already held in ReservationData through clickTwo. The continue button writes the
 * dates and times back to ReservationData and a Bundle, then hands off to the view.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.DateSelectionModel;
import com.eldetec.main.models.TimePickerModel;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.views.interfaces.ITimePickerView;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CustomButton;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.CustomWheelPicker;
import com.eldetec.main.views.widgets.PopupWindowBuilder;
import com.budget.androidapp.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.Date;
import java.util.List;

/**
 * Acts as the listener for calendar taps, for clicks on the four summary boxes and both buttons,
 * and for selections on the time wheel, so every user action on the screen enters through one of
 * the three overridden callbacks.
 */
public class NewDateTimePresenter extends BaseFragmentPresenter implements OnDateSelectedListener, View.OnClickListener,
        CustomWheelPicker.OnItemSelectedListener {

    /**
     * View callback that receives the filled Bundle when the continue button accepts the
     * selection.
     */
    private final ITimePickerView mITimePickerView;
    private View mInflatedPickUpDate, mInflatedPickUpTime, mInflatedReturnDate, mInflatedReturnTime, mViewOnCalendar;
    private CustomButton mBtnContinue;

    private MaterialCalendarView mCalenderView;
    /**
     * Pick-up day from the first tap. clickTwo compares the second tap against it and reads it as
     * the pick-up date. Tapping the pick-up date box sets it back to null.
     */
    private CalendarDay firstSelectedDate;
    /**
     * Assigned only in clickTwo once a valid range exists. The time boxes refuse to open the wheel
     * while either one is null.
     */
    private Date pickUpdate, returnDate;
    private CustomTextView mTvPickUpDateBody;
    private CustomTextView mTvReturnDateBody;
    private CustomTextView mTvPickUpTimeBody;
    private CustomTextView mTvReturnTimeBody;
    private CustomWheelPicker mTimePickerView;
    private LinearLayout mLLTimePickerSection;
    private ImageView mTimePickerArrowLeft;
    private ImageView mTimePickerArrowRight;
    /**
     * Times as the wheel's own strings. mPickUpTime must be set before the same-day return list is
     * built, because that list is derived from it.
     */
    private String mPickUpTime, mReturnTime;
    /**
     * True while the shared wheel edits the pick-up time, false while it edits the return time. It
     * is set just before the wheel is filled.
     */
    private boolean isPickUpWheelShown;
    private final TimePickerModel mTimePickerModel;
    private final DateSelectionModel mDateSelectionModel;
    /**
     * Full time list, read once from the model. It is the wheel data for days other than today or
     * a same-day return, and the continue button measures the pick-up to return gap by index in
     * this list.
     */
    private final List<String> mTimeList;
    private ReservationActivity mReservationActivity;
    /**
     * One handler for every delayed hide that follows a slide-down animation, so the views are
     * hidden only after the animation has had time to play.
     */
    private final Handler timePickerAnimationHandler = new Handler();
    private ReservationData mReservationData;
    /**
     * Fragment arguments, which also carry the from_confirm_screen and change_return_loc flags.
     * The continue button reuses this Bundle, or creates one, as the output passed to the view.
     */
    private Bundle mBundle;
    private boolean mIsFromConfirmationScreen;
    /**
     * Odd means the next calendar tap is the pick-up date and even means it is the return date.
     * clickOne sets it to 2, a completed clickTwo raises it to 3, and the pick-up box resets it to
     * 1.
     */
    private int clickCount = 1;

    /**
     * Builds both models here so mTimeList can be cached once before any view exists.
     */
    public NewDateTimePresenter(ITimePickerView iTimePickerView) {
        super(iTimePickerView);
        this.mITimePickerView = iTimePickerView;
        mDateSelectionModel = new DateSelectionModel();
        this.mTimePickerModel = new TimePickerModel();
        mTimeList = this.mTimePickerModel.getTimeList();
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View fragmentRootView) {
        super.onCreate(activity, bundle, fragmentRootView);
        // The cast fails unless the hosting activity is a ReservationActivity; toolbar, resource
        // and progress calls all go through it.
        this.mReservationActivity = (ReservationActivity) activity;
        this.mBundle = bundle;
        mReservationData = ReservationData.getInstance();
        mIsFromConfirmationScreen = mBundle != null && mBundle.getBoolean("from_confirm_screen");
        // initView must run before clearDates, because clearDates uses the button and calendar
        // references that initView looks up.
        initView(fragmentRootView);
        clearDates();
        if (mReservationData != null) {
            mTimePickerModel.setPickUpDate(pickUpdate);
            mTimePickerModel.setReturnDate(returnDate);
        }
    }

    /**
     * Sets the toolbar and progress step each time the screen is shown, then restores any saved
     * range and may show the one-time hint.
     */
    @Override
    public void onResume() {
        mReservationActivity.invalidateMenuOption(0);
        mReservationActivity.setToolbarTitleGravity(Gravity.START);
        mReservationActivity.setToolbarTitle(mReservationActivity.getResources().getString(R.string.txt_select_datetime_header));
        mReservationActivity.setReservationProgress(2);
        // Both dates must be present to restore; with only one saved, the calendar keeps the
        // cleared state from onCreate.
        if (mReservationData != null && mReservationData.getReturnDate() != null && mReservationData.getPickUpDate() != null) {
            // The order matters. clearDates wipes any selection, then the return date is selected
            // so clickTwo's non-null selection check passes, and firstSelectedDate is set to the
            // pick-up day. clickTwo then redraws the range as if the user had tapped the return
            // date.
            clearDates();
            clickCount=2;
            mCalenderView.setCurrentDate(mReservationData.getPickUpDate());
            mCalenderView.setSelectedDate(mReservationData.getReturnDate());
            firstSelectedDate = CalendarDay.from(mReservationData.getPickUpDate());
            clickTwo(mCalenderView, CalendarDay.from(mReservationData.getReturnDate()));
        }
        // Forces the next calendar tap to be read as a return date, so the user only re-chooses
        // the return day.
        if (mBundle != null && mBundle.getBoolean("change_return_loc")) {
            clickCount=2;
        }
        showPopupMessage();
    }

    /**
     * Looks up every widget, sets the initial prompts and colours, and registers this presenter as
     * the listener. It must run before any other method touches the views.
     */
    private void initView(View fragmentRootView) {
        mTimePickerArrowLeft = findView(fragmentRootView, R.id.iv_arrowLeft);
        mTimePickerArrowRight = findView(fragmentRootView, R.id.iv_arrowRight);
        mViewOnCalendar = findView(fragmentRootView, R.id.view_not_visible);
        mCalenderView = findView(fragmentRootView, R.id.calendar_view);
        mInflatedPickUpDate = findView(fragmentRootView, R.id.inflated_view_pickup_date);
        // The pick-up date box starts with the blue border that marks the step the user is on.
        // clickOne later moves the blue border to the return date box.
        mInflatedPickUpDate.setBackgroundResource(R.drawable.time_picker_border_blue);
        CustomTextView tvPickUpDateTitle = findView(mInflatedPickUpDate, R.id.tv_item_title);
        mTvPickUpDateBody = findView(mInflatedPickUpDate, R.id.tv_item_body);

        mInflatedReturnDate = findView(fragmentRootView, R.id.inflated_view_return_date);
        CustomTextView tvReturnDateTitle = findView(mInflatedReturnDate, R.id.tv_item_title);
        mTvReturnDateBody = findView(mInflatedReturnDate, R.id.tv_item_body);

        mInflatedPickUpTime = findView(fragmentRootView, R.id.inflated_view_pickup_time);
        mTvPickUpTimeBody = findView(mInflatedPickUpTime, R.id.tv_item_body);

        mInflatedReturnTime = findView(fragmentRootView, R.id.inflated_view_return_time);
        mTvReturnTimeBody = findView(mInflatedReturnTime, R.id.tv_item_body);

        mBtnContinue = findView(fragmentRootView, R.id.btn_continue);
        mTimePickerView = findView(fragmentRootView, R.id.time_picker_view);
        mLLTimePickerSection = findView(fragmentRootView, R.id.time_picker_section);
        CustomButton mBtnTimePickerDone = findView(fragmentRootView, R.id.btn_time_done);

        mBtnContinue.setOnClickListener(this);
        mBtnTimePickerDone.setOnClickListener(this);

        tvPickUpDateTitle.setText(mReservationActivity.getResources().getString(R.string.txt_pick_up));
        mTvPickUpDateBody.setTextColor(AppUtil.getAppResources().getColor(R.color.color_password_rules, null));
        mTvPickUpTimeBody.setText(mReservationActivity.getResources().getString(R.string.txt_default_time));
        mTvPickUpTimeBody.setTextColor(AppUtil.getAppResources().getColor(R.color.colorSecondary, null));

        tvReturnDateTitle.setText(mReservationActivity.getResources().getString(R.string.txt_return));
        mTvReturnDateBody.setTextColor(AppUtil.getAppResources().getColor(R.color.color_dark_gray, null));
        mTvReturnTimeBody.setText(mReservationActivity.getResources().getString(R.string.txt_default_time));
        mTvReturnTimeBody.setTextColor(AppUtil.getAppResources().getColor(R.color.colorAccent, null));

        mCalenderView.setOnDateChangedListener(this);
        mInflatedReturnTime.setOnClickListener(this);
        mInflatedPickUpTime.setOnClickListener(this);
        mInflatedPickUpDate.setOnClickListener(this);
        mInflatedReturnDate.setOnClickListener(this);
        mTimePickerView.setOnItemSelectedListener(this);
    }

    private void initTimePicker(boolean isPickUpPickerInitializedFirst) {
        // Converts 20 dp into pixels for the current display before setting the wheel's text size.
        // The wheel's data and selection are then set for the requested side.
        mTimePickerView.setItemTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mReservationActivity.getResources().getDisplayMetrics()));
        setOrUpdateTime(mTimePickerView, isPickUpPickerInitializedFirst);
    }

    /**
     * Chooses the wheel data and selected entry for one side, writes the "at" label, and stores
     * the result in mPickUpTime or mReturnTime. A time already stored in ReservationData wins over
     * the computed default.
     */
    private void setOrUpdateTime(CustomWheelPicker timePickerView, boolean isPickUpPickerInitializedFirst) {
        String selectedTime;
        List<String> updatedTimeList;
        if (isPickUpPickerInitializedFirst) {
            // When pick-up is today, the list comes from the model's updateList with the present
            // time and 0. On other days, the full list and the model's default position are used.
            if (mTimePickerModel.isTodaySelected(mTimePickerModel.getPickUpDate())) {
                updatedTimeList = mTimePickerModel.updateList(mTimePickerModel.getPresentTimeString(), 0);
                selectedTime = setConditionalTimeData(timePickerView, updatedTimeList, true);
            } else {
                selectedTime = setDefaultTimeData(timePickerView, true);
            }
            if (mReservationData.getPickUpTime() != null) {
                selectedTime = setTimeFromReservationData(timePickerView, true);
            }
            mTvPickUpTimeBody.setText(mReservationActivity.getResources().getString(R.string.at).concat(" ").concat(selectedTime));
            mTvPickUpTimeBody.setTextColor(AppUtil.getAppResources().getColor(R.color.colorSecondary, null));
            mPickUpTime = selectedTime;
        } else {
            // On a same-day return, the list comes from updateList with the chosen pick-up time
            // and 2. This is why initTimePicker(true) has to run before initTimePicker(false).
            if (mTimePickerModel.isSameReturnDate()) {
                updatedTimeList = mTimePickerModel.updateList(mPickUpTime, 2);
                selectedTime = setConditionalTimeData(timePickerView, updatedTimeList, false);
            } else {
                selectedTime = setDefaultTimeData(timePickerView, false);
            }
            if (mReservationData.getReturnTime() != null) {
                selectedTime = setTimeFromReservationData(timePickerView, false);
            }
            mTvReturnTimeBody.setText(mReservationActivity.getResources().getString(R.string.at).concat(" ").concat(selectedTime));
            mTvReturnTimeBody.setTextColor(AppUtil.getAppResources().getColor(R.color.color_dark_gray, null));
            mReturnTime = selectedTime;
        }
    }

    /**
     * Loads a trimmed list into the wheel. Pick-up takes its position from the model and return
     * takes index 0, the first entry of the trimmed list. On a null or empty list the wheel keeps
     * its old data and null is returned.
     */
    private String setConditionalTimeData(CustomWheelPicker timePickerView, List<String> updatedTimeList, boolean isPickUp) {
        String selectedTime;
        List<String> timeList = updatedTimeList;
        if (timeList != null && !timeList.isEmpty()) {
            timePickerView.setData(timeList);
            int pos = 0;
            if (isPickUp) {
                pos = mTimePickerModel.getSelectedItemPosition(true, timeList);
            }
            timePickerView.setSelectedItemPosition(pos);
            selectedTime = timeList.get(timePickerView.getSelectedItemPosition());
        } else {
            selectedTime = null;
        }
        return selectedTime;
    }

    /**
     * Loads the full cached list and selects the model's default position for the given side. The
     * selected string is read back from the wheel, so the returned value matches what the wheel
     * shows.
     */
    private String setDefaultTimeData(CustomWheelPicker timePickerView, boolean isPickUp) {
        String selectedTime;
        List<String> timeList = mTimeList;
        timePickerView.setData(timeList);
        int pos = mTimePickerModel.getSelectedItemPosition(isPickUp, timeList);
        timePickerView.setSelectedItemPosition(pos);
        selectedTime = timeList.get(timePickerView.getSelectedItemPosition());
        return selectedTime;
    }

    /**
     * Looks the stored time up in the data the wheel holds right now. A saved time is matched only
     * if it appears in the list that was just loaded.
     */
    private String setTimeFromReservationData(CustomWheelPicker timePickerView, boolean isPickUp) {
        if (isPickUp) {
            timePickerView.setSelectedItemPosition(timePickerView.getData().indexOf(mReservationData.getPickUpTime()));
        } else {
            timePickerView.setSelectedItemPosition(timePickerView.getData().indexOf(mReservationData.getReturnTime()));
        }
        return timePickerView.getData().get(timePickerView.getSelectedItemPosition()).toString();
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // Events that leave the calendar with no selected date are ignored. Otherwise odd
        // clickCount goes to clickOne for the pick-up day and even goes to clickTwo for the return
        // day.
        if (widget.getSelectedDate() != null) {
            if (clickCount % 2 == 0) {
                clickTwo(widget, date);
            } else {
                clickOne(widget, date);
            }
        }
    }

    /**
     * Puts the calendar back to a blank state: arrows, labels and single selection mode, no
     * decorators or selection, the model's min and max dates, and the today marker. It also
     * disables continue, because no range exists afterwards.
     */
    private void clearDates() {
        mBtnContinue.setEnabled(false);
        mCalenderView.setArrowColor(ContextCompat.getColor(mReservationActivity, R.color.text_color_primary));
        mCalenderView.setLeftArrowMask(ContextCompat.getDrawable(mReservationActivity, R.drawable.ic_icon_up_calendar_arrow));
        mCalenderView.setRightArrowMask(ContextCompat.getDrawable(mReservationActivity, R.drawable.ic_icon_down_calendar_arrow));
        mCalenderView.setWeekDayLabels(mReservationActivity.getResources().getStringArray(R.array.days_of_week));
        mCalenderView.setShowOtherDates(MaterialCalendarView.SHOW_OTHER_MONTHS);
        mCalenderView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        mCalenderView.removeDecorators();
        mCalenderView.clearSelection();
        mCalenderView.refreshDrawableState();

        mCalenderView.setTitleMonths(mReservationActivity.getResources().getStringArray(R.array.month_names));
        // Each bound is written through its own state edit and commit, so the allowed range
        // follows the model's current values every time the calendar is cleared.
        mCalenderView.state().edit().setMinimumDate(mDateSelectionModel.getMinDate()).commit();
        mCalenderView.state().edit().setMaximumDate(mDateSelectionModel.getMaxDate()).commit();
        mDateSelectionModel.setTodayDateDecorator(mCalenderView, mReservationActivity, 4, R.drawable.ic_icon_gray_circle);
    }

    /**
     * Records the tapped day as the pick-up date, marks it with the single-day decorator, and
     * moves the blue border to the return date box. It then sets clickCount to 2 so the next tap
     * is read as the return date.
     */
    private void clickOne(MaterialCalendarView widget, CalendarDay date) {
        timePickerDown();
        if (widget.getSelectedDate() != null) {
            widget.clearSelection();
            widget.removeDecorators();
            // The day is selected again after the wipe, so the single-day decorator call below
            // runs while the day is selected. The final clearSelection runs after that decorator.
            widget.setSelectedDate(date);
            firstSelectedDate = date;
            setTodaysDateSelector(date, widget);
            mInflatedPickUpDate.setBackgroundResource(R.drawable.time_picker_border_white);
            mInflatedReturnDate.setBackgroundResource(R.drawable.time_picker_border_blue);
            mDateSelectionModel.singleDayDecorator(widget, mReservationActivity, 4, R.drawable.calendar_single_day_selection_red);
            mTvPickUpDateBody.setText(mDateSelectionModel.dateString(widget.getSelectedDate().getDate(), ContextCompat.getColor(mReservationActivity, R.color.colorSecondary)));
            mTvReturnDateBody.setText(mDateSelectionModel.getColoredText(mReservationActivity.getResources().getString(R.string.txt_select_above),
                    ContextCompat.getColor(mReservationActivity, R.color.color_password_rules)));
            clickCount = 2;
            mBtnContinue.setEnabled(false);
            widget.clearSelection();
        }
    }

    /**
     * Handles the second tap. A day before the pick-up day replaces the pick-up day. A later day
     * or the same day completes the range, updates both date labels and both models, and fills
     * both times.
     */
    private void clickTwo(MaterialCalendarView widget, CalendarDay date) {
        timePickerDown();
        if (widget.getSelectedDate() != null && firstSelectedDate != null) {
            // Returns without changing clickCount, so the count stays even and the next tap is
            // still a return date. For example, pick-up on the 10th then a tap on the 5th makes
            // the 5th the pick-up day; a later tap on the 12th gives the range 5 to 12.
            if (date.isBefore(firstSelectedDate)) {
                widget.removeDecorators();
                widget.clearSelection();
                widget.setSelectedDate(date.getDate());
                setTodaysDateSelector(date, widget);
                firstSelectedDate = date;
                mInflatedPickUpTime.setBackgroundResource(R.drawable.time_picker_border_white);
                mBtnContinue.setEnabled(false);
                return;
            }
            // A later day gets the multi-day range decorator anchored at the pick-up day, while a
            // tap on the same day gets the single-day decorator for a one-day rental.
            if (date.isAfter(firstSelectedDate)) {
                widget.removeDecorators();
                setTodaysDateSelector(date, widget);
                mDateSelectionModel.multipleDaysDecorator(widget, firstSelectedDate, mReservationActivity);
            } else if (date.equals(firstSelectedDate)) {
                widget.removeDecorators();
                setTodaysDateSelector(date, widget);
                mDateSelectionModel.singleDayDecorator(widget, mReservationActivity, 4, R.drawable.calendar_single_day_selection_red);
            }
            // Moves clickCount from even to odd, so the tap after a finished range starts a new
            // pick-up date through clickOne.
            clickCount++;
            mBtnContinue.setEnabled(true);
            mInflatedPickUpTime.setBackgroundResource(R.drawable.time_picker_border_blue);
            mInflatedReturnDate.setBackgroundResource(R.drawable.time_picker_border_white);
            mTvPickUpDateBody.setText(mDateSelectionModel.dateString(firstSelectedDate.getDate(), ContextCompat.getColor(mReservationActivity, R.color.colorAccent)));
            // The return label reads the widget's selected date, but the stored return date below
            // comes from the date argument; onResume sets both to the same day before calling
            // here.
            mTvReturnDateBody.setText(mDateSelectionModel.dateString(widget.getSelectedDate().getDate(), ContextCompat.getColor(mReservationActivity, R.color.colorAccent)));
            mDateSelectionModel.setPickUpDate(firstSelectedDate.getDate());
            mDateSelectionModel.setReturnDate(date.getDate());
            pickUpdate = firstSelectedDate.getDate();
            returnDate = date.getDate();
            mTimePickerModel.setPickUpDate(pickUpdate);
            mTimePickerModel.setReturnDate(returnDate);
            // Pick-up is filled first so mPickUpTime exists when a same-day return list is built
            // from it. The button check afterwards can disable continue again if either time came
            // back null.
            initTimePicker(true);
            initTimePicker(false);
            checkAndEnableContinueBtn();
            widget.clearSelection();
        }
    }

    /**
     * Shows the hint only while the preference is still true, its default, and sets it to false
     * first so the hint appears once per install. The popup is built half a second later on the UI
     * thread and anchored to mViewOnCalendar.
     */
    private void showPopupMessage() {
        if (PreferenceManager.getBoolean("CALENDAR_POPUP_SHOWN", true)) {
            PreferenceManager.putBoolean("CALENDAR_POPUP_SHOWN", false);
            new Handler().postDelayed(() -> mReservationActivity.runOnUiThread(() -> {
                String titleText = mReservationActivity.getString(R.string.txt_choose_pickup_date_title);
                String messageText = mReservationActivity.getString(R.string.txt_choose_pickup_date_message);
                String btnText = mReservationActivity.getString(R.string.txt_got_it);
                new PopupWindowBuilder(mReservationActivity)
                        .setTitleText(titleText)
                        .setMessageText(messageText)
                        .setButtonText(btnText)
                        .setAnimationStyle(R.style.PopupAnimationTop)
                        .build()
                        .show(mViewOnCalendar);
            }), 500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                // Because && binds tighter than ||, continue is accepted either when both times
                // are set and the dates differ, or when the return index in mTimeList is at least
                // the pick-up index plus 2. For example, pick-up at index 4 accepts a return at
                // index 6 but not at 5.
                if (mReturnTime != null && mPickUpTime != null && !mTimePickerModel.isSameReturnDate()
                        || mTimeList.indexOf(mReturnTime) >= mTimeList.indexOf(mPickUpTime) + 2) {
                    if (mBundle == null)
                        mBundle = new Bundle();
                    // The dates go in as epoch milliseconds, together with the raw time strings
                    // below.
                    mBundle.putLong("pickupDate", mDateSelectionModel.getPickUpDate().getTime());
                    mBundle.putLong("returnDate", mDateSelectionModel.getReturnDate().getTime());
                    //Set time data in bundle
                    mBundle.putString("pickupTime", mPickUpTime);
                    mBundle.putString("returnTime", mReturnTime);
                    mReservationData.setPickUpTime(mPickUpTime);
                    mReservationData.setReturnTime(mReturnTime);
                    // Each stored date is rebuilt by joining the chosen day with its time
                    // converted to 24-hour form, and parsing the resulting string back into a
                    // Date.
                    mReservationData.setReturnDate(CalenderUtils.getDateFromString(CalenderUtils.getDateTimeString(returnDate,
                            CalenderUtils.convertTo24HourFormat(mReturnTime))));
                    mReservationData.setPickUpDate(CalenderUtils.getDateFromString(CalenderUtils.getDateTimeString(pickUpdate,
                            CalenderUtils.convertTo24HourFormat(mPickUpTime))));
                    mITimePickerView.onContinueClick(mBundle, mIsFromConfirmationScreen);
                }
                break;
            case R.id.btn_time_done: {
                // Slides the wheel section down and waits 400 ms before hiding it. It then returns
                // the calendar to month view on the pick-up day, shows continue, and clears the
                // highlight from both time boxes.
                final Animation timePickerSlideToDown = AnimationUtils.loadAnimation(mReservationActivity.getContext(), R.anim.slide_to_bottom_for_timepicker);
                mLLTimePickerSection.startAnimation(timePickerSlideToDown);
                timePickerAnimationHandler.postDelayed(() -> {
                    mTimePickerView.setVisibility(View.GONE);
                    mCalenderView.state().edit()
                            .setCalendarDisplayMode(CalendarMode.MONTHS)
                            .commit();
                    if (firstSelectedDate != null)
                        mCalenderView.setCurrentDate(firstSelectedDate);
                    mTimePickerView.setVisibility(View.GONE);
                    mLLTimePickerSection.setVisibility(View.GONE);
                    mBtnContinue.setVisibility(View.VISIBLE);
                    mInflatedReturnTime.setBackgroundResource(R.drawable.time_picker_border_white);
                    mInflatedPickUpTime.setBackgroundResource(R.drawable.time_picker_border_white);
                }, 400L);
                break;
            }
            case R.id.inflated_view_pickup_date:
                // Full reset. clearReturnDate first replays clickOne on the old pick-up day, then
                // clearDates wipes all of that. With firstSelectedDate null and clickCount 1, the
                // next calendar tap is the pick-up date again.
                timePickerDown();
                clearReturnDate();
                clearDates();
                firstSelectedDate = null;
                clickCount = 1;
                mTvPickUpDateBody.setText(mDateSelectionModel.getColoredText(mReservationActivity.getResources().getString(R.string.txt_select_above),
                        ContextCompat.getColor(mReservationActivity, R.color.text_color_primary)));
                mTvReturnDateBody.setText(mDateSelectionModel.getColoredText(mReservationActivity.getResources().getString(R.string.txt_select_above),
                        ContextCompat.getColor(mReservationActivity, R.color.color_dark_gray)));
                mInflatedPickUpTime.setBackgroundResource(R.drawable.time_picker_border_white);
                mInflatedReturnTime.setBackgroundResource(R.drawable.time_picker_border_white);
                break;
            case R.id.inflated_view_pickup_time:
                // The left arrow marks that the wheel is editing pick-up.
                mTimePickerArrowLeft.setVisibility(View.VISIBLE);
                mTimePickerArrowRight.setVisibility(View.INVISIBLE);
                mInflatedPickUpTime.setBackgroundResource(R.drawable.time_picker_border_blue);
                mInflatedReturnTime.setBackgroundResource(R.drawable.time_picker_border_white);
                // A second tap on the pick-up box while the wheel already shows pick-up closes it.
                // A tap while the wheel shows the return time, or while it is hidden, switches it
                // to pick-up.
                if (mTimePickerView.getVisibility() == View.VISIBLE && isPickUpWheelShown) {
                    mCalenderView.state().edit()
                            .setCalendarDisplayMode(CalendarMode.MONTHS)
                            .commit();
                    final Animation timePickerSlideToDown = AnimationUtils.loadAnimation(mReservationActivity.getContext(), R.anim.slide_to_bottom_for_timepicker);
                    mLLTimePickerSection.startAnimation(timePickerSlideToDown);
                    timePickerAnimationHandler.postDelayed(() -> {
                        mTimePickerView.setVisibility(View.GONE);
                        mLLTimePickerSection.setVisibility(View.GONE);
                        mBtnContinue.setVisibility(View.VISIBLE);
                    }, 500L);
                } else {
                    // Without a completed date range there is nothing to base the times on, so the
                    // tap is ignored.
                    if (pickUpdate == null || returnDate == null)
                        return;
                    // The flag is set before the wheel is filled, so any later wheel selection
                    // updates the pick-up time. The calendar collapses to week mode on the pick-up
                    // day to make room for the wheel.
                    isPickUpWheelShown = true;
                    mCalenderView.state().edit()
                            .setCalendarDisplayMode(CalendarMode.WEEKS)
                            .commit();
                    if (firstSelectedDate != null)
                        mCalenderView.setCurrentDate(firstSelectedDate);
                    final Animation timePickerSlideInFromDown = AnimationUtils.loadAnimation(mReservationActivity.getContext(), R.anim.slide_from_bottom_for_timepicker);
                    // The slide-in plays only when the section was hidden, so switching from the
                    // return wheel does not replay it.
                    if (mLLTimePickerSection.getVisibility() != View.VISIBLE)
                        mLLTimePickerSection.startAnimation(timePickerSlideInFromDown);
                    mTimePickerView.setVisibility(View.VISIBLE);
                    mLLTimePickerSection.setVisibility(View.VISIBLE);
                    mBtnContinue.setVisibility(View.GONE);

                    mTimePickerModel.setPickUpDate(pickUpdate);
                    mTimePickerModel.setReturnDate(returnDate);
                    initTimePicker(true);
                }
                break;
            case R.id.inflated_view_return_date:
                // Clears both time highlights, closes the wheel, and replays clickOne on the
                // pick-up day so the next tap chooses a new return date.
                mInflatedPickUpTime.setBackgroundResource(R.drawable.time_picker_border_white);
                mInflatedReturnTime.setBackgroundResource(R.drawable.time_picker_border_white);
                timePickerDown();
                clearReturnDate();
                break;
            case R.id.inflated_view_return_time:
                // Mirror of the pick-up time box: the right arrow marks that the wheel is editing
                // return. A second tap closes the wheel, and otherwise the wheel is loaded with
                // return times.
                mTimePickerArrowRight.setVisibility(View.VISIBLE);
                mTimePickerArrowLeft.setVisibility(View.INVISIBLE);
                mInflatedPickUpTime.setBackgroundResource(R.drawable.time_picker_border_white);
                mInflatedReturnTime.setBackgroundResource(R.drawable.time_picker_border_blue);
                if (mTimePickerView.getVisibility() == View.VISIBLE && !isPickUpWheelShown) {
                    mCalenderView.state().edit()
                            .setCalendarDisplayMode(CalendarMode.MONTHS)
                            .commit();
                    final Animation timePickerSlideToDown = AnimationUtils.loadAnimation(mReservationActivity.getContext(), R.anim.slide_to_bottom_for_timepicker);
                    mLLTimePickerSection.startAnimation(timePickerSlideToDown);
                    timePickerAnimationHandler.postDelayed(() -> {
                        mTimePickerView.setVisibility(View.GONE);
                        mLLTimePickerSection.setVisibility(View.GONE);
                        mBtnContinue.setVisibility(View.VISIBLE);
                    }, 500L);
                } else {
                    if (pickUpdate == null || returnDate == null)
                        return;
                    // Cleared before the wheel is filled, so wheel selections update the return
                    // time.
                    isPickUpWheelShown = false;
                    mCalenderView.state().edit()
                            .setCalendarDisplayMode(CalendarMode.WEEKS)
                            .commit();
                    if (firstSelectedDate != null)
                        mCalenderView.setCurrentDate(firstSelectedDate);
                    final Animation timePickerSlideInFromDown = AnimationUtils.loadAnimation(mReservationActivity.getContext(), R.anim.slide_from_bottom_for_timepicker);
                    if (mLLTimePickerSection.getVisibility() != View.VISIBLE)
                        mLLTimePickerSection.startAnimation(timePickerSlideInFromDown);
                    mTimePickerView.setVisibility(View.VISIBLE);
                    mLLTimePickerSection.setVisibility(View.VISIBLE);
                    mBtnContinue.setVisibility(View.GONE);

                    mTimePickerModel.setPickUpDate(pickUpdate);
                    mTimePickerModel.setReturnDate(returnDate);
                    initTimePicker(false);
                }
                break;
        }
    }

    /**
     * Does nothing when the wheel is already hidden. Otherwise it restores month view and hides
     * the section 500 ms after the slide-down animation starts.
     */
    private void timePickerDown() {
        if (mTimePickerView.getVisibility() == View.VISIBLE) {
            mCalenderView.state().edit()
                    .setCalendarDisplayMode(CalendarMode.MONTHS)
                    .commit();
            final Animation timePickerSlideToDown = AnimationUtils.loadAnimation(mReservationActivity.getContext(), R.anim.slide_to_bottom_for_timepicker);
            mLLTimePickerSection.startAnimation(timePickerSlideToDown);
            timePickerAnimationHandler.postDelayed(() -> {
                mTimePickerView.setVisibility(View.GONE);
                mLLTimePickerSection.setVisibility(View.GONE);
                mBtnContinue.setVisibility(View.VISIBLE);
            }, 500L);
        }
    }

    @Override
    public void onItemSelected(CustomWheelPicker picker, Object data, int position) {
        if (picker.getId() == R.id.time_picker_view) {
            if (isPickUpWheelShown) {
                mPickUpTime = String.valueOf(data);
                mReservationData.setPickUpTime(mPickUpTime);
                mTvPickUpTimeBody.setText(mReservationActivity.getResources().getString(R.string.at).concat(" ").concat(String.valueOf(data)));
                mTvPickUpTimeBody.setTextColor(AppUtil.getAppResources().getColor(R.color.colorSecondary, null));
            } else {
                mReturnTime = String.valueOf(data);
                mReservationData.setReturnTime(mReturnTime);
                mTvReturnTimeBody.setText(mReservationActivity.getResources().getString(R.string.at).concat(" ").concat(String.valueOf(data)));
                mTvReturnTimeBody.setTextColor(AppUtil.getAppResources().getColor(R.color.colorSecondary, null));
            }
            checkAndEnableContinueBtn();
        }
    }

    /**
     * Enables continue only when both dates and both times exist. The minimum gap between the
     * times is checked separately when continue is clicked.
     */
    private void checkAndEnableContinueBtn() {
        mBtnContinue.setEnabled(pickUpdate != null && returnDate != null
                && mPickUpTime != null && mReturnTime != null);
    }

    /**
     * removeDecorators also drops the today marker, so it is added back after each redraw, except
     * when the tapped day equals the calendar's minimum date.
     */
    private void setTodaysDateSelector(CalendarDay calendarDay, MaterialCalendarView calenderView) {
        if (!calendarDay.equals(calenderView.getMinimumDate())) {
            mDateSelectionModel.setTodayDateDecorator(mCalenderView, mReservationActivity, 4, R.drawable.ic_icon_gray_circle);
        }
    }

    /**
     * Has no effect until a pick-up day exists. Selecting that day before calling clickOne is
     * needed because clickOne acts only when the widget has a selected date.
     */
    private void clearReturnDate() {
        if (mCalenderView != null) {
            if (firstSelectedDate != null) {
                mCalenderView.setSelectedDate(firstSelectedDate);
                clickOne(mCalenderView, firstSelectedDate);
            }
        }
    }
}
