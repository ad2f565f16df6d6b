/*
 * Forwards the fragment-style onCreate to BasePresenter without the bundle or root view, and on
 * resume asks the current service, if any, to deliver its response data.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.view.View;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.main.network.services.BaseService;
import com.eldetec.main.views.interfaces.IBaseView;

public class BaseFragmentPresenter extends BasePresenter {

    public BaseFragmentPresenter(IBaseView baseView) {
        super(baseView);
    }

    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View rootView) {
        super.onCreate(baseActivity);
    }

    /**
     * Delivers any pending response data of the running service.
     */
    public void onResume() {
        // Read into a local once, so the null check and the call use the same reference.
        BaseService baseService = mBaseService;
        if (baseService != null) {
            baseService.sendResponseData();
        }
    }

    public void onPause() {
    }

}
