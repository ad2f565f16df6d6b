/*
 * Extends IBaseView with a continue callback that receives a Fragment rather than a Bundle.
 */
package com.eldetec.main.views.interfaces;

import androidx.fragment.app.Fragment;

public interface ILocationDateTimeView extends IBaseView {
    void onContinueClick(Fragment fragment);
}
