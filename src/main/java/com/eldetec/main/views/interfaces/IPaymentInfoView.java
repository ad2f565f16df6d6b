/*
 * Extends IBaseView with three payment choices (saved card, scanned card and manual entry), each
 * handing over a Bundle.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

public interface IPaymentInfoView extends IBaseView {
    void onSavedCardClick(Bundle resBundle);

    void onScanCardClick(Bundle resBundle);

    void onManualCreditCardClick(Bundle bundle);
}
