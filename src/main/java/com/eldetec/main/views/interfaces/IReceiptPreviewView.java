/*
 * Extends IBaseView with a single callback that shows a receipt from a Bundle.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

public interface IReceiptPreviewView extends IBaseView {
    void onShowReceipt(Bundle bundle);
}
