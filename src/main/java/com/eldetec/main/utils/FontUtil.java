/*
 * Applies the font path named in a view's customFont styled attribute to a TextView. Each typeface
 * is loaded from the app's assets and kept in a static cache for reuse.
 */
package com.eldetec.main.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eldetec.main.R;

import java.util.HashMap;

/**
 * This class used to set font to the text view and edit text using custom font style
 */
public final class FontUtil {

    private static final String TAG = FontUtil.class.getSimpleName();

    /**
     * The cache is keyed by asset path. A failed load is stored as null, and because get also
     * returns null for it, the load is tried again on the next request.
     */
    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static void setCustomFont(Context ctx, AttributeSet attrs, int attrId, TextView textView) {
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.customFont, attrId, 0);
        //index of the font attribute within customFont
        String customFont = ta.getString(4);
        // If the attribute is missing or empty, the view's current typeface is kept, and the
        // TypedArray is still recycled before returning.
        if (TextUtils.isEmpty(customFont)) {
            ta.recycle();
            return;
        }
        Typeface customTypeface = getFont(ctx, customFont);
        // If loading failed, the view keeps its existing typeface.
        if (customTypeface != null) textView.setTypeface(customTypeface);
        ta.recycle();
    }

    private static Typeface getFont(Context context, String assetPath) {
        Typeface customFontTypeface = fontCache.get(assetPath);
        if (customFontTypeface == null) {
            try {
                customFontTypeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (Exception exception) {
                LogUtil.wtf(TAG, "Error with getting font from asset.", exception);
            }
            fontCache.put(assetPath, customFontTypeface);
        }
        return customFontTypeface;
    }

}
