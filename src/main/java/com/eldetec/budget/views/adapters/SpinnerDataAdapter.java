/*
 * Supplies string rows to a spinner. The selected-item view is inflated from view_spinner and
 * shows the item in its spinnerRowTarget text view. Drop-down rows come from ArrayAdapter's own
 * row, built from the resource id passed to the constructor. Both views read items through
 * getItem, which indexes the list given to the constructor.
 */
package com.eldetec.budget.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.budget.androidapp.R;

import java.util.List;

/**
 * Wrapper class to handle spinner ArrayAdapter.
 */
public class SpinnerDataAdapter extends ArrayAdapter<String> {

    private final List<String> countryData;
    private final Context context;

    public SpinnerDataAdapter(BaseActivity context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.countryData = objects;
    }

    @Override
    public String getItem(int position) {
        return countryData.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused, and only a missing one is inflated.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_spinner, parent, false);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.spinnerRowTarget);

        // A null or empty item leaves the row's existing text unchanged, so a recycled row keeps
        // what it showed before.
        if (getItem(position) != null && !TextUtils.isEmpty(getItem(position))) {
            String spinnerText = getItem(position);

            if (spinnerText.equalsIgnoreCase(context.getString(R.string.txt_hint_year)) ||
                    spinnerText.equalsIgnoreCase(context.getString(R.string.txt_hint_month)) ||
                    spinnerText.equalsIgnoreCase(context.getString(R.string.txt_hint_card_type))) {
                tv.setText(spinnerText);
            } else {
                tv.setText(spinnerText);
            }
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // The cast needs the constructor's row resource to be a plain TextView.
        TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
        if (!TextUtils.isEmpty(getItem(position))) {
            tv.setText(getItem(position));
        }

        return tv;
    }


}
