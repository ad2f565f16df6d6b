/*
 * Shows a web page inside TermsAndConditionActivity. The page is either the insurance card URL of
 * a rental passed in the launching intent or a plain "url" extra. onCreate copies the intent
 * extras into fields, then initViews binds the views and starts the load. A WebChromeClient drives
 * the progress bar, and a WebViewClient keeps followed links inside the view. Only when the screen
 * was opened from the insurance card does the WebViewClient report display success or failure
 * through trackOnGA and swap the page for an error text, and that analytics call reuses the rental
 * data read at creation.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.util.SparseArray;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.TermsAndConditionActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.budget.androidapp.R;

public class TermsAndConditionPresenter extends BaseActivityPresenter {
    private WebView mWebView;
    private TextView mTvErrorMsg;
    private ProgressBar mProgressBar;
    /**
     * Defaults to false when the intent lacks the extra; it gates every analytics event and the
     * error view below.
     */
    private boolean isFromInsurance;
    private RentalData mRentalData;
    private TermsAndConditionActivity mTermsAndConditionActivity;

    public TermsAndConditionPresenter(IBaseView baseView) {
        super(baseView);
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState) {
        super.onCreate(baseActivity, savedInstanceState);
        // The cast means this presenter can only be attached to a TermsAndConditionActivity; any
        // other activity throws ClassCastException here.
        mTermsAndConditionActivity = (TermsAndConditionActivity) baseActivity;
        if (mTermsAndConditionActivity.getIntent() != null) {
            this.isFromInsurance = mTermsAndConditionActivity.getIntent().getBooleanExtra("IS_FROM_INSURANCE_CARD", false);
            // When no "rentalData" parcel is present the field stays null, which makes initViews
            // fall back to the "url" extra.
            this.mRentalData = mTermsAndConditionActivity.getIntent().getExtras().getParcelable("rentalData");
        }
        initViews();
    }

    private void initViews() {
        mWebView = (WebView) findView(mTermsAndConditionActivity, R.id.wv_terms);
        mTvErrorMsg = (TextView) findView(mTermsAndConditionActivity, R.id.tv_error_msg);
        mProgressBar = (ProgressBar) findView(mTermsAndConditionActivity, R.id.progress_bar);
        // Rental data wins over the "url" extra; both are never combined.
        if (this.mRentalData != null) {
            loadWebView(this.mRentalData.getVehicle().getBasicDetails().getInsuranceCardURL());
        } else {
            loadWebView(mTermsAndConditionActivity.getIntent().getStringExtra("url"));
        }
    }

    /**
     * Settings are applied before the load so the first page renders with JavaScript, wide
     * viewport and zoom; every URL, including links followed later, is passed through
     * UIUtil.getWebViewUrl first.
     */
    private void loadWebView(String url) {
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.getSettings().setLoadWithOverviewMode(true);
        this.mWebView.getSettings().setUseWideViewPort(true);
        setWebChromeClient();
        this.mWebView.getSettings().setBuiltInZoomControls(true);
        this.mWebView.loadUrl(UIUtil.getWebViewUrl(url));
        this.mWebView.setWebViewClient(new WebViewClient() {
            // Returning true after loading the rewritten URL in this same view keeps navigation
            // inside the WebView rather than letting the system pick another handler.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(UIUtil.getWebViewUrl(url));
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Success is tracked with null error fields, so trackOnGA leaves out the error
                // dimensions.
                if (TermsAndConditionPresenter.this.isFromInsurance) {
                    TermsAndConditionPresenter.this.trackOnGA("Success_InsuranceCard_Display", null, null);
                }
            }

            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Only main-frame failures count, so a failing image or script does not hide an
                // otherwise loaded page; the HTTP status code becomes the error code.
                if (TermsAndConditionPresenter.this.isFromInsurance && request.isForMainFrame()) {
                    TermsAndConditionPresenter.this.trackOnGA("Fail_InsuranceCard_Display", String.valueOf(errorResponse.getStatusCode()), "We can't display your vehicle's insurance card at this time");
                    TermsAndConditionPresenter.this.showErrorMessage();
                }
            }

            // Covers failures with no HTTP response at all, such as connection errors, using the
            // WebView error code and description instead.
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (TermsAndConditionPresenter.this.isFromInsurance && request.isForMainFrame()) {
                    TermsAndConditionPresenter.this.trackOnGA("Fail_InsuranceCard_Display", String.valueOf(error.getErrorCode()), String.valueOf(error.getDescription()));
                    TermsAndConditionPresenter.this.showErrorMessage();
                }
            }
        });
    }

    /**
     * 8 and 0 are View.GONE and View.VISIBLE, so the error text takes the web view's place in the
     * layout rather than overlaying it.
     */
    private void showErrorMessage() {
        this.mWebView.setVisibility(8);
        this.mTvErrorMsg.setVisibility(0);
        this.mTvErrorMsg.setText(this.mTermsAndConditionActivity.getString(R.string.txt_error_msg_insurance_card));
    }

    private void setWebChromeClient() {
        this.mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                TermsAndConditionPresenter.this.mProgressBar.setProgress(newProgress);
                // Progress runs 0 to 100; the bar is hidden only at exactly 100 and shown for any
                // other value, so it reappears whenever a new page starts loading.
                if (newProgress == 100) {
                    TermsAndConditionPresenter.this.mProgressBar.setVisibility(8);
                } else {
                    TermsAndConditionPresenter.this.mProgressBar.setVisibility(0);
                }
            }

            // A page asking to close its window steps back in history instead; with no history
            // nothing happens.
            public void onCloseWindow(WebView window) {
                if (TermsAndConditionPresenter.this.mWebView.canGoBack()) {
                    TermsAndConditionPresenter.this.mWebView.goBack();
                }
            }
        });
    }

    /**
     * Builds integer-keyed custom dimensions and sends one event whose label is the rental
     * agreement number (null without rental data) and whose value is 1.
     */
    private void trackOnGA(String action, String errorCode, String errorDescription) {
        String rentalAgreementNumber = null;
        SparseArray<String> customDimens = new SparseArray();
        customDimens.put(1, AppUtil.getMembershipId());
        MembershipDetails membershipDetails = UserPreferences.getMemberShipDetails();
        if (membershipDetails != null) {
            // getPreferredMember is a Boolean unboxed here, mapped to one of two fixed labels.
            customDimens.put(75, membershipDetails.getPreferredMember().booleanValue() ? "Preferred" : "My Avis");
        }
        if (this.mRentalData != null) {
            rentalAgreementNumber = this.mRentalData.getDetails().getRentalAgreementNumber();
            customDimens.put(65, this.mRentalData.getVehicle().getBasicDetails().getMvaNumber());
        }
        // The description is recorded only together with an error code, so success events carry
        // neither.
        if (errorCode != null) {
            customDimens.put(29, errorCode);
            customDimens.put(49, errorDescription);
        }
        GATracker.getInstance().trackEvent("Avis Now Events", action, rentalAgreementNumber, (long) 1, customDimens);
    }
}
