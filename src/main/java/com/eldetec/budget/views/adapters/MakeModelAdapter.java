/*
 * Supplies make and model entries to a spinner, showing each entry's description both in the
 * closed view and in the drop-down list.
 */
package com.eldetec.budget.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eldetec.main.models.responses.MakeModelDetails;
import com.budget.androidapp.R;

import java.util.List;

public class MakeModelAdapter extends ArrayAdapter<MakeModelDetails> {

    private final Context mContext;
    private final List<MakeModelDetails> mMakeDataList;

    public MakeModelAdapter(Context context, int textViewResourceId, List<MakeModelDetails> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
        mMakeDataList = objects;
    }

    @Override
    public MakeModelDetails getItem(int i) {
        // Reads straight from the list given to the constructor, so an index outside it throws
        // IndexOutOfBoundsException.
        return mMakeDataList.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_spinner, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.spinnerRowTarget);
        // An empty description clears the row's text, since a recycled view still holds
        // another item's text.
        if (getItem(position) != null && !TextUtils.isEmpty(mMakeDataList.get(position).getMakeModelDescription())) {
           textView.setText(mMakeDataList.get(position).getMakeModelDescription());
        } else {
           textView.setText("");
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter builds this row from the constructor's resource, so that resource must be a
        // TextView; when the description is empty, the text ArrayAdapter already set from the
        // item's toString stays.
        TextView view_spinner_item = (TextView) super.getDropDownView(position, convertView, parent);
        if(!TextUtils.isEmpty(mMakeDataList.get(position).getMakeModelDescription())) {
            view_spinner_item.setText(mMakeDataList.get(position).getMakeModelDescription());
        }
        return view_spinner_item;
    }
}
