/*
 * View contract extending IBaseView with one upcoming-list reload callback.
 */
package com.eldetec.main.views.interfaces;

public interface IWizardReviewConfirm extends IBaseView {

    void loadUpcomingList();

}
