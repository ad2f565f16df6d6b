package com.eldetec.budget.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.budget.views.activities.SettingsActivity;
import com.eldetec.budget.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.budget.views.fragments.HelpCopyrightFragment;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.budget.androidapp.R;

/**
 * Presenter class for Setting sub item.
 */
public class SettingSubPresenter extends BaseFragmentPresenter implements View.OnClickListener {

    /**
     * Host activity; onClick expects it to be a SettingsActivity or a HelpActivity.
     */
    private BaseActivity mBaseActivity;
    private LinearLayout mTermsOfUse;
    private LinearLayout mCopyRight;
    private LinearLayout mGlobal;

    public SettingSubPresenter(IBaseView view) {
        super(view);
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View parentView) {
        super.onCreate(baseActivity, savedInstanceState, parentView);
        this.mBaseActivity = baseActivity;
        // The tracked screen name depends on whether the user is authenticated or recognized at
        // creation time.
        GATracker.getInstance().trackScreen(AppUtil.isUserAuthOrRecognized() ? "Legal Logged in" : "Legal Anonymous");
        initViews(parentView);
        listners();
    }

    /**
     * initializing all the view
     *
     * @param parentView root view.
     */
    private void initViews(View parentView) {
        mTermsOfUse = (LinearLayout) findView(parentView, R.id.rl_terms_of_use);
        mGlobal = (LinearLayout) findView(parentView, R.id.rl_global);
        mCopyRight = (LinearLayout) findView(parentView, R.id.rl_copyright);
        View dividerView = findView(parentView, R.id.divider_global);

        // The sign-up terms row and its divider show only for a preferred member; with no
        // membership details, both are hidden.
        if (UserPreferences.getMemberShipDetails() != null && UserPreferences.getMemberShipDetails().getPreferredMember()) {
            mGlobal.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            mGlobal.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * initializing different listeners.
     */
    private void listners() {
        mTermsOfUse.setOnClickListener(this);
        mGlobal.setOnClickListener(this);
        mCopyRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_terms_of_use) {
            // Both term URLs are chosen by the country code of residence; the second argument
            // picks the toolbar title in startWebActivity.
            startWebActivity(UIUtil.getTermsOfUseURL(AppUtil.getCountryCodeOfResidence()), 2);
            GATracker.getInstance().trackScreen("Terms of Use");
        } else if (id == R.id.rl_global) {
            startWebActivity(UIUtil.getSigUpTermsURL(AppUtil.getCountryCodeOfResidence()), 3);
        } else if (id == R.id.rl_copyright) {
            // Any host other than SettingsActivity is cast to HelpActivity, so this screen must be
            // hosted by one of the two.
            if(mBaseActivity instanceof SettingsActivity){
                ((SettingsActivity) mBaseActivity).replaceFragment(new HelpCopyrightFragment());
            }else{
                ((HelpActivity) mBaseActivity).replaceFragment(new HelpCopyrightFragment());
            }
        }
    }


    /**
     * opens the given url in a web view; requestCode selects the toolbar title
     * (1 privacy notice, 2 terms of use, 3 sign up terms).
     */
    private void startWebActivity(String url, int requestCode) {
        Intent privacyNoticeWebView = new Intent(mBaseActivity, TermsConditionsWebViewActivity.class);
        privacyNoticeWebView.putExtra("EXPRESS_CONSENT_URL", url);
        // A code outside 1 to 3 starts the page with no toolbarTitle extra.
        if (requestCode == 1) {
            privacyNoticeWebView.putExtra("toolbarTitle", mBaseActivity.getString(R.string.privacy_notice));
        } else if (requestCode == 2) {
            privacyNoticeWebView.putExtra("toolbarTitle", mBaseActivity.getString(R.string.terms_of_use_android));
        } else if (requestCode == 3) {
            privacyNoticeWebView.putExtra("toolbarTitle", mBaseActivity.getString(R.string.txt_budget_fastbreak_global_terms));
        }
        mBaseActivity.startActivity(privacyNoticeWebView);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = mBaseActivity.getWindow();
        // Repeated on every resume, not only at creation, so the styling is reapplied when the
        // user returns to this screen.
        AppUtil.drawBehindStatusBar(window, mBaseActivity, ContextCompat.getColor(mBaseActivity, R.color.color_light_gray));
        mBaseActivity.configureToolbar();
        mBaseActivity.setLightToolbar();

        mBaseActivity.setToolbarTitle(mBaseActivity.getResources().getString(R.string.legal));
        mBaseActivity.setToolbarTitleGravity(Gravity.CENTER);
    }

}
