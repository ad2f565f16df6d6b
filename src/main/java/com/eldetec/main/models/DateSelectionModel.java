/*
 * Supplies the date bounds and the day-range highlighting for a MaterialCalendarView used to pick
 * pick-up and return dates, and also stores those two dates. getCalendarDays expands two endpoint
 * days into an inclusive day list. The inner decorator marks the first, middle or last day of that
 * list, or a single day, with a drawable and a text color. The public decorator methods pair that
 * list with the view's currently selected date and add the matching decorators to the view.
 */
package com.eldetec.main.models;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.eldetec.main.utils.CalenderUtils;
import com.budget.androidapp.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateSelectionModel {
    private Date pickUpDate;
    private Date returnDate;


    public CalendarDay getMinDate() {
        // The earliest selectable day is now plus 1 h 30 min, reduced to its day. At 23:00, for
        // example, this lands on 00:30 the next day, so today is no longer selectable.
        Calendar calander = Calendar.getInstance();
        calander.setTime(new Date());
        calander.add(Calendar.HOUR_OF_DAY, 1);
        calander.add(Calendar.MINUTE, 30);
        return CalendarDay.from(calander.getTime());
    }

    public CalendarDay getTodayDate() {
        Calendar calander = Calendar.getInstance();
        calander.setTime(new Date());
        return CalendarDay.from(calander.getTime());
    }

    public CalendarDay convertDateToCalendarDay(Date date) {
        Calendar calander = Calendar.getInstance();
        calander.setTime(date);
        return CalendarDay.from(calander.getTime());
    }

    public CalendarDay getMaxDate() {
        Calendar calander = Calendar.getInstance();
        calander.setTime(new Date());
        // The latest selectable day is one year plus 3 h 30 min ahead, reduced to its day.
        calander.add(Calendar.DAY_OF_YEAR, 365);
        calander.add(Calendar.MINUTE, 30);
        calander.add(Calendar.HOUR_OF_DAY, 3);
        return CalendarDay.from(calander.getTime());
    }

    private class CalendarDayDecorator implements DayViewDecorator {

        private List<CalendarDay> days;
        private final Drawable drawable;
        /**
         * whichDay 1 to 3 need the list constructor, because those cases read days. Case 4 needs a
         * single-day constructor, because it reads day.
         */
        private final int whichDay;
        private final boolean colorRed;
        private CalendarDay day;

        CalendarDayDecorator(List<CalendarDay> days, Drawable drawable, int whichDay, boolean colorRed) {
            this.days = days;
            this.drawable = drawable;
            this.whichDay = whichDay;
            this.colorRed = colorRed;
        }

        /**
         * Defaults colorRed to true, which means white text on the highlighted day.
         */
        CalendarDayDecorator(CalendarDay date, Drawable drawable, int whichDay) {
            this.day = date;
            this.drawable = drawable;
            this.whichDay = whichDay;
            this.colorRed = true;
        }

        CalendarDayDecorator(CalendarDay date, Drawable drawable, int whichDay, boolean colorRed) {
            this.day = date;
            this.drawable = drawable;
            this.whichDay = whichDay;
            this.colorRed = colorRed;
        }

        // 1 = first day of range, 2 = days in between, 3 = last day of range, 4 = single day
        @Override
        public boolean shouldDecorate(CalendarDay calendarDay) {
            switch (whichDay) {
                case 1: {
                    return days.get(0).equals(calendarDay);
                }
                case 2: {
                    boolean start = days.get(0).equals(calendarDay);
                    boolean end = days.get(days.size() - 1).equals(calendarDay);
                    // Middle days exclude both ends, so a two-day list has no middle day and a
                    // one-day list matches only cases 1 and 3.
                    return !start && !end && days.contains(calendarDay);
                }
                case 3: {
                    return days.get(days.size() - 1).equals(calendarDay);
                }
                case 4: {
                    return calendarDay.equals(day);
                }
                default: {
                    return false;
                }
            }
        }

        @Override
        public void decorate(DayViewFacade dayViewFacade) {
            dayViewFacade.setBackgroundDrawable(drawable);
            // colorRed chooses white text, for the red drawables, or black text, for the grey and
            // plain ones.
            dayViewFacade.addSpan(new ForegroundColorSpan(colorRed ? Color.WHITE : Color.BLACK));
        }
    }

    private List<CalendarDay> getCalendarDays(CalendarDay startDate, CalendarDay extendDate) {
        List<CalendarDay> days = new ArrayList<>();
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // The endpoints are ordered first so the list always runs forward, whichever argument is
        // earlier. For example, Mar 3 and Mar 1 give [Mar 1, Mar 2, Mar 3], and equal days give a
        // single entry.
        if (startDate.isBefore(extendDate)) {
            start.setTime(startDate.getDate());
            end.setTime(extendDate.getDate());
        } else {
            start.setTime(extendDate.getDate());
            end.setTime(startDate.getDate());
        }
        while (start.before(end) || start.equals(end)) {
            CalendarDay day = CalendarDay.from(start);
            days.add(day);
            start.add(Calendar.DATE, 1);
        }
        return days;
    }

    public Spannable dateString(Date date, int color) {
        // Formats with the pattern "EEE, MMM dd", giving text such as "Tue, Mar 05", and colors
        // all of it.
        return getColoredText(CalenderUtils.covertDateToString("EEE, MMM dd", date), color);
    }

    public Spannable getColoredText(String text, int color) {
        Spannable result = new SpannableString(text);
        // EXCLUSIVE_EXCLUSIVE means text later inserted at either edge does not take the color.
        result.setSpan(new ForegroundColorSpan(color), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    public Date getPickUpDate() {
        return pickUpDate;
    }

    public void setPickUpDate(Date pickUpDate) {
        this.pickUpDate = pickUpDate;
    }

    public Date getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(Date returnDate) {
        this.returnDate = returnDate;
    }

    public void multipleDaysDecorator(MaterialCalendarView materialCalendarView, CalendarDay extendDate, Context context) {
        List<CalendarDay> calendarDays = getCalendarDays(extendDate, materialCalendarView.getSelectedDate());
        // Highlights the inclusive range between extendDate and the selected date with red start,
        // middle and end drawables and white text.
        materialCalendarView.addDecorators(new CalendarDayDecorator(calendarDays, ContextCompat.getDrawable(context, R.drawable.calendar_selection_start_red), 1, true), new CalendarDayDecorator(calendarDays, ContextCompat.getDrawable(context, R.drawable.calendar_selection_mid_red), 2, true), new CalendarDayDecorator(calendarDays, ContextCompat.getDrawable(context, R.drawable.calendar_selection_end_red), 3, true));
    }

    public void extendRentalDateDecoratorGrey(MaterialCalendarView materialCalendarView, CalendarDay extendDate, Context context) {
        List<CalendarDay> calendarDays = getCalendarDays(extendDate, materialCalendarView.getSelectedDate());
        // The grey variant adds only the start and middle decorators, with black text, so the last
        // day gets no range drawable from this call.
        materialCalendarView.addDecorators(new CalendarDayDecorator(calendarDays, ContextCompat.getDrawable(context, R.drawable.calendar_selection_start_grey), 1, false), new CalendarDayDecorator(calendarDays, ContextCompat.getDrawable(context, R.drawable.calendar_selection_mid_grey), 2, false));
    }

    public void extendRentalDateDecoratorRed(MaterialCalendarView materialCalendarView, CalendarDay extendDate, Context context, CalendarDay minDate) {
        List<CalendarDay> calendarDays = getCalendarDays(extendDate, materialCalendarView.getSelectedDate());
        // The first day uses the start drawable only when minDate is today; otherwise it uses the
        // middle drawable, so the range looks as if it carries on from earlier days.
        materialCalendarView.addDecorators(new CalendarDayDecorator(calendarDays, ContextCompat.getDrawable(context, minDate.equals(getTodayDate()) ? R.drawable.calendar_selection_start_red : R.drawable.calendar_selection_mid_red), 1, true), new CalendarDayDecorator(calendarDays, ContextCompat.getDrawable(context, R.drawable.calendar_selection_mid_red), 2, true), new CalendarDayDecorator(calendarDays, ContextCompat.getDrawable(context, R.drawable.calendar_selection_end_red), 3, true));
    }

    public void singleDayDecorator(MaterialCalendarView materialCalendarView, Context context, int whichDayWhat, int drawableFile) {
        // Marks only the currently selected day, with white text.
        materialCalendarView.addDecorators(new CalendarDayDecorator(materialCalendarView.getSelectedDate(), ContextCompat.getDrawable(context, drawableFile), whichDayWhat));
    }

    public void setTodayDateDecorator(MaterialCalendarView materialCalendarView, Context context, int whichDayWhat, int drawableFile) {
        // Marks the calendar's minimum date with the given drawable and black text.
        materialCalendarView.addDecorators(new CalendarDayDecorator(materialCalendarView.getMinimumDate(), ContextCompat.getDrawable(context, drawableFile), whichDayWhat, false));
    }
}
