/*
 * View contract for a help screen that adds one callback for returning to the home screen.
 */
package com.eldetec.budget.views.interfaces;

import com.eldetec.main.views.interfaces.IBaseView;

public interface IHelpFragmentView extends IBaseView {

	void loadHomeScreen();
}
