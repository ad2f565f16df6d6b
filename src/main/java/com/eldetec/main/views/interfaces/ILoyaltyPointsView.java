/*
 * Extends IBaseView with per-row minus, plus and check-change callbacks addressed by position, and
 * an apply callback that carries a Bundle.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

public interface ILoyaltyPointsView extends IBaseView {
    void onMinusTap(int pos);

    void onPlusTap(int pos);

    void onCheckChange(boolean isChecked, int value, int pos);

    void onApplyButtonClick(Bundle bundle);
}
