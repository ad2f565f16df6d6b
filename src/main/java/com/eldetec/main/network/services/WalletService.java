/*
 * Sends a digital wallet payment request and reports the result to an IResponseListener. The
 * constructor picks a label from the wallet type and builds the Retrofit call. startService
 * enqueues the call asynchronously and passes that label to handleOnResponseData, and
 * cancelService aborts the call. Unlike the other services, failures skip any mock check.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.PaymentWalletRequest;
import com.eldetec.main.models.responses.PaymentWalletResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletService extends BaseService {

    private final static String TAG = WalletService.class.getSimpleName();
    private Call<PaymentWalletResponse> paymentWalletResponseCall = null;
    private IResponseListener mResponseListener;
    /**
     * This is the label given to handleOnResponseData; it stays null when walletType matches none
     * of the four names below.
     */
    private String gaServiceName;

    public WalletService(String walletType, PaymentWalletRequest walletRequest, IResponseListener responseListener) {
        mResponseListener = responseListener;
        // Matching ignores case, e.g. "WALLETVISA" gives "DigitalWalletVisa". walletType must not
        // be null, since equalsIgnoreCase is called on it.
        if (walletType.equalsIgnoreCase("walletAmex")) {
            gaServiceName = "DigitalWalletAmex";
        } else if (walletType.equalsIgnoreCase("walletVisa")) {
            gaServiceName = "DigitalWalletVisa";
        } else if (walletType.equalsIgnoreCase("walletMasterPass")) {
            // For MasterPass the label follows the request: isRequestTokenForMP true gives
            // "DigitalWalletMasterpassUrl" and false gives "DigitalWalletMasterpass". On this
            // branch the request and its wallet details must be non-null.
            gaServiceName = walletRequest.getWalletDetails().isRequestTokenForMP() ? "DigitalWalletMasterpassUrl"
                    : "DigitalWalletMasterpass";
        } else if (walletType.equalsIgnoreCase("walletPayPal")) {
            gaServiceName = "DigitalWalletPayPal";
        }
        paymentWalletResponseCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).walletService(walletType, walletRequest);
    }

    @Override
    public void startService() {
        if (paymentWalletResponseCall == null) {
            return;
        }
        paymentWalletResponseCall.enqueue(new Callback<PaymentWalletResponse>() {
            @Override
            public void onResponse(Call<PaymentWalletResponse> call, Response<PaymentWalletResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, gaServiceName);
            }

            @Override
            public void onFailure(Call<PaymentWalletResponse> call, Throwable t) {
                // No isMockEnabled check here, so every failure goes straight to handleOnFailure.
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // Cancels without logging, unlike the other services.
        if (paymentWalletResponseCall != null && !paymentWalletResponseCall.isCanceled()) {
            paymentWalletResponseCall.cancel();
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
