/*
 * Adapts the activity-style onCreate, which takes a saved-state bundle, onto BasePresenter's
 * onCreate; the bundle is not passed on.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.main.views.interfaces.IBaseView;

public class BaseActivityPresenter extends BasePresenter {

    public BaseActivityPresenter(IBaseView baseView) {
        super(baseView);
    }

    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState) {
        super.onCreate(baseActivity);
    }

}
