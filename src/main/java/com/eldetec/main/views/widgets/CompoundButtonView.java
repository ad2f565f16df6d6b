/*
 * Inflates the view_compound_btn layout, which holds a primary and a secondary CustomButton with a
 * divider between them, and sends each button's clicks to one ICompoundButtonListener. The
 * attribute at index 0 of the CompoundButtonView styleable decides once, at construction, whether
 * setButtonText upper-cases labels. Labels should be set with setButtonText before any sub-text is
 * added, because setButtonSubText appends to the label already shown. setListener must be called
 * before either button can be clicked, because both click handlers call the listener directly.
 */
package com.eldetec.main.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.budget.androidapp.R;

public class CompoundButtonView extends LinearLayout {
    /**
     * Receives both button clicks. It is read at click time, so a later setListener call replaces
     * it for both buttons.
     */
    private ICompoundButtonListener mListener;

    private CustomButton mBtnPrimary, mBtnSecondary;
    private View mDivider;
    private Context mContext;
    /**
     * Stays true when no attributes are given. When true, setButtonText upper-cases labels.
     */
    private boolean isTextAllCaps = true;

    public CompoundButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        inflate(getContext(), R.layout.view_compound_btn, this);
        mBtnPrimary = (CustomButton) findViewById(R.id.btn_primary);
        mBtnSecondary = (CustomButton) findViewById(R.id.btn_secondary);
        mBtnPrimary.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onPrimaryButtonClick();
            }
        });
        mBtnSecondary.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSecondaryButtonClick();
            }
        });
        mDivider = findViewById(R.id.view_divider);


        if (attrs != null) {
            // Index 0 of the CompoundButtonView styleable is read with a default of true, so a
            // missing attribute keeps labels upper-case.
            TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.CompoundButtonView);
            if (a != null) {
                try {
                    isTextAllCaps = a.getBoolean(0, true);
                } finally {
                    // release the TypedArray so that it can be reused.
                    a.recycle();
                }
            }
        }
    }

    public void setListener(ICompoundButtonListener mListener) {
        this.mListener = mListener;
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * Only later uses of mContext see the new value, such as setSecondaryBtnBackGround. init has
     * already used the constructor's context.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setPrimaryButtonSubText(String subText) {
        // Passing null for the secondary side leaves that button untouched. The sub-text is tinted
        // with the cool gray color resource.
        setButtonSubText(subText, null, R.color.color_cool_gray);
    }

    public void setSecondaryButtonSubText(String subText) {
        setButtonSubText(null, subText, R.color.color_cool_gray);
    }

    /**
     * Appends the txt_next_line string and the sub-text to a button's current label. It then
     * shrinks the appended part to 0.9 size and tints it with the given color resource. The spans
     * start at the old label length, so for a label PAY of length 3 they cover index 3 to the end.
     * A null or empty argument leaves that button unchanged. The current label is turned into a
     * plain String first, so a second call keeps the earlier sub-text but drops its size and
     * color.
     */
    public void setButtonSubText(String primarySubText, String secondarySubText, int color) {
        if (!TextUtils.isEmpty(primarySubText)) {
            final String pText = mBtnPrimary.getText().toString().concat(getResources().getString(R.string.txt_next_line)).concat(primarySubText);
            Spannable spannable = new SpannableString(pText);
            spannable.setSpan(new RelativeSizeSpan(0.9f), mBtnPrimary.getText().length(), spannable.length(), 0);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), color)),
                    mBtnPrimary.getText().length(), spannable.length(), 0);

            mBtnPrimary.setText(spannable);

        }
        if (!TextUtils.isEmpty(secondarySubText)) {
            final String sText = mBtnSecondary.getText().toString().concat(getResources().getString(R.string.txt_next_line)).concat(secondarySubText);;
            Spannable spannable = new SpannableString(sText);
            spannable.setSpan(new RelativeSizeSpan(0.9f), mBtnSecondary.getText().length(), spannable.length(), 0);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), color)),
                    mBtnSecondary.getText().length(), spannable.length(), 0);
            mBtnSecondary.setText(spannable);
        }
    }

    /**
     * Takes string resource ids, and 0 leaves that button's label as it is. Upper-casing uses
     * String.toUpperCase, which follows the default locale.
     */
    public void setButtonText(int primaryBtnTxt, int secBtnTxt) {
        if (primaryBtnTxt != 0) {
            if (!isTextAllCaps) {
                mBtnPrimary.setText(getResources().getString(primaryBtnTxt));
            } else {
                mBtnPrimary.setText(getResources().getString(primaryBtnTxt).toUpperCase());

            }
        }
        if (secBtnTxt != 0){
            if (!isTextAllCaps) {
                mBtnSecondary.setText(getResources().getString(secBtnTxt));
            } else {
                mBtnSecondary.setText(getResources().getString(secBtnTxt).toUpperCase());

            }
        }
    }

    /**
     * This two-argument overload enables or disables each button separately. It does not change
     * the enabled state of this layout itself.
     */
    public void setEnabled(boolean primaryBtn, boolean secBtn) {
        mBtnPrimary.setEnabled(primaryBtn);
        mBtnSecondary.setEnabled(secBtn);
    }

    /**
     * Both arguments are resource ids resolved through mContext: a drawable for the background and
     * a color for the text.
     */
    public void setSecondaryBtnBackGround(int id, int whiteColor) {
        mBtnSecondary.setBackground(ContextCompat.getDrawable(mContext, id));
        mBtnSecondary.setTextColor(ContextCompat.getColor(mContext, whiteColor));
    }

    /**
     * GONE removes the secondary button and the divider from layout, so they take no space.
     */
    public void setOnlyPrimaryButton() {
        mBtnSecondary.setVisibility(GONE);
        mDivider.setVisibility(GONE);
    }

    public void setOnlySecondaryButton() {
        mBtnPrimary.setVisibility(GONE);
        mDivider.setVisibility(GONE);
    }
    /**
     * Callback for the two buttons. Each method is called with no argument on every click of its
     * button.
     */
    public interface ICompoundButtonListener {
        void onPrimaryButtonClick();

        void onSecondaryButtonClick();
    }

    /**
     * Takes a resolved color value, not a resource id as setSecondaryBtnBackGround does.
     */
    public void setSecondaryButtonTextColor(int color){
        mBtnSecondary.setTextColor(color);
    }
}
