/*
 * Stateless date and time helpers that convert between text patterns, Date, Calendar and the
 * calendar widget's CalendarDay type, building a new formatter on every call so no formatter state
 * is shared. The timestamp form yyyy-MM-dd'T'HH:mm:ss is parsed in several methods. On a parse
 * failure these either return null, return an empty string or propagate ParseException, depending
 * on the method. Times of day in 12-hour form are turned into 24-hour text or into milliseconds
 * since midnight, and CustomDate snapshots one Date into preformatted strings built once in its
 * constructor.
 */
package com.eldetec.main.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.budget.androidapp.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CalenderUtils {
    private static final String TAG = "CalenderUtils";

    /**
     * Uses the device default locale, so any month or day names in the caller's pattern follow the
     * user's language.
     */
    public static String covertDateToString(String format, Date date) {
        SimpleDateFormat s = new SimpleDateFormat(format, Locale.getDefault());
        return s.format(date);
    }

    /**
     * Parses with the current pattern in the US locale, then switches the same formatter to the
     * expected pattern with applyPattern and formats again. Any exception, including a parse
     * failure, is only logged and the input text is returned unchanged, so a caller cannot tell
     * success from failure by the result type.
     */
    private static String convertTo24HourFormat(String currentFormat, String expectedFormat, String time) throws ParseException {
        String dateResponse = time;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(currentFormat, Locale.US);
            Date date = sdf.parse(dateResponse);
            sdf.applyPattern(expectedFormat);
            dateResponse = sdf.format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, "convertTo24HourFormat", e);
        }
        return dateResponse;
    }

    /**
     * Turns 12-hour text such as "2:05 PM" into "14:05:00"; input that does not parse comes back
     * as given.
     */
    public static String convertTo24HourFormat(String dateResponse) {
        try {
            dateResponse = convertTo24HourFormat("h:mm a", "HH:mm:ss", dateResponse);
        } catch (ParseException e) {
            LogUtil.e(TAG, "convertTo24HourFormat", e);
        }
        return dateResponse;
    }

    /**
     * The Calendar round-trip keeps the same instant; the result is the eight-digit yyyyMMdd form
     * with no separators.
     */
    public static String getGAFormattedDate(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return df.format(cal.getTime());
    }

    /**
     * Hour of day runs 0 to 23 in the device's default time zone.
     */
    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMin() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * Lowercasing and removing every space make "2:05 PM" and "2:05pm" both read "2:05pm" before
     * parsing with hh:mma, and the output is 24-hour HH:mm, here "14:05". On a parse failure the
     * original, unnormalized text is returned.
     */
    public static String getGAFormattedTime(String time) {
        String normalizedTime = time.toLowerCase();
        normalizedTime = normalizedTime.replace(" ", "");
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mma", Locale.US);
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Date date;
        try {
            date = sdf.parse(normalizedTime);
            time = df.format(date);
        } catch (ParseException e) {
            LogUtil.e(TAG, "getGAFormattedTime", e);
        }

        return time;
    }

    /**
     * "T" and the time are appended only when time is non-null, giving either yyyy-MM-dd alone or
     * yyyy-MM-dd followed by "T" and the caller's time text, such as "10:30:00".
     */
    public static String getDateTimeString(Date date, String time) {
        String dateStr = covertDateToString("yyyy-MM-dd", date);
        if (time != null) {
            dateStr = dateStr.concat("T").concat(time);
        }
        return dateStr;
    }

    /**
     * Returns null both for null or empty text and for text that does not match
     * yyyy-MM-dd'T'HH:mm:ss; a parse failure is only logged.
     */
    public static Date getDateFromString(String date) {
        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            try {
                return simpleDateFormat.parse(date);
            } catch (ParseException e) {
                LogUtil.e(TAG, "getDateFromString", e);
            }
        }

        return null;
    }

    /**
     * Unlike getDateFromString, malformed text throws ParseException to the caller instead of
     * yielding null.
     */
    public static CustomDate getYrMonthDateFormateString(String date) throws ParseException {
        Locale locale = Locale.getDefault();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
        Date date2 = simpleDateFormat.parse(date);
        return new CustomDate(date2);
    }

    /**
     * Reads a 12-hour time and returns milliseconds since midnight. Spaces and dots are removed
     * first, so "a.m." reads as "am". The hour is the text before the colon, the minutes run from
     * the colon up to the last two characters, and those two characters are the marker. For "2:30
     * PM": h=2, i=30, not AM so h=14, giving 50,400,000 + 1,800,000 = 52,200,000. Null or empty
     * text gives 0, while text without a colon or with non-numeric parts throws.
     */
    public static Long getTimeInMillisecond(String paramVal) {
        if (TextUtils.isEmpty(paramVal)) {
            return 0L;
        }

        paramVal = paramVal.replace(" ", "").replace(".", "");
        int h = Integer.parseInt(paramVal.substring(0, paramVal.indexOf(':')));
        int i = Integer.parseInt(paramVal.substring(paramVal.indexOf(':') + 1, paramVal.length() - 2));
        String ampm = paramVal.substring(paramVal.length() - 2, paramVal.length());
        // 12 AM maps to hour 0, and 12 PM becomes 0 + 12 = 12.
        if (h == 12) {
            h = 0;
        }

        // Any marker other than AM, in any letter case, counts as PM.
        if (!ampm.equalsIgnoreCase("AM")) {

            h += 12;
        }

        return TimeUnit.HOURS.toMillis(h) + TimeUnit.MINUTES.toMillis(i);
    }

    /**
     * Starts from the given day, or from now when it is null, and sets the day of month to that
     * day plus 29. The lenient Calendar rolls the overflow into the following months, so day 10
     * becomes day 39 and lands in the next month. The time of day of the start is kept.
     */
    public static Calendar addThirtyDaysToDate(CalendarDay currentDate) {
        java.util.Calendar futureDate = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        if (currentDate != null) {
            calendar.setTime(currentDate.getDate());
        }
        futureDate.setTime(calendar.getTime());
        futureDate.set(Calendar.DATE, calendar.get(Calendar.DATE) + 29);
        return futureDate;
    }

    public static CalendarDay convertDateToCalendarDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return CalendarDay.from(calendar.getTime());
    }

    /**
     * Reformats yyyy-MM-dd'T'HH:mm:ss text as MM/dd/yyyy h:mm a and lowercases it, so the marker
     * reads "pm"; text that does not parse yields "".
     */
    public static String getStringFormatedDate(String endDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        Date date = null;
        try {
            date = dateFormat.parse(endDate);
            if (date != null) {
                dateFormat = new SimpleDateFormat("MM/dd/yyyy h:mm a", Locale.US);
                return dateFormat.format(date).toLowerCase();

            }
        } catch (ParseException e) {
            return "";
        }
        return "";
    }

    /**
     * Measures the gap from now to the end time as whole days plus leftover hours and fills both
     * into a string resource as two string arguments. For a gap of 2 days 5 hours 30 minutes:
     * hours = 53 % 24 = 5, days = 2, and the minutes are dropped. An end time in the past gives
     * zero or negative counts, because integer division truncates toward zero. Unparseable text
     * yields "".
     */
    public static String getTotalHoursLeft(String endDate, Activity activity) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        Date date = null;
        try {
            date = dateFormat.parse(endDate);
            Date currentDate = new Date();

            if (date != null) {
                long diff = date.getTime() - currentDate.getTime();
                long seconds = diff / 1000;
                long minutes = seconds / 60;
                long hours = minutes / 60;
                hours = hours % 24;
                // Taken from the raw millisecond difference, independently of the hours chain
                // above.
                long days = diff / (1000 * 60 * 60 * 24);
                return String.format(activity.getString(R.string.txt_redeem_time_left), String.valueOf(days), String.valueOf(hours));
            }
        } catch (ParseException e) {
            return "";
        }
        return "";
    }

    /**
     * Immutable snapshot of one Date: every field is formatted once in the constructor with
     * Android's DateFormat, so names follow the device locale and each getter only returns a
     * stored value.
     */
    public static class CustomDate {
        final String dayOfTheWeek;
        final String dayOfTheWeekComplete;
        final String day;
        final String monthString;
        final String monthStringComplete;
        final String monthNumber;
        final String year;
        final String time;
        final String formattedTime;
        final String gaFormattedDate;
        final String gaFormattedTime;
        final String gaFormattedMonth;
        final Date dateOfTheYear;
        final String yearStringComplete;

        CustomDate(Date date2) {
            this.dayOfTheWeek = (String) DateFormat.format("EEE", date2);
            this.dayOfTheWeekComplete = (String) DateFormat.format("EEEE", date2);
            this.day = (String) DateFormat.format("dd", date2);
            this.monthString = (String) DateFormat.format("MMM", date2);
            this.monthStringComplete = (String) DateFormat.format("MMMM", date2);
            this.monthNumber = (String) DateFormat.format("MM", date2);
            // Two-digit year; yearStringComplete holds the four-digit form.
            this.year = (String) DateFormat.format("yy", date2);
            this.time = (String) DateFormat.format("h:mm a", date2);
            this.formattedTime = (String) DateFormat.format("HH:mm:ss", date2);
            this.gaFormattedDate = (String) DateFormat.format("yyyyMMdd", date2);
            // Same pattern as time, so both fields hold 12-hour text with a marker.
            this.gaFormattedTime = (String) DateFormat.format("h:mm a", date2);
            // Two-digit month followed directly by a two-digit year, four characters in all.
            this.gaFormattedMonth = (String) DateFormat.format("MMyy", date2);
            this.dateOfTheYear = date2;
            this.yearStringComplete = (String) DateFormat.format("yyyy", date2);
        }

        public String getDayOfTheWeek() {
            return this.dayOfTheWeek;
        }

        //This function returns day as 01/02/03
        public String getDay() {
            return this.day;
        }

        //This function will return month as Jan, Feb etc.
        public String getMonthString() {
            return this.monthString;
        }

        public String getYear() {
            return this.year;
        }

        //time in AM PM format
        public String getTime() {
            return this.time;
        }

        public String getMonthStringComplete() {
            return monthStringComplete;
        }

        public String getGaFormattedDate() {
            return gaFormattedDate;
        }

        public String getGaFormattedTime() {
            return this.gaFormattedTime;
        }

        public String getGaFormattedMonth() {
            return this.gaFormattedMonth;
        }

        public Date getDateOfTheYear() {
            return this.dateOfTheYear;
        }

        //time in 24 hours format
        public String formattedTime() {
            return this.formattedTime;
        }

        public String getYearStringComplete() {
            return this.yearStringComplete;
        }
    }
}
