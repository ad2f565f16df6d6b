/*
 * Shows a list of reminder rows, each with a text, an icon and an info icon, and passes the screen
 * position of the info icon to the screen listener when that icon is tapped. Each holder keeps the
 * position up to date from a layout listener, so a tap always reports the position computed at the
 * last layout pass. A RememberPresenter is stored as the IRememberScreenListener, which is the
 * object that opens the more-info dialog.
 */
package com.eldetec.budget.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.presenter.RememberPresenter;
import com.eldetec.main.views.interfaces.IRememberScreenListener;
import com.eldetec.main.views.models.RememberData;
import com.budget.androidapp.R;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link RememberData}.
 */
public class RememberAdapter extends RecyclerView.Adapter<RememberAdapter.RememberHolder> {

    private List<RememberData> mReminderItemList;
    private Context mContext;
    /**
     * Holds the presenter passed to the constructor; it receives every tap on an info icon.
     */
    private IRememberScreenListener iRememberScreenListener;

    @Override
    public RememberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_remember, parent, false);
        return new RememberHolder(view);
    }

    @Override
    public void onBindViewHolder(RememberHolder holder, int position) {
        holder.setData(mReminderItemList.get(holder.getAdapterPosition()));
    }

    /**
     * Taking a RememberPresenter and storing it in an IRememberScreenListener field means the
     * presenter implements that interface.
     */
    public RememberAdapter(Context mContext, List<RememberData> iReminderItemList, RememberPresenter iRememberScreenListener) {
        this.mContext = mContext;
        this.mReminderItemList = iReminderItemList;
        this.iRememberScreenListener = iRememberScreenListener;
    }

    @Override
    public int getItemCount() {
        return mReminderItemList.size();
    }

    class RememberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTvText;
        private ImageView mIvIcon, mIvInfoIcon;
        /**
         * Window coordinates where the more-info dialog is anchored; they stay 0 until the first
         * layout pass after the listener is added.
         */
        private int xCoordinate, yCoordinate;
        /**
         * Set per holder, so a recycled holder that is bound again does not add a second layout
         * listener.
         */
        private boolean mLayoutListenerAdded;

        RememberHolder(View view) {
            super(view);
            mTvText = (TextView) view.findViewById(R.id.tv_reminder_view_name);
            mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
            mIvInfoIcon = (ImageView) view.findViewById(R.id.iv_more_info);
            setListener();
        }

        private void setListener() {
            mIvInfoIcon.setOnClickListener(this);
        }

        private void setData(RememberData iRememberData) {

            mTvText.setText(iRememberData.getRememberItemName());
            mIvIcon.setImageResource(iRememberData.getRememberItemImageId());
            // Only EZ fuel items switch the info icon image; for other items the image already on
            // the view is kept.
            if (iRememberData.isEzFuel()) {
                mIvInfoIcon.setImageResource(R.drawable.ic_info);
            }

            if (!mLayoutListenerAdded) {
                mLayoutListenerAdded = true;
                // The listener fires on every layout pass of the tree, so the stored coordinates
                // follow the icon when it moves.
                mIvInfoIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getMoreInfoXYCordinates();
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_more_info:
                    // Sends the coordinates from the last layout pass, not values measured at the
                    // time of the tap.
                    iRememberScreenListener.setMoreInfoDialog(mIvInfoIcon, xCoordinate, yCoordinate);
                    break;

                default:
                    // Do Nothing
                    break;
            }
        }

        /**
         * Both offsets are based on the icon's height. With a height of 40 and a window location
         * of (100, 300): x = 100 + 20 = 120 and y = 300 + 20 + 10 = 330.
         */
        private void getMoreInfoXYCordinates() {
            int moreInfoDialogX, moreInfoDialogY;
            int[] location = new int[2];

            int height = mIvInfoIcon.getHeight();
            int totalHeight = height / 2;

            mIvInfoIcon.getLocationInWindow(location);

            moreInfoDialogX = location[0] + totalHeight;
            moreInfoDialogY = location[1] + totalHeight + (height / 4);

            xCoordinate = moreInfoDialogX;
            yCoordinate = moreInfoDialogY;
        }
    }
}
