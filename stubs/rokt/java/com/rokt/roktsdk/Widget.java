// Stand-in for the offers SDK's placeholder view (not served by the registry): an empty
// FrameLayout that layouts can inflate; the stand-in SDK never puts an offer in it.
package com.rokt.roktsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Widget extends FrameLayout {

    public Widget(Context context) {
        super(context);
    }

    public Widget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
