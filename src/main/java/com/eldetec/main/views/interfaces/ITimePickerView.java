/*
 * Extends IBaseView with a continue callback that carries a Bundle and an isPickUp flag.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

public interface ITimePickerView extends IBaseView {
    void onContinueClick(Bundle resBundle, boolean isPickUp);
}
