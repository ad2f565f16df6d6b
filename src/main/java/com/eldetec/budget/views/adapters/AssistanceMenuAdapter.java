/*
 * Builds the assistance menu list. Each row's icon and label come from resource names held in
 * AssistanceData and looked up at bind time, and a tap on the label passes the row's data to the
 * listener supplied by the caller. The adapter keeps no selection state; it only maps data to rows
 * and forwards clicks.
 */
package com.eldetec.budget.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.views.models.AssistanceData;
import com.budget.androidapp.R;

import java.util.List;

public class AssistanceMenuAdapter extends RecyclerView.Adapter<AssistanceMenuAdapter.AssistanceMenuViewHolder> {

    private final Context mContext;
    private final List<AssistanceData> mAssistanceData;
    private final HelpMenuClickListener mHelpMenuClickListener;

    public AssistanceMenuAdapter(Context context, List<AssistanceData> assistanceData,
                                 HelpMenuClickListener helpMenuClickListener) {
        mContext = context;
        mAssistanceData = assistanceData;
        mHelpMenuClickListener = helpMenuClickListener;
    }

    @NonNull
    @Override
    public AssistanceMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_assitance_list, parent, false);
        return new AssistanceMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AssistanceMenuViewHolder holder, int position) {
        // Names are resolved with getIdentifier against this app's package, and a name that
        // matches no drawable yields 0.
        int iconId = mContext.getResources().getIdentifier(mAssistanceData.get(position).getIcon(),
                "drawable", mContext.getPackageName());
        // The label uses the same lookup in the string resources, and a missing name also yields
        // 0.
        int stringId = mContext.getResources().getIdentifier(mAssistanceData.get(position).getCallDesc(),
                "string", mContext.getPackageName());
        holder.mTvAssist.setText(stringId);
        holder.mIVPhoneIcon.setImageResource(iconId);

        // A new listener is set on each bind. It reads the holder's position when clicked, not the
        // bound position, so the right item is used after inserts or moves.
        holder.mTvAssist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the holder is no longer tied to an item, for example during
                // removal, so the click is ignored.
                if (position == RecyclerView.NO_POSITION)
                    return;
                mHelpMenuClickListener.onHelpMenuItemClick(mAssistanceData.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAssistanceData.size();
    }

    static class AssistanceMenuViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTvAssist;
        private final ImageView mIVPhoneIcon;

        private AssistanceMenuViewHolder(View itemView) {
            super(itemView);
            mTvAssist = itemView.findViewById(R.id.tv_assist);
            mIVPhoneIcon = itemView.findViewById(R.id.iv_phone_icon);
        }
    }

    /**
     * The screen using this adapter implements this callback to act on the chosen entry.
     */
    public interface HelpMenuClickListener {
        void onHelpMenuItemClick(AssistanceData assistanceData);
    }
}
