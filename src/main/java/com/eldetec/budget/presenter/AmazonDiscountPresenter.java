/*
 * Presents a home-screen fragment that shows one of two layouts, depending on a boolean flag
 * restored from saved state. The flag picks the status bar colour and the layout, and wires that
 * layout's controls to this click handler. On every resume it hides the toolbar and shows or hides
 * the bottom view to match. Clicks are routed to view callbacks for login, sign-up, offline and
 * help screens, or pop the fragment.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.interfaces.IAmazonDiscountView;
import com.budget.androidapp.R;

public class AmazonDiscountPresenter extends BaseFragmentPresenter implements View.OnClickListener {

    private HomeActivity mHomeActivity;

    /**
     * Only ever set from a saved-state bundle here, so on a first creation it stays false.
     */
    private boolean isFromAmazonLogin = false;

    private IAmazonDiscountView mPrimeDiscountView;

    public AmazonDiscountPresenter(IAmazonDiscountView primeDiscountView) {
        super(primeDiscountView);
        this.mPrimeDiscountView = primeDiscountView;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View rootView) {
        super.onCreate(activity, savedInstanceState, rootView);
        mHomeActivity = (HomeActivity) activity;

        if (savedInstanceState != null) {
            isFromAmazonLogin = savedInstanceState.getBoolean("isFromAmazonLogin", false);
        }

        initView(rootView);
    }

    @Override
    public void onResume() {
        // The base class delivers any pending service response before the bars are adjusted.
        super.onResume();
        mHomeActivity.hideView(R.id.toolbar);
        // This runs on every resume, so the bottom view is restored whenever the fragment returns
        // to the front.
        if (!isFromAmazonLogin) {
            mHomeActivity.showBottomView();
        } else {
            mHomeActivity.hideBottomView();
        }
    }

    private void initView(View rootView) {
        Window window = mHomeActivity.getWindow();
        // The status bar colour follows the same flag as the layout: light gray when the flag is
        // set, the primary text colour otherwise.
        AppUtil.drawBehindStatusBar(window, mHomeActivity, ContextCompat.getColor(mHomeActivity, isFromAmazonLogin ? R.color.color_light_gray : R.color.text_color_primary));

        if (isFromAmazonLogin) {
            findView(rootView, R.id.amazon_discount_layout).setVisibility(View.VISIBLE);
            findView(rootView, R.id.iv_cross).setOnClickListener(this);
            findView(rootView, R.id.tv_amazon_sign_in).setOnClickListener(this);
            findView(rootView, R.id.btn_amazon_account_anonymous_signup).setOnClickListener(this);
        } else {
            findView(rootView, R.id.account_anonymous_layout).setVisibility(View.VISIBLE);
            findView(rootView, R.id.iv_dots_menu).setOnClickListener(this);
            findView(rootView, R.id.tv_sign_in).setOnClickListener(this);
            findView(rootView, R.id.btn_account_anonymous_signup).setOnClickListener(this);
            findView(rootView, R.id.tv_start_here_link).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cross:
                // Pops the back stack immediately rather than scheduling the pop.
                mHomeActivity.getSupportFragmentManager().popBackStackImmediate();
                break;

            case R.id.tv_amazon_sign_in:
            case R.id.tv_sign_in:
                mPrimeDiscountView.loadLoginScreen();
                break;

            case R.id.btn_amazon_account_anonymous_signup:
            case R.id.btn_account_anonymous_signup:
                mPrimeDiscountView.loadSignUpScreen();
                break;

            case R.id.tv_start_here_link:
                mPrimeDiscountView.loadOfflineScreen();
                break;

            case R.id.iv_dots_menu:
                mPrimeDiscountView.loadHelpScreen();
                break;

        }
    }

}
