/*
 * Extends IBaseView with a resume hook and a continue callback that carries a Bundle.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

public interface ICoverageProtectionView extends IBaseView {
    void onResumeListener();

    void onContinueClick(Bundle bundle);
}
