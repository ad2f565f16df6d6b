/*
 * Extends IBaseView with rewards navigation: a web view from a Bundle, rewards editing, and a
 * point summary from an Intent.
 */
package com.eldetec.main.views.interfaces;

import android.content.Intent;
import android.os.Bundle;

public interface IRewardsView extends IBaseView {
    void loadWebView(Bundle bundle);

    void loadEditRewards();

    void loadPointSummary(Intent intent);
}
