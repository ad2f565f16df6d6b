/*
 * Extends IBaseView with card scanning, continue and save-card callbacks; the last two carry
 * Bundles.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

public interface IScanCardView extends IBaseView {
    void onScanCardClick();

    void onContinueClick(Bundle bundle);

    void onSaveCardClick(Bundle resBundle);

}
