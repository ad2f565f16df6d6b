/*
 * View contract for a credit-card scan screen with two navigation callbacks, each carrying screen
 * data in a Bundle.
 */
package com.eldetec.budget.views.interfaces;

import android.os.Bundle;

import com.eldetec.main.views.interfaces.IBaseView;

public interface IScanCreditCardView extends IBaseView {

	void onContinueClick(Bundle bundle);

	void onChangeCreditCard(Bundle bundle);
}
