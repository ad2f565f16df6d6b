/*
 * Extends IBaseView with one continue callback that hands a Bundle onward.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

public interface IContactInformationView extends IBaseView {
    void onContinueClick(Bundle bundle);
}
