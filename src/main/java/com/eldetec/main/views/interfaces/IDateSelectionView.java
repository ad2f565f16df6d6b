/*
 * Extends IBaseView with one continue callback that hands the reservation Bundle onward.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

public interface IDateSelectionView extends IBaseView {
    void onContinueClick(Bundle resBundle);
}
