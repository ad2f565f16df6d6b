/*
 * Runs an OAuth authorization-code login through the Login with Amazon SDK and passes the
 * resulting code to the app's network layer. Construction at once registers this object as the
 * authorization listener on the given RequestContext, generates PKCE parameters and sends an
 * authorize request for the profile scope. The SDK then reports through onSuccess, onError or
 * onCancel, and each of these unregisters the listener and moves its work to the UI thread. On
 * success the presenter starts an AmazonLoginService request with the code and the matching
 * verifier. An error shows a dialog, and a failed-authentication cancellation that carries a
 * description tells the ILWAListener the user declined.
 */
package com.eldetec.budget.amazon;

import android.text.TextUtils;
import android.view.View;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.eldetec.budget.presenter.BasePresenter;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.main.amazon.CodeChallengeUtil;
import com.eldetec.main.amazon.ILWAListener;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.AmazonLoginService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.views.models.DialogData;
import com.budget.androidapp.R;

public class LWAHelper extends AuthorizeListener implements IRequestListener {

    private RequestContext mRequestContext;
    private BaseActivity mBaseActivity;
    private BasePresenter basePresenter;
    private IResponseListener responseListener;
    private ILWAListener lwaListener;
    private CodeChallengeUtil mCodeChallenge;

    private static final String TAG = "LWAHelper";

    public LWAHelper(BasePresenter basePresenter, IResponseListener responseListener,
                     ILWAListener lwaListener, RequestContext mRequestContext, BaseActivity mBaseActivity) {
        this.basePresenter = basePresenter;
        this.responseListener = responseListener;
        this.lwaListener = lwaListener;
        this.mRequestContext = mRequestContext;
        this.mBaseActivity = mBaseActivity;

        // Fields are still unset at this point, so this always fetches the shared
        // CodeChallengeUtil, which startLoginWithAmazon needs to build the PKCE challenge.
        if (null == mCodeChallenge) {
            mCodeChallenge = CodeChallengeUtil.getInstance();
        }
        //attempt to start the login with Amazon process
        startLoginWithAmazon();
    }

    /**
     * Attempt to start the login with Amazon process.
     */
    private void startLoginWithAmazon() {
        // If either is null, nothing is registered or sent, so none of the callbacks below will
        // ever fire.
        if (mRequestContext != null && mCodeChallenge != null) {
            //register authorization listener to receive the authorization response
            mRequestContext.registerListener(this);

            //generate the PKCE parameters
            mCodeChallenge.generateProofKeyParameters();

            //build the authorize request
            AuthorizeRequest request = new AuthorizeRequest.Builder(mRequestContext)
                    .addScopes(ProfileScope.profile())
                    .forGrantType(AuthorizeRequest.GrantType.AUTHORIZATION_CODE)
                    .withProofKeyParameters(mCodeChallenge.getCodeChallenge(),
                            mCodeChallenge.getCodeChallengeMethod())
                    .build();

            //send the authorize request
            AuthorizationManager.authorize(request);
        }
    }

    /*Authorize receiver callback*/
    @Override
    public void onSuccess(final AuthorizeResult authorizeResult) {
        // Unregistering before handling the result stops a later authorize on the same
        // RequestContext from delivering to this instance again.
        mRequestContext.unregisterListener(this);
        // Progress and presenter calls touch the activity's views, so they are posted to the UI
        // thread rather than run on whatever thread delivers the callback.
        mBaseActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (authorizeResult != null) {
                    mBaseActivity.showProgress(true);
                    // The verifier must come from the same CodeChallengeUtil state that produced
                    // the challenge sent in startLoginWithAmazon; regenerating parameters in
                    // between would leave the pair mismatched for the code exchange.
                    AmazonLoginService service = new AmazonLoginService(authorizeResult.getAuthorizationCode(),
                            mCodeChallenge.getCodeVerifier(), authorizeResult.getRedirectURI(), responseListener);
                    LogUtil.e("Redirect URI  ", authorizeResult.getRedirectURI());
                    LogUtil.e("Client ID  ", authorizeResult.getClientId());
                    // The server response is delivered to the responseListener given to the
                    // constructor, not to this class.
                    basePresenter.startRequest(service);
                } else {
                    LogUtil.i(TAG, "authorizeResult is null");
                }
            }
        });
    }

    @Override
    public void onError(final AuthError authError) {
        mRequestContext.unregisterListener(this);
        mBaseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress is dismissed before the dialog appears, and it is dismissed even when
                // authError is null.
                mBaseActivity.dismissProgress();
                if (null != authError) {
                    LogUtil.e(TAG, authError.toString());
                    // lwaErrorDialog shows nothing for a null or empty message, so in that case
                    // the user only sees the progress disappear.
                    lwaErrorDialog(authError.getMessage());
                } else {
                    LogUtil.e(TAG, "authError is null");
                }
            }
        });
    }

    @Override
    public void onCancel(final AuthCancellation authCancellation) {
        mRequestContext.unregisterListener(this);
        mBaseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null cancellation leaves any shown progress in place, because dismissProgress
                // runs only inside this branch.
                if (null != authCancellation) {
                    mBaseActivity.dismissProgress();
                    AuthCancellation.Cause cause = authCancellation.getCause();
                    String categoryURL = authCancellation.getDescription();

                    if (null != cause) {
                        // Only FAILED_AUTHENTICATION with a non-empty description reaches
                        // onLWADecline; every other cause just dismisses progress without
                        // notifying the listener.
                        if (AuthCancellation.Cause.FAILED_AUTHENTICATION.equals(cause)) {
                            if (!TextUtils.isEmpty(categoryURL)) {
                                lwaListener.onLWADecline();
                            }
                        }
                    }
                } else {
                    LogUtil.e(TAG, "authCancellation is null");
                }
            }
        });
    }

    @Override
    public void onCancelRequest() {
        // Part of IRequestListener: it relays the cancellation of the network request to the
        // presenter.
        basePresenter.cancelRequest();
    }

    //OnError amazon
    private void lwaErrorDialog(String lwaErrorMessage) {
        // A null or empty message means no dialog is built at all.
        if (!TextUtils.isEmpty(lwaErrorMessage)) {
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
            DialogData alertDialogData = new DialogData();
            alertDialogData.setMessage(lwaErrorMessage);
            alertDialogData.setPositiveBtnText(AppUtil.getAppContext().getString(R.string.txt_btn_ok));
            alertDialogData.setPositiveClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.setCustomDialogData(alertDialogData);
            // TAG is used as the fragment tag for the dialog.
            customAlertDialog.show(mBaseActivity.getSupportFragmentManager(), TAG);
        }
    }
}
