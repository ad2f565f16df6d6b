/*
 * Adapts a list of airline entries for a spinner. The closed spinner shows a custom single-text
 * row, and the drop-down uses the base ArrayAdapter view with the airline name written in. Both
 * views read from the same list that was given to the base adapter.
 */
package com.eldetec.budget.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eldetec.main.views.models.AirlineInfoData;
import com.budget.androidapp.R;

import java.util.List;

public class AirlineInfoAdapter extends ArrayAdapter<AirlineInfoData> {

    private final Context mContext;
    private final List<AirlineInfoData> mAirlineInfoDataList;

    public AirlineInfoAdapter(Context context, int resource, List<AirlineInfoData> airlineInfoDataList) {
        super(context, resource, airlineInfoDataList);
        mContext = context;
        mAirlineInfoDataList = airlineInfoDataList;
    }

    @Override
    public AirlineInfoData getItem(int position) {
        // This reads the list kept here, which is the same list given to ArrayAdapter.
        return mAirlineInfoDataList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A view is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.view_spinner, parent, false);
        }

        TextView airlineName = convertView.findViewById(R.id.spinnerRowTarget);
        // When the name is empty the text is cleared, so a reused view does not keep its earlier text.
        if (getItem(position) != null && !TextUtils.isEmpty((mAirlineInfoDataList.get(position)).getAirlineName())) {
            String name = mAirlineInfoDataList.get(position).getAirlineName();
            airlineName.setText(name);
        } else {
            airlineName.setText("");
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View View = super.getDropDownView(position, convertView, parent);
        // The resource given to the constructor must produce a TextView, since the drop-down view
        // is cast to one.
        TextView textViewName = (TextView) View;
        String name;
        // With an empty name, the text ArrayAdapter set from the item's toString stays.
        if (!TextUtils.isEmpty((mAirlineInfoDataList.get(position)).getAirlineName())) {
            name = mAirlineInfoDataList.get(position).getAirlineName();
            textViewName.setText(name);
        }
        return View;
    }
}
