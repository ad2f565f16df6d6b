/*
 * Button that applies a font through FontUtil and then places up to four compound drawables read
 * from the customFont styleable.
 */
package com.eldetec.main.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.eldetec.main.R;
import com.eldetec.main.utils.FontUtil;

/**
 * CustomButton which creates a temp reference of the font family in the button tag
 * and use that specific font
 */
public class CustomButton extends AppCompatButton {
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontUtil.setCustomFont(context, attrs, Typeface.NORMAL, this);
        initAttrs(context, attrs);
    }

    /**
     * Reads the bottom, left, right and top drawables from indices 0 to 3 of customFont. An absent
     * one is null, which leaves that side empty. Each drawable keeps its intrinsic size. Nothing
     * is read when attrs is null.
     */
    void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.customFont);
            final Drawable drawableLeft, drawableTop, drawableRight, drawableBottom;
            drawableLeft = a.getDrawable(1);
            drawableRight = a.getDrawable(2);
            drawableBottom = a.getDrawable(0);
            drawableTop = a.getDrawable(3);
            setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
            // Recycled after the last read so the array can be reused.
            a.recycle();
        }
    }
}
