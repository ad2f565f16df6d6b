/*
 * Shows a list of strings as checkbox rows, with an optional heading above each row, and keeps the
 * chosen entry in a shared DialogData object. onBindViewHolder fills each row, and setText decides
 * the checked, background and disabled state from that DialogData. A checkbox click writes the
 * entry and its 1-based position into DialogData, then redraws every row so that only the matching
 * rows stay checked.
 */
package com.eldetec.main.views.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.DialogData;
import com.budget.androidapp.R;

import java.util.List;

public class MultipleAwdAdapter extends RecyclerView.Adapter<MultipleAwdAdapter.MultipleAwdHolder> {
    private Context mContext;
    private List<String> mAwdList;
    private List<String> mHeaderist;
    /**
     * Shared with the code that builds the dialog; selection changes are written here instead of
     * being kept in the adapter.
     */
    private DialogData mDialogData;
    /**
     * Set only for the length of onBindViewHolder; the click listener skips notifyDataSetChanged
     * while it is true, so no full redraw starts in the middle of a bind.
     */
    private boolean onBind;

    public MultipleAwdAdapter(Context context, List<String> awdList, List<String> headerList, DialogData dialogData) {
        mContext = context;
        mAwdList = awdList;
        mHeaderist = headerList;
        mDialogData = dialogData;
    }

    @NonNull
    @Override
    public MultipleAwdHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_multiple_awd, parent, false);
        return new MultipleAwdHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MultipleAwdHolder holder, int position) {
        final String awd = mAwdList.get(position);

        // The heading list is read at the same position as mAwdList, so when it is not empty it
        // must be at least as long. When it is empty, the heading keeps whatever visibility the
        // inflated or recycled view already had.
        if (!UIUtil.isEmptyList(mHeaderist)) {
            String header = mHeaderist.get(position);

            if (!TextUtils.isEmpty(header)) {
                holder.awdTextViewHeading.setVisibility(View.VISIBLE);
                holder.awdTextViewHeading.setText(header);
            } else {
                holder.awdTextViewHeading.setVisibility(View.GONE);
            }
        }

        /*set selected product*/
        onBind = true;

        // Empty entries get no text, no check state and no click listener.
        if (!TextUtils.isEmpty(awd)) {
            setText(holder, awd, position);
            setReservationViewClickListeners(holder, position);
        }

        onBind = false;
    }

    private void setReservationViewClickListeners(MultipleAwdHolder holder, int position) {
        holder.awdCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialogData.setSelectedAwd(mAwdList.get(position));
                // The stored position is 1-based, so row 0 saves 1. The full redraw then unchecks
                // the row that was checked before.
                mDialogData.setSelectedPosition(position + 1);
                if (!onBind) {
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAwdList.size();
    }

    static class MultipleAwdHolder extends RecyclerView.ViewHolder {
        private TextView awdTextViewHeading;
        private TextView awdTextView;
        private CheckBox awdCheckBox;
        private RelativeLayout rlAWDLayout;
        private ColorStateList headingTextColors;

        MultipleAwdHolder(View view) {
            super(view);

            awdTextViewHeading = view.findViewById(R.id.tv_heading);
            awdTextView = view.findViewById(R.id.tv_awd);
            awdCheckBox = view.findViewById(R.id.chk_select_product);
            rlAWDLayout = view.findViewById(R.id.ll_awd_container);
            // Saves the layout's default heading colors so a recycled holder can have them
            // restored after showing a disabled row.
            headingTextColors = awdTextViewHeading.getTextColors();
        }
    }

    private void setText(MultipleAwdHolder holder, String awd, int position) {

        holder.awdTextView.setText(awd);

        // For these three titles a row is checked only when both its text and its position match.
        // For example, with entries A and A, selected text A and stored position 2, only row 1 is
        // checked. For other titles, every row whose text matches ignoring case is checked.
        if (mDialogData.getTitle().toString().equalsIgnoreCase(mContext.getString(R.string.txt_select_phone_number)) ||
                mDialogData.getTitle().toString().equalsIgnoreCase(mContext.getString(R.string.txt_select_email_address)) ||
                mDialogData.getTitle().toString().equalsIgnoreCase(mContext.getString(R.string.txt_select_credit_card))) {
            if (mDialogData.getSelectedPosition() == position+1)
                holder.awdCheckBox.setChecked(mDialogData.getSelectedAwd().equalsIgnoreCase(awd));
            else
                holder.awdCheckBox.setChecked(false);
        } else {
            holder.awdCheckBox.setChecked(mDialogData.getSelectedAwd().equalsIgnoreCase(awd));
        }

        // A checked row gets soft gray and others white, unless DialogData asks for no background
        // at all.
        if (!mDialogData.isRemoveAWDBackgroundColor()) {
            holder.rlAWDLayout.setBackgroundColor(ContextCompat.getColor(mContext,
                    holder.awdCheckBox.isChecked() ? R.color.color_soft_gray : R.color.color_white));
        }

        // The disabled match is case-sensitive, unlike the selection match. It overrides the
        // background set just above and dims the whole row to 30% opacity.
        if (!TextUtils.isEmpty(mDialogData.getDisabledAwd()) && mDialogData.getDisabledAwd().equals(awd)) {
            holder.awdCheckBox.setEnabled(false);
            holder.awdTextViewHeading.setTextColor(ContextCompat.getColor(mContext, R.color.color_warm_gray));
            holder.rlAWDLayout.setAlpha(0.3f);
            holder.rlAWDLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_soft_gray));
        } else {
            holder.awdCheckBox.setEnabled(true);
            holder.awdTextViewHeading.setTextColor(holder.headingTextColors);
            holder.rlAWDLayout.setAlpha(1f);
            if (mDialogData.isRemoveAWDBackgroundColor())
                holder.rlAWDLayout.setBackground(null);
        }
    }
}
