/*
 * Extends IBaseView with calls to open a web page for a URL and to move to the active-account
 * screen.
 */
package com.eldetec.main.views.interfaces;

public interface IAcctCreationTermsConditionsView extends IBaseView {
    void loadWebView(String url, boolean isTermsClicked);

    void loadAccountActive();
}
