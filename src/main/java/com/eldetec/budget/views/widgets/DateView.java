/*
 * Two-line date label. It takes a three-word string, from its XML attribute or from setDateText.
 * The first two words go on the top line and the third on the line below.
 */
package com.eldetec.budget.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;

public class DateView extends LinearLayout {

    private CustomTextView mTxtDay, mTxtDate;

    public DateView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(final Context context, final AttributeSet attrs) {
        String dateString = null;
        if (attrs != null) {
            // Reads index 0 of the DateView styleable as the initial text. recycle releases the
            // TypedArray once it has been read.
            final TypedArray a = context.obtainStyledAttributes(attrs, com.eldetec.main.R.styleable.DateView);
            dateString = a.getString(0);
            a.recycle();
        }
        final View v = LayoutInflater.from(context).inflate(R.layout.custom_layout_dateview, this);
        setOrientation(VERTICAL);
        // The view sizes itself to wrap content on both axes, replacing the params it was given.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTxtDay = (CustomTextView) v.findViewById(R.id.txt_view_confirm_pick_up_day);
        mTxtDate = (CustomTextView) v.findViewById(R.id.txt_view_confirm_pickup_date);

        setData(dateString);
    }

    public void setDateText(final String date) { setData(date); }

    private void setData(final String dateText) {
        if (dateText != null) {
            // Splits on single spaces, so "Fri 12 May" becomes the top line "Fri 12" and the lower
            // line "May". Any other word count, including one made longer by double spaces, leaves
            // both lines unchanged.
            final String formatedText[] = dateText.split(" ");
            if (formatedText.length == 3) {
                mTxtDay.setText(String.format("%s %s", formatedText[0], formatedText[1]));
                mTxtDate.setText(formatedText[2]);
            }
        }
    }
}
