/*
 * Shows a line of text followed by an optional info icon in one horizontal row. The text view and
 * image view are created in code and added in that order, and the text view receives this view's
 * XML attributes. setText decides the icon's visibility from whether the text contains the marker
 * [img src=ic_info/], which it strips before display. mInfoIconShown remembers that choice so
 * setVisibility can restore it. Tapping the icon reports the view's tag and a screen point to the
 * registered IOnInfoIconClickListener.
 */
package com.eldetec.main.views.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldetec.main.utils.AppUtil;
import com.budget.androidapp.R;

public class TextViewWithInfoIcon extends LinearLayout {
    private CustomTextView mTextView;
    private ImageView mImageView;
    /**
     * Starts true, so the icon shows until text without the marker is set.
     */
    private boolean mInfoIconShown = true;

    public interface IOnInfoIconClickListener {
        void onInfoIconClick(Object tag, ImageView imageView, int xPos, int yPos);
    }

    /**
     * Assigned by both setter methods; while it is null, taps on the icon do nothing.
     */
    public IOnInfoIconClickListener IOnInfoIconClickListener;

    public TextViewWithInfoIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLinearLayout();
        initLayout(context, attrs);
    }

    private void initLinearLayout() {
        this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The row's minimum height matches the icon's 48dp minimum, so the icon is never clipped
        // vertically.
        this.setMinimumHeight((int) AppUtil.getAppResources().getDimension(R.dimen.dimen_48dp));
        setOrientation(LinearLayout.HORIZONTAL);
    }

    private void initLayout(Context context, AttributeSet attrs) {
        //Custom text view
        mTextView = new CustomTextView(context, attrs);
        // With WRAP_CONTENT widths, the 0.9 and 0.1 weights split only the space left after each
        // child's own width, not the whole row.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        params.weight = 0.9f;
        mTextView.setLayoutParams(params);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);

        //Image view
        mImageView = new ImageView(context);
        LayoutParams imageViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        imageViewParams.gravity = Gravity.CENTER;
        imageViewParams.weight = 0.1f;
        mImageView.setLayoutParams(imageViewParams);
        mImageView.setContentDescription(AppUtil.getAppResources().getString(R.string.txt_more_info_button_des));
        // A 48dp minimum in both directions gives the icon a touch target of at least that size.
        mImageView.setMinimumHeight((int) AppUtil.getAppResources().getDimension(R.dimen.dimen_48dp));
        mImageView.setMinimumWidth((int) AppUtil.getAppResources().getDimension(R.dimen.dimen_48dp));
        mImageView.setImageDrawable(AppUtil.getAppResources().getDrawable(R.drawable.ic_info_latest, null));

        mImageView.setOnClickListener(v -> {
            if (IOnInfoIconClickListener != null) {
                int[] loc = new int[2];
                mImageView.getLocationOnScreen(loc);
                // The point is the icon's screen top-left plus 48 raw pixels on each axis, with no
                // density scaling.
                IOnInfoIconClickListener.onInfoIconClick(getTag(), mImageView, (loc[0] + 48), (loc[1] + 48));
            }
        });

        addView(mTextView);
        addView(mImageView);
    }

    /**
     * text must not be null, since contains is called on it directly; every occurrence of the
     * marker is removed, and textType is a style resource applied after the text.
     */
    public void setText(String text, int textType) {
        if (text.contains("[img src=ic_info/]")) {
            showInfoImage();
            mTextView.setText(text.replace("[img src=ic_info/]", ""));
        } else {
            hideInfoImage();
            mTextView.setText(text);
        }
        mTextView.setTextAppearance(textType);
    }

    private void hideInfoImage() {
        mInfoIconShown = false;
        mImageView.setVisibility(GONE);
    }

    public void showInfoImage() {
        mInfoIconShown = true;
        mImageView.setVisibility(VISIBLE);
    }

    public void setonInfoIconClickListener(IOnInfoIconClickListener IOnInfoIconClickListener) {
        this.IOnInfoIconClickListener = IOnInfoIconClickListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Children are reset only when becoming visible; hiding the row leaves their own
        // visibility as it was.
        super.setVisibility(visibility);
        // Making the row visible restores the icon to the state last chosen by the text.
        if (visibility == VISIBLE) {
            mTextView.setVisibility(VISIBLE);
            mImageView.setVisibility(mInfoIconShown ? VISIBLE : GONE);
        }
    }

    public String getText() {
        // Returns the displayed text, so any marker has already been stripped.
        return mTextView.getText().toString();
    }

    /**
     * Same marker handling as setText(String, int), but the current text appearance is kept.
     */
    public void setText(String text) {
        if (text.contains("[img src=ic_info/]")) {
            showInfoImage();
            mTextView.setText(text.replace("[img src=ic_info/]", ""));
        } else {
            hideInfoImage();
            mTextView.setText(text);
        }
    }

    public void setTypeface(Typeface typeface) {
        mTextView.setTypeface(typeface);
    }

    /**
     * Assigns the same field as setonInfoIconClickListener; whichever is called last wins.
     */
    public void setmTextClickListner(IOnInfoIconClickListener mTextClickListner) {
        this.IOnInfoIconClickListener = mTextClickListner;
    }
}
