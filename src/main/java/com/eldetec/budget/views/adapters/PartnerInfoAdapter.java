/*
 * Supplies partner entries to a spinner, showing each partner's name both in the closed view and
 * in the drop-down list.
 */
package com.eldetec.budget.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eldetec.main.views.models.PartnerInfoData;
import com.budget.androidapp.R;

import java.util.List;

public class PartnerInfoAdapter extends ArrayAdapter<PartnerInfoData> {
    private final Context mContext;
    /**
     * The same list handed to ArrayAdapter; getItem and both views read partners from it by
     * position.
     */
    private final List<PartnerInfoData> mPartnerInfoDataList;

    public PartnerInfoAdapter(Context context, int textViewResourceId, List<PartnerInfoData> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
        this.mPartnerInfoDataList = objects;
    }

    @Override
    public PartnerInfoData getItem(int i) {
        // Reads straight from the list given to the constructor, so an index outside it throws
        // IndexOutOfBoundsException.
        return mPartnerInfoDataList.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_spinner, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.spinnerRowTarget);
        // An empty name clears the row's earlier text, which on a recycled view is
        // another partner's name.
        if (getItem(position) != null && !TextUtils.isEmpty(mPartnerInfoDataList.get(position).getPartnerName())) {
            textView.setText(mPartnerInfoDataList.get(position).getPartnerName());
        } else {
            textView.setText("");
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter builds this row from the constructor's resource, so that resource must be a
        // TextView; when the name is empty, the text ArrayAdapter already set from the item's
        // toString stays.
        TextView view_spinner_item = (TextView) super.getDropDownView(position, convertView, parent);
        if(!TextUtils.isEmpty(mPartnerInfoDataList.get(position).getPartnerName())) {
            view_spinner_item.setText(mPartnerInfoDataList.get(position).getPartnerName());
        }
        return view_spinner_item;
    }
}
