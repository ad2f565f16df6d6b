/*
 * Edit text that switches its text appearance between a hint style while empty and a text style
 * once it holds characters, by listening to its own text changes. Both style ids come from the
 * CustomEditText_Variants attributes at construction and fall back to default styles. It also
 * reports a back-key release, seen before the input method handles it, to an
 * IKeyBoardDownListener, passing itself and its current text.
 */
package com.eldetec.main.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.eldetec.main.utils.FontUtil;
import com.eldetec.main.views.interfaces.IKeyBoardDownListener;
import com.budget.androidapp.R;

public class CustomEditText extends androidx.appcompat.widget.AppCompatEditText implements TextWatcher {
    private Context mContext;
    /**
     * A value of -1 means no style, and onTextChanged then skips that switch.
     */
    private int hintStyle = -1, textStyle = -1;
    private IKeyBoardDownListener mKeyBoardDownListener;


    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        FontUtil.setCustomFont(mContext, attrs, Typeface.NORMAL, this);
        initStyle(attrs);
    }

    private void initStyle(AttributeSet attrs) {
        // Registered after the super constructor, so text set from XML during that constructor
        // does not trigger a switch. Only later edits do.
        addTextChangedListener(this);

        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.CustomEditText_Variants, 0, 0);
        if (ta != null) {
            try {
                /**
                 * Reads the hint and text style attributes
                 * and applies them as text appearance
                 */
                hintStyle = ta.getResourceId(0, R.style.CustomEditTextDefaultHint);
                textStyle = ta.getResourceId(1, R.style.CustomEditTextDefaultText);
                // The hint style is applied after the text style, so a new view starts in the hint
                // appearance.
                if(mContext != null & textStyle != -1) {
                    setTextAppearance(mContext,textStyle);
                }
                if(mContext != null && hintStyle != -1) {
                    setTextAppearance(mContext,hintStyle);
                }
            } finally {
                ta.recycle();
            }
        }else{
            // With no attribute array the default styles are applied, hint last, while both fields
            // stay -1. Typing then never switches the appearance.
            if(mContext != null) {
                setTextAppearance(mContext,R.style.CustomEditTextDefaultText);
            }
            if(mContext != null) {
                setTextAppearance(mContext,R.style.CustomEditTextDefaultHint);
            }
        }
        // The 48dp dimension is read in pixels and truncated to an int.
        setMinHeight((int) getResources().getDimension(R.dimen.dimen_48dp));

    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of the back key is reported, so one press gives one callback.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mKeyBoardDownListener != null) {
                mKeyBoardDownListener.onKeyboardDown(this, getText().toString());
            }
        }
        // The event is then dispatched as a normal key event, and that result is returned.
        return super.dispatchKeyEvent(event);
    }

    public void setOnEditTextBackListener(IKeyBoardDownListener listener) {
        this.mKeyBoardDownListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // Non-empty text gets the text style and returns early, so the hint style below is not
        // applied on top. Empty text, for example after the last character is deleted, gets the
        // hint style.
        if (charSequence.length()>0) {
            if(textStyle!=-1){
                if(mContext != null && textStyle!=-1){
                    setTextAppearance(mContext, textStyle);
                    return;
                }
            }
        }
        if(hintStyle!=-1) {
            if (mContext != null) {
                setTextAppearance(mContext, hintStyle);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


}
