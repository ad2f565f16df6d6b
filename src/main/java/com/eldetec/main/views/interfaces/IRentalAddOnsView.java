/*
 * Extends IBaseView with one call that opens a web view from an Intent the caller builds.
 */
package com.eldetec.main.views.interfaces;

import android.content.Intent;

public interface IRentalAddOnsView extends IBaseView {
    void loadWebViewScreen(Intent intent);
}
