/*
 * Shows a long HTML-formatted string resource as styled text in a text view that scrolls itself.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ICssGuideView;
import com.budget.androidapp.R;

public class CssGuidePresenter extends BaseFragmentPresenter {
    public CssGuidePresenter(ICssGuideView iBaseView) {
        super(iBaseView);
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle bundle, View view) {
        super.onCreate(baseActivity, bundle, view);

        TextView txtCssVal = (TextView) findView(view, R.id.txt_css_guide);
        // fromHtml turns the markup in the resource into styled text, and ScrollingMovementMethod
        // lets the TextView scroll within its own bounds.
        txtCssVal.setText(UIUtil.fromHtml(view.getContext().getString(R.string.txt_css_weight_val)));

        //Enable txt view scrolling
        txtCssVal.setMovementMethod(new ScrollingMovementMethod());
    }
}
