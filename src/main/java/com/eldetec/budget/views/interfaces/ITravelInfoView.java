/*
 * View contract for a travel-info screen whose only callback moves on with a Bundle.
 */
package com.eldetec.budget.views.interfaces;

import android.os.Bundle;

import com.eldetec.main.views.interfaces.IBaseView;

public interface ITravelInfoView extends IBaseView {

	void onContinueClick(Bundle bundle);
}
