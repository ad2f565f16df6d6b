/*
 * Extends IBaseView with a call that opens a web view from an Intent and one that activates an
 * account given the Customer record.
 */
package com.eldetec.main.views.interfaces;

import android.content.Intent;

import com.eldetec.main.models.responses.Customer;

public interface ISignUpOfflineConsentView extends IBaseView {
    void loadWebViewScreen(Intent intent);

    void loadAccountActivate(Customer responseDetails);
}
