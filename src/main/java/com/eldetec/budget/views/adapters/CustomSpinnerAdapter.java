/*
 * Adapts a list of strings to a spinner, drawing the closed spinner with view_spinner and the
 * drop-down rows through the superclass. getItem, getView and getDropDownView all read the list
 * passed to the constructor, which is also handed to ArrayAdapter.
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

import com.budget.androidapp.R;

import java.util.List;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<String> mList;

    public CustomSpinnerAdapter(@NonNull Context context, int resource, @NonNull List<String> objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.mList = objects;
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Inflation happens only when there is no view to recycle.
        if(convertView==null){
            LayoutInflater inflater=LayoutInflater.from(mContext);
            convertView=inflater.inflate(R.layout.view_spinner,parent,false);
        }
        TextView spinnerTarget=convertView.findViewById(R.id.spinnerRowTarget);
        // A null or empty string clears any previous text, which may come from a recycled view.
        if(getItem(position)!=null&&!TextUtils.isEmpty(mList.get(position))){
            spinnerTarget.setText(mList.get(position));
        }else{
            spinnerTarget.setText("");
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The superclass builds the drop-down row from its configured resource, and the cast needs
        // that row's root to be a TextView.
        TextView view=(TextView)super.getDropDownView(position, convertView, parent);
        // For a String item the superclass already shows the string itself. The text is
        // overwritten here only for a non-empty string, and an empty one keeps whatever the
        // superclass set.
        if(!TextUtils.isEmpty(mList.get(position))){
            view.setText(mList.get(position));
        }
        return view;
    }
}
