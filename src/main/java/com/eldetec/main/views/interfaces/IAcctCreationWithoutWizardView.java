/*
 * Extends IBaseView with navigation calls for this sign-up variant, each taking a Bundle, a URL or
 * nothing.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

public interface IAcctCreationWithoutWizardView extends IBaseView {
    void loadSignUpWithWizardScreen(Bundle bundle);

    void loadTermsAndConditions();

    void loadPrivacyPolicy(String url);

    void onContinueClick(Bundle bundle);

}
