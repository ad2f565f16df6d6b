/*
 * Holds a fixed list of 48 half-hour time labels and picks default positions in it for a pick-up
 * picker and a return picker. Set the pick-up and return dates before calling
 * getSelectedItemPosition or isSameReturnDate, because both compare days by their "dd MMM yyyy"
 * string. When the chosen day is today, the default is offset from the current time rounded up to
 * a label. Otherwise it sits mid-list.
 */
package com.eldetec.main.models;

import com.eldetec.main.utils.CalenderUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerModel {
    private final List<String> mTimeList;
    private Date mReturnDate, mPickUpDate;

    public TimePickerModel() {
        mTimeList = setTimeList();
    }

    private List<String> setTimeList() {
        List<String> timeList = new ArrayList<>();
        for (long i = 0; i < 24; i++) {
            // Each hour i yields a ":00" and a ":30" label in 12-hour form with no leading zero: i
            // = 0 gives "12:00 AM", i = 12 gives "12:00 PM" and i = 13 gives "1:00 PM".
            timeList.add((i < 12 ? (i != 0 ? i : 12) : (i - 12 == 0 ? 12 : (i - 12))) + ":00 " + (i < 12 ? "AM" : "PM"));
            timeList.add((i < 12 ? (i != 0 ? i : 12) : (i - 12 == 0 ? 12 : (i - 12))) + ":30 " + (i < 12 ? "AM" : "PM"));
        }
        return timeList;
    }

    private String dateString(Date date) {
        return CalenderUtils.covertDateToString("dd MMM yyyy", date);
    }

    public boolean isTodaySelected(Date date) {
        return (dateString(date).equals(dateString(new Date())));
    }

    /**
     * Rounds the clock up to the next half hour and formats it like the list labels so indexOf can
     * find it: 14:10 gives "2:30 PM", 14:45 gives "3:00 PM", and 23:40 reaches hour 24 and gives
     * "12:00 AM".
     */
    public String getPresentTimeString() {
        Calendar calendar = Calendar.getInstance();
        long hour = calendar.get(Calendar.HOUR_OF_DAY);
        long minute = calendar.get(Calendar.MINUTE);
        String endTime = "00";

        // Round up to the next half-hour slot
        if (minute >= 0 && minute < 30) {
            endTime = "30";
        } else if (minute >= 30) {
            hour = hour + 1;
        }

        String meridiem = " PM";
        if (hour > 12 && hour != 24) {
            hour = hour - 12;
        } else if (hour != 12) {
            if (hour == 24) {
                hour = hour - 12;
            } else if (hour == 0) {
                hour = 12;
            }
            meridiem = " AM";
        }
        return hour + ":" + endTime + meridiem;
    }

    public int getSelectedItemPosition(boolean isForPickUp, List<String> list) {

        if (isTodaySelected(isForPickUp ? mPickUpDate : mReturnDate)) {
            // Six slots are three hours past the rounded time. At 14:10 the full list gives index
            // 29 plus 6, which is 35, "5:30 PM". A label that is not found gives -1 plus 6, which
            // is 5.
            int firstValidIndex = list.indexOf(getPresentTimeString()) + 6;

            if (isForPickUp) {
                // Pick-up keeps that slot only when now plus 3h30m still falls on the pick-up day;
                // otherwise it returns 0.
                if (dateString(getMinDate().getDate()).equalsIgnoreCase(dateString(mPickUpDate))) {
                    return firstValidIndex;
                }
                return 0;
            } else {

                // Return goes two slots (one hour) further and is clamped to the last index.
                firstValidIndex += 2;
                return (firstValidIndex > list.size() - 1) ? list.size() - 1 : firstValidIndex;
            }
        }

        if (isForPickUp) {
            // Away from today, pick-up defaults to the middle, half the size rounded up: 24 for
            // the 48-entry list, which is "12:00 PM".
            return (list.size() % 2 == 0 ? list.size() : list.size() + 1) / 2;
        }
        if (dateString(mPickUpDate).equals(dateString(mReturnDate))) {
            // A return on the same day as pick-up defaults one hour after that middle.
            return ((list.size() % 2 == 0 ? list.size() : list.size() + 1) / 2) + 2;
        }

        return ((list.size() % 2 == 0 ? list.size() : list.size() + 1) / 2);
    }


    public void setReturnDate(Date returnDate) {
        this.mReturnDate = returnDate;
    }

    public boolean isSameReturnDate() {
        return dateString(mPickUpDate).equalsIgnoreCase(dateString(mReturnDate));
    }

    /**
     * Returns the full list from the pick-up label plus index onward. If that runs past the end,
     * as with "11:00 PM" (46) plus 4, it falls back to the list starting at the pick-up label
     * itself.
     */
    public List<String> updateList(String pickUpTime, int index) {
        int pickUpIndex = getTimeList().indexOf(pickUpTime);
        ArrayList<String> updatedList = generateUpdatedList(pickUpIndex + index);
        if (updatedList.isEmpty()) {
            updatedList = generateUpdatedList(pickUpIndex);
        }
        return updatedList;
    }

    private ArrayList<String> generateUpdatedList(int index) {
        ArrayList<String> updatedList = new ArrayList<>();
        // Only a combined index of exactly -1, such as a missing label with a zero offset, is
        // turned into 0.
        if (index == -1) {
            index = 0;
        }
        for (int i = index; i < getTimeList().size(); i++) {
            updatedList.add(getTimeList().get(i));
        }
        return updatedList;
    }

    private CalendarDay getMinDate() {
        final Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        today.add(Calendar.HOUR_OF_DAY, 3);
        today.add(Calendar.MINUTE, 30);
        return CalendarDay.from(today.getTime());
    }

    public List<String> getTimeList() {
        return mTimeList;
    }

    public Date getPickUpDate() {
        return mPickUpDate;
    }

    public void setPickUpDate(Date pickUpDate) {
        this.mPickUpDate = pickUpDate;
    }
}
