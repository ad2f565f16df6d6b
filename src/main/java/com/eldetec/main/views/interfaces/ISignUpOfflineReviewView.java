/*
 * Extends IBaseView for reviewing sign-up data, with activation and consent screens each given the
 * Customer, plus an edit action.
 */
package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.responses.Customer;

public interface ISignUpOfflineReviewView extends IBaseView {
    void loadAccountActivate(Customer responseDetails);

    void loadExpressConsent(Customer responseDetails);

    void onClickEdit();
}
