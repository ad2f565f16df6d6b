/*
 * Standalone listener that sets up a more-info dialog from a View, an amount and a reward count.
 */
package com.eldetec.main.views.interfaces;

import android.view.View;

public interface IRememberScreenListener {

    void setMoreInfoDialog(View View, int amount, int rewardCount);

}
