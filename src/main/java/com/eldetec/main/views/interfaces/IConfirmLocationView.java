/*
 * Extends IBaseView with a continue callback carrying a Bundle and a change callback given a place
 * id and a pick-up flag.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

public interface IConfirmLocationView extends IBaseView {
    void onContinueClick(Bundle resBundle);

    void onChangeClick(String placeId, boolean isPickUp);
}
