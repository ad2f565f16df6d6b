/*
 * Loads the URL from the "EXPRESS_CONSENT_URL" extra into a WebView, sending URLs ending in ".pdf"
 * through UIUtil.getWebViewUrl and loading others directly. Links followed inside a page are
 * caught by a client and routed through the same PDF-or-page choice, while a shared chrome client
 * drives the progress bar. Back steps through WebView history before leaving, and can report
 * RESULT_OK to the caller.
 */
package com.eldetec.budget.views.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.eldetec.main.network.PerimeterXManager;
import com.eldetec.main.utils.UIUtil;
import com.budget.androidapp.R;

/**
 * This class is used to show the Terms & Conditions or express consent page in a WebView.
 */


public class TermsConditionsWebViewActivity extends BaseActivity
{
    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_NOSENSOR );
        overridePendingTransition( R.anim.trans_left_in, R.anim.trans_left_out );

        // A title extra gives a light toolbar with that title; without it the whole toolbar
        // container is hidden.
        if ( getIntent().hasExtra( "toolbarTitle" ) )
        {
            setLightToolbar();
            setToolbarTitle( getIntent().getStringExtra( "toolbarTitle" ) );
        }
        else
        {
            hideView( R.id.rl_tool_bar );
        }

        mWebView = findViewById( R.id.terms_conditions_webview );
        mProgressBar = findViewById( R.id.progress_bar );

        String url = getIntent().getStringExtra( "EXPRESS_CONSENT_URL" );

        // A missing or empty URL leaves the WebView blank, since nothing is loaded.
        if ( !TextUtils.isEmpty( url ) )
        {
            // The choice rests on a case-sensitive suffix, so a URL ending ".PDF" goes to
            // openWebPage.
            if ( url.endsWith( ".pdf" ) )
            {
                openPDF( url );
            }
            else
            {
                openWebPage( url );
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch ( item.getItemId() )
        {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected( item );
        }
    }

    /**
     * Wide viewport and overview mode fit the page to the screen width. The URL is wrapped by
     * UIUtil.getWebViewUrl, and a plain WebViewClient keeps later navigation inside this WebView.
     */
    private void openPDF( String url )
    {
        mWebView.getSettings().setJavaScriptEnabled( true );
        mWebView.getSettings().setLoadWithOverviewMode( true );
        mWebView.getSettings().setUseWideViewPort( true );
        setWebChromeClient();
        mWebView.getSettings().setBuiltInZoomControls( true );
        mWebView.loadUrl( UIUtil.getWebViewUrl( url ) );
        mWebView.setWebViewClient( new WebViewClient() );
    }

    /**
     * The client returns true for every navigation, so the WebView never follows a link itself. It
     * reruns openPDF or openWebPage instead, which reapplies the settings, loads the URL and, for
     * pages, builds a fresh client. The WebView and client are also passed to
     * PerimeterXManager.loadWebView.
     */
    private void openWebPage( String url )
    {
        mWebView.getSettings().setDefaultTextEncodingName( "UTF-8" );
        mWebView.getSettings().setJavaScriptEnabled( true );
        setWebChromeClient();
        mWebView.getSettings().setBuiltInZoomControls( true );
        mWebView.loadUrl( url );

        WebViewClient webViewClient = new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url )
            {
                if ( url.endsWith( ".pdf" ) )
                {
                    openPDF( url );
                }
                else
                {
                    openWebPage( url );
                }

                return true;
            }
        };
        mWebView.setWebViewClient( webViewClient );
        PerimeterXManager.loadWebView( mWebView, webViewClient );
    }

    private void setWebChromeClient()
    {
        mWebView.setWebChromeClient( new WebChromeClient()
        {
            @Override
            public void onProgressChanged( WebView view, int newProgress )
            {
                // Progress runs 0 to 100; the bar hides only at exactly 100 and shows for any
                // other value.
                mProgressBar.setProgress( newProgress );

                if ( newProgress == 100 )
                {
                    mProgressBar.setVisibility( View.GONE );
                }
                else
                {
                    mProgressBar.setVisibility( View.VISIBLE );
                }

            }

            @Override
            public void onCloseWindow( WebView window )
            {
                // When a page closes its window, the WebView steps back in its history if it can,
                // instead of closing anything.
                if ( mWebView.canGoBack() )
                {
                    mWebView.goBack();
                }
            }
        } );
    }

    @Override
    public void onBackPressed()
    {
        // RESULT_OK is set only when the "isFromExpressDialog" extra is true, and it is set before
        // either branch so it is already in place whenever the activity finishes.
        if ( getIntent().hasExtra( "isFromExpressDialog" ) && getIntent().getBooleanExtra( "isFromExpressDialog", false ) )
        {
            setResult( RESULT_OK, new Intent() );
        }

        if ( mWebView.canGoBack() )
        {
            // Goes back one page, clears cache and form data, and returns so the activity stays
            // open.
            mWebView.goBack();
            mWebView.clearCache( true );
            mWebView.clearFormData();
            return;
        }

        /* Animate Transition backwards */
        overridePendingTransition( R.anim.trans_right_in, R.anim.trans_right_out );
        // This runs only when the WebView has no history to step back through.
        super.onBackPressed();
    }

    @Override
    public int getActivityLayout()
    {
        return R.layout.activity_terms_conditions;
    }

}
