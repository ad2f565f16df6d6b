/*
 * Feeds StateData objects to a spinner and shows each state's name. The selected-item view is
 * inflated from view_spinner and written through spinnerRowTarget. Drop-down rows reuse
 * ArrayAdapter's row from the constructor's resource id, which must be a plain TextView for the
 * cast. Items are read from the list handed to the constructor.
 */
package com.eldetec.budget.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eldetec.main.views.models.StateData;
import com.budget.androidapp.R;

import java.util.List;

/**
 * Wrapper class to handle spinner StateData.
 */
public class StateAdapter extends ArrayAdapter<StateData> {

    private final List<StateData> mStateDataList;
    private final Context mContext;

    public StateAdapter(Context context, int textViewResourceId, List<StateData> objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        this.mStateDataList = objects;
    }

    @Override
    public StateData getItem(int position) {
        return mStateDataList.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_spinner, parent, false);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.spinnerRowTarget);

        // A null item or an empty state name leaves the row's previous text in place.
        if (getItem(position) != null && !TextUtils.isEmpty(mStateDataList.get(position).getStateName())) {
            textView.setText(mStateDataList.get(position).getStateName());
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        TextView tv = (TextView) super.getDropDownView(position, convertView, parent);

        // An empty name keeps the text ArrayAdapter already set, which comes from the item's
        // toString.
        if (!TextUtils.isEmpty(mStateDataList.get(position).getStateName())) {
            tv.setText(mStateDataList.get(position).getStateName());
        }

        return tv;
    }


}
