/*
 * Extends IBaseView with an info callback that passes arbitrary data, x and y coordinates and the
 * TextView involved.
 */
package com.eldetec.main.views.interfaces;

import android.widget.TextView;

public interface IEditRewardsView extends IBaseView {

    void onInfoClick(Object data, int xCoordinate, int yCoordinate, TextView textView);
}
