/*
 * Wraps a DatePickerDialog in a DialogFragment. Before showing it, the caller supplies optional
 * maximum, minimum and starting dates plus a listener through setDatePicker, because
 * onCreateDialog reads those fields. The chosen date is written into the starting Calendar, and
 * that same instance is passed to the listener. On API level 23 and below, the spinner dividers
 * and the dialog's title divider are recolored with the accent color. The spinners and the title
 * divider are found by platform resource ids, and the spinner divider drawable is replaced through
 * reflection.
 */
package com.eldetec.budget.views.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.eldetec.main.utils.LogUtil;
import com.budget.androidapp.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String TAG = DatePickerFragment.class.getSimpleName();
    private OnDateSelectListener onDateSelectListener;
    private Calendar maxDate;
    private Calendar minDate;
    private Calendar currentDate;

    /**
     * If a spinner is not found by its platform id, the lookup gives null and setDividerColor
     * skips it.
     */
    private static void colorizeDatePicker(DatePicker datePicker) {
        Resources systemResources = Resources.getSystem();
        int daySpinnerId = systemResources.getIdentifier("day", "id", "android");
        int monthSpinnerId = systemResources.getIdentifier("month", "id", "android");
        int yearSpinnerId = systemResources.getIdentifier("year", "id", "android");

        NumberPicker dayPicker = (NumberPicker) datePicker.findViewById(daySpinnerId);
        NumberPicker monthPicker = (NumberPicker) datePicker.findViewById(monthSpinnerId);
        NumberPicker yearPicker = (NumberPicker) datePicker.findViewById(yearSpinnerId);

        setDividerColor(dayPicker);
        setDividerColor(monthPicker);
        setDividerColor(yearPicker);
    }


    /**
     * Replaces NumberPicker's private mSelectionDivider drawable with an accent-colored
     * ColorDrawable through reflection. A missing field or failed access is logged and leaves the
     * default divider. The body repeats once per child view, setting the same drawable each time,
     * so a picker with no children is left unchanged.
     */
    private static void setDividerColor(NumberPicker picker) {
        if (picker == null)
            return;

        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                Field dividerField = picker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(picker.getContext(), R.color.colorAccent));
                dividerField.set(picker, colorDrawable);
                picker.invalidate();
            } catch (Exception e) {
                LogUtil.wtf(TAG, "Exception in setDividerColor", e);
            }
        }
    }

    /**
     * Null arguments are ignored, so earlier values stay and a caller can set only some fields.
     * The Calendars are stored by reference, and onDateSet later changes currentDate in place.
     */
    public void setDatePicker(Calendar maxDate, Calendar minDate, Calendar currentDate, OnDateSelectListener onDateSelectListener) {
        if (maxDate != null) {
            this.maxDate = maxDate;
        }
        if (minDate != null) {
            this.minDate = minDate;
        }
        if (currentDate != null) {
            this.currentDate = currentDate;
        }
        if (onDateSelectListener != null) {
            this.onDateSelectListener = onDateSelectListener;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog datePickerDialog;
        if (getActivity() != null) {
            // Without a starting date, the dialog opens on the current date, and that new Calendar
            // also receives the selection.
            if (currentDate == null) {
                currentDate = Calendar.getInstance();
            }
            // DatePickerDialog takes a zero-based month, the same as Calendar.MONTH, so no
            // conversion is needed.
            datePickerDialog = new DatePickerDialog(getActivity(),
                    R.style.AppCompatAlertDialogStyle, this, currentDate.get(Calendar.YEAR),
                    currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));

            // Both bounds are applied as epoch milliseconds taken from the Calendars.
            if (null != maxDate) {
                datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
            }

            if (null != minDate) {
                datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
            }

            // Divider recoloring runs only on SDK 23 and below.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                colorizeDatePicker(datePickerDialog.getDatePicker());
            }
        } else {
            // Without an activity, no dialog is built and null is returned.
            datePickerDialog = null;
        }
        return datePickerDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after the dialog exists, so its title divider can be looked up here.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            setDividerBackground(getDialog());
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The month arrives zero-based, as Calendar expects; picking 5 March, for example, sets
        // MONTH to 2.
        currentDate.set(Calendar.YEAR, year);
        currentDate.set(Calendar.MONTH, month);
        currentDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        if (onDateSelectListener != null) {
            onDateSelectListener.onDateSelect(currentDate);
        }
    }

    private void setDividerBackground(final Dialog dialog) {
        if (dialog != null && getActivity() != null) {
            // The title divider is looked up by platform id, and when it is absent the recoloring
            // is skipped.
            final View dividerView = dialog.findViewById(getResources().getIdentifier("titleDivider", "id", "android"));
            if (dividerView != null) {
                dividerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            }
        }
    }

    /**
     * Receives the fragment's current-date Calendar itself, not a copy.
     */
    public interface OnDateSelectListener {
        void onDateSelect(Calendar date);
    }
}
