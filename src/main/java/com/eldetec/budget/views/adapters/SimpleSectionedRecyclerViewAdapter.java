/*
 * Inserts header rows into the list of a wrapped RecyclerView adapter, and the wrapped adapter
 * never sees those rows. Callers give each Section a position in the base adapter. setSections
 * turns these into list positions and stores them in a SparseArray keyed by list position, which
 * every other method checks to tell headers from rows. Row positions are mapped back to base
 * positions before they reach the base adapter, and base view types are shifted up by one so type
 * 0 stays reserved for headers. While the base adapter is empty, the whole list reports zero
 * items, headers included.
 */
package com.eldetec.budget.views.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Wraps a {@link RecyclerView.Adapter}
 * and displays given sections.
 */
public class SimpleSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private int mSectionResourceId;
    private int mTextTitleId;
    private int mTextSubTitleID;
    private int mSectionDividerID;

    /**
     * When false, getItemCount reports zero, so no headers are drawn over an empty base list; it
     * is recomputed from the base item count at construction and on every data change.
     */
    private boolean mValid = true;

    private RecyclerView.Adapter mBaseAdapter;
    /**
     * Keyed by each header's list position (sectionedPosition). SparseArray keeps keys in
     * ascending order, which sectionedPositionToPosition relies on when it scans with valueAt.
     */
    private SparseArray<Section> mSections = new SparseArray<>();


    /**
     * Instantiates a new simple sectioned recycler view adapter.
     *
     * @param context           the context
     * @param sectionResourceId the section resource id
     * @param textTitle   the section start text view resource id
     * @param textSubTitle     the section end text view resource id
     * @param baseAdapter       the base adapter
     */
    public SimpleSectionedRecyclerViewAdapter(Context context, int sectionResourceId, int textTitle, int textSubTitle, int sectionDividerID, RecyclerView.Adapter baseAdapter) {

        mSectionResourceId = sectionResourceId;
        mTextTitleId = textTitle;
        mTextSubTitleID = textSubTitle;
        mBaseAdapter = baseAdapter;
        mContext = context;
        mSectionDividerID = sectionDividerID;
        mValid = baseAdapter.getItemCount() > 0;

        // Each callback recomputes mValid, so the headers disappear as soon as the base adapter
        // becomes empty. A full refresh then follows, as base positions differ from list positions.
        baseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Headers use SECTION_TYPE. Every other type came from getItemViewType with one added, so
        // one is subtracted to give the base adapter its own type back; for example, base type 0
        // arrives here as 1.
        if (viewType == SECTION_TYPE) {
            View v = LayoutInflater.from(mContext).inflate(mSectionResourceId, parent, false);
            return new SectionViewHolder(v, mTextTitleId, mTextSubTitleID, mSectionDividerID);
        } else {
            return mBaseAdapter.onCreateViewHolder(parent, viewType - 1);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder sectionViewHolder, int position) {

        if (isSectionHeaderPosition(position)) {
            ((SectionViewHolder) sectionViewHolder).title.setText(mSections.get(position).title);
            ((SectionViewHolder) sectionViewHolder).subTitle.setText(mSections.get(position).subTitle);
            // The divider is hidden only for a header in the first list row, so it separates later
            // sections from the rows above them.
            if (position==0){
                ((SectionViewHolder) sectionViewHolder).sectionDivider.setVisibility(View.GONE);
            }else {
                ((SectionViewHolder) sectionViewHolder).sectionDivider.setVisibility(View.VISIBLE);
            }
        } else {
            // The holder was created by the base adapter, which is bound with the base position
            // rather than the list position.
            mBaseAdapter.onBindViewHolder(sectionViewHolder, sectionedPositionToPosition(position));
        }

    }

    @Override
    public int getItemCount() {
        // Each header adds one row, so five base items and two sections give seven.
        return (mValid ? mBaseAdapter.getItemCount() + mSections.size() : 0);
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by the header's index in mSections: the
        // first header gets MAX_VALUE and the second MAX_VALUE - 1. Rows keep the base adapter's
        // id.
        return isSectionHeaderPosition(position)
                ? Integer.MAX_VALUE - mSections.indexOfKey(position)
                : mBaseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position)
                ? SECTION_TYPE
                : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    /**
     * Assigns the data array of section headers. Update the position of each
     * section to reflect section position in the list
     */
    public void setSections(Section[] sections) {
        mSections.clear();

        // Sorts the caller's array in place by ascending firstPosition, so headers are numbered in
        // list order below.
        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section o, Section o1) {
                return (o.firstPosition == o1.firstPosition)
                        ? 0
                        : ((o.firstPosition < o1.firstPosition) ? -1 : 1);
            }
        });

        // Each header pushes later ones down by one row, so firstPositions 0 and 3 become list
        // positions 0 and 4. Two sections with the same firstPosition land in consecutive rows.
        int offset = 0; // offset positions for the headers we're adding
        for (Section section : sections) {
            section.sectionedPosition = section.firstPosition + offset;
            mSections.append(section.sectionedPosition, section);
            ++offset;
        }

        notifyDataSetChanged();
    }

    /**
     * Returns NO_POSITION for a header. Otherwise it subtracts the number of headers at or above
     * the position: with headers at 0 and 4, list position 5 maps to base position 3 and list
     * position 2 to base position 1.
     */
    private int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return RecyclerView.NO_POSITION;
        }

        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            // Keys are sorted, so the first header below the position ends the count.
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


    /**
     * The Class Section.
     */
    public static class Section {

        /**
         * The first position.
         */
        int firstPosition;
        
        /**
         * List position of this header, set by setSections to firstPosition plus the number of
         * earlier headers; it stays 0 until setSections runs.
         */
        int sectionedPosition;
        
        /**
         * The title.
         */
        CharSequence title;

        CharSequence subTitle;

        /**
         * Instantiates a new section.
         *
         * @param firstPosition the first position
         * @param title         the section text
         */
        public Section(int firstPosition, CharSequence title, CharSequence subTitle) {
            this.firstPosition = firstPosition;
            this.title = title;
            this.subTitle = subTitle;
        }


    }


    private static class SectionViewHolder extends RecyclerView.ViewHolder {


        private TextView title;
        private TextView subTitle;
        private View sectionDivider;


        /**
         * Looks up the title, subtitle and divider views inside the inflated section layout, using
         * the ids given to the adapter's constructor.
         */
        private SectionViewHolder(View view, int titleId, int subTitleId, int sectiondivider) {
            super(view);
            title = (TextView) view.findViewById(titleId);
            subTitle = (TextView) view.findViewById(subTitleId);
            sectionDivider = view.findViewById(sectiondivider);
        }


    }

    /**
     * Reserved for headers; getItemViewType adds one to every base type so none collides with it.
     */
    private final static int SECTION_TYPE = 0;

}
