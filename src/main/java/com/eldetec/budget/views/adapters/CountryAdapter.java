/*
 * Adapts a list of CountryData to a spinner, showing each entry's country name both in the closed
 * spinner and in its drop-down. The list passed in is also kept as mCountryDataList. getItem,
 * getView and getDropDownView read that list directly, while the superclass builds the drop-down
 * rows.
 */
package com.eldetec.budget.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldetec.main.views.models.CountryData;
import com.budget.androidapp.R;

import java.util.List;

public class CountryAdapter extends ArrayAdapter<CountryData> {
    private final Context mContext;
    private final List<CountryData> mCountryDataList;

    public CountryAdapter(@NonNull Context context, int resource, @NonNull List<CountryData> objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.mCountryDataList = objects;
    }
    @Override
    public CountryData getItem(int position) {
        return mCountryDataList.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled view is reused as it is; view_spinner is inflated only when none is given.
        if(convertView==null){
            LayoutInflater inflater=LayoutInflater.from(mContext);
            convertView=inflater.inflate(R.layout.view_spinner,parent,false);
        }
        TextView spinnerTarget=convertView.findViewById(R.id.spinnerRowTarget);
        // When the name is null or empty the text is not set, so a reused view keeps the name it
        // showed before.
        if(getItem(position)!=null&&!TextUtils.isEmpty(mCountryDataList.get(position).getCountryName())){
            spinnerTarget.setText(mCountryDataList.get(position).getCountryName());
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The superclass builds the drop-down row from its configured resource. The cast needs
        // that row's root to be a TextView, and the row's text is then replaced with the country
        // name whenever one exists.
        TextView view=(TextView)super.getDropDownView(position, convertView, parent);
        if(!TextUtils.isEmpty(mCountryDataList.get(position).getCountryName())){
            view.setText(mCountryDataList.get(position).getCountryName());
        }
        return view;
    }
}
