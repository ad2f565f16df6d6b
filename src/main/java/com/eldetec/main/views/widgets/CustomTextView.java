/*
 * Text view that applies a custom font through FontUtil while it is built, then reads optional
 * compound drawables from the customFont styleable and turns off long-click.
 */
package com.eldetec.main.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.eldetec.main.R;
import com.eldetec.main.utils.FontUtil;

/**
 * * CustomTextView.Widget for setting custom fonts.
 */
public class CustomTextView extends AppCompatTextView {

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FontUtil.setCustomFont(context, attrs, 0, this);
		initAttrs(context, attrs);
	}

	void initAttrs(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.customFont);
			// Styleable indices map 0 to bottom, 1 to left, 2 to right and 3 to top; a missing
			// entry gives null and leaves that side empty.
			Drawable leftDrawable = array.getDrawable(1);
			Drawable rightDrawable = array.getDrawable(2);
			Drawable topDrawable = array.getDrawable(3);
			Drawable bottomDrawable = array.getDrawable(0);

			this.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable,
					rightDrawable, bottomDrawable);

			array.recycle();

			this.setLongClickable(false);
		}

	}
}
