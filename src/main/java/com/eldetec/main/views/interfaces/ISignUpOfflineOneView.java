/*
 * Extends IBaseView with one continue callback that carries a Bundle.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

public interface ISignUpOfflineOneView extends IBaseView {
    void onContinueClick(Bundle bundle);
}
