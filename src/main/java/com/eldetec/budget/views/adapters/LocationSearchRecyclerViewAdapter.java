/*
 * Wraps another RecyclerView adapter and inserts title header rows between its rows. setSections
 * turns each section's start position in the base list into a position in the combined list. Every
 * other method maps combined positions back: headers get view type 0 and their own holder, and
 * base rows go to the base adapter with their position lowered by the number of headers before
 * them and their view type raised by one. Any reported change in the base adapter refreshes the
 * whole list, and an empty base list shows no rows at all, headers included.
 */
package com.eldetec.budget.views.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

public class LocationSearchRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private RecyclerView.Adapter mBaseAdapter;
    /**
     * False when the base adapter is empty, which makes getItemCount return 0 even if sections are
     * set.
     */
    private boolean mValid = true;
    private int mSectionResourceId;
    private int mTextTitleId;
    /**
     * Headers keyed by their position in the combined list; setSections adds them in ascending key
     * order, which the early exit in sectionedPositionToPosition relies on.
     */
    private SparseArray<Section> mSections = new SparseArray<>();

    public LocationSearchRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId, RecyclerView.Adapter baseAdapter) {
        mSectionResourceId = sectionResourceId;
        mTextTitleId = textResourceId;
        mBaseAdapter = baseAdapter;
        mContext = context;

        // Each callback recomputes mValid before refreshing, so the item count follows whether the
        // base adapter is empty.
        mBaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
                // The base adapter's positions are not sectioned positions, so the whole list is
                // refreshed.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }
        });
    }

    private static class SectionViewHolder extends RecyclerView.ViewHolder {

        private TextView title;

        private SectionViewHolder(View view, int textViewId) {
            super(view);
            title = view.findViewById(textViewId);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Type 0 is reserved for headers; getItemViewType gives base rows their base type plus
        // one, so one is subtracted before asking the base adapter.
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(mSectionResourceId, viewGroup, false);
            return new SectionViewHolder(view, mTextTitleId);
        } else {
            return mBaseAdapter.onCreateViewHolder(viewGroup, viewType - 1);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Header positions are exactly the keys in mSections, and getItemViewType gave them type
        // 0, so the holder here is a SectionViewHolder.
        if (isSectionHeaderPosition(position)) {
            ((SectionViewHolder) holder).title.setText(mSections.get(position).title);
        } else {
            mBaseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    /**
     * Creates mappings for headers in section.
     * The title will be set in the header.
     *
     * @param sections Array of sections in search list.
     */
    public void setSections(Section[] sections) {
        mSections.clear();

        // Sorts the caller's array in place; the offsets below need sections in order of their
        // first base position.
        Arrays.sort(sections, (section, o) -> Integer.compare(section.firstPosition, o.firstPosition));

        // Counts headers already placed, since each one pushes every later row down one slot. For
        // first positions 0 and 3, the headers land at 0 and 4, and base rows 0 to 2 sit at 1 to
        // 3.
        int offset = 0;
        for (Section section : sections) {
            section.sectionedPosition = section.firstPosition + offset;
            mSections.append(section.sectionedPosition, section);
            ++offset;
        }

        notifyDataSetChanged();
    }

    private int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return RecyclerView.NO_POSITION;
        }
        // Subtracts one for every header at or before this position. With headers at 0 and 4,
        // position 5 passes both and maps to base row 3.
        int offset = 0;
        for (int i = 0; i < mSections.size(); ++i) {
            if (mSections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            --offset;
        }
        return sectionedPosition + offset;
    }

    private boolean isSectionHeaderPosition(int position) {
        return mSections.get(position) != null;
    }

    @Override
    public long getItemId(int position) {
        // Headers get ids counting down from Integer.MAX_VALUE by their index, so the first header
        // is MAX_VALUE and the second MAX_VALUE minus 1.
        return isSectionHeaderPosition(position) ?
                Integer.MAX_VALUE - mSections.indexOfKey(position) :
                mBaseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position) ?
                0 :
                mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public int getItemCount() {
        // One row per base item plus one per section header.
        return (mValid ? mBaseAdapter.getItemCount() + mSections.size() : 0);
    }

    public static class Section {
        int firstPosition;
        CharSequence title;
        CharSequence subTitle;
        int sectionedPosition;

        public Section(int firstPosition, CharSequence title, CharSequence subTitle)
        {
            this.firstPosition = firstPosition;
            this.title = title;
            this.subTitle= subTitle;
        }
    }
}
