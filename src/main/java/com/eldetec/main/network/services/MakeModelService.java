/*
 * Requests the make and model list for the given request body and passes the result to the
 * listener under the name MakeModelList. The Retrofit call is created in the constructor, sent by
 * startService and stopped by cancelService. Mock data is never used, so every failure goes to
 * handleOnFailure.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.requests.MakeModelRequest;
import com.eldetec.main.models.responses.MakeModelResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MakeModelService extends BaseService {
    private static final String TAG = MakeModelService.class.getSimpleName();
    private IResponseListener mResponseListener;
    private Call<MakeModelResponse> mMakeModelServiceCall;

    public MakeModelService(MakeModelRequest makeModelRequest, IResponseListener responseListener) {
        mResponseListener = responseListener;
        mMakeModelServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders())
                .makeModelList(makeModelRequest);
    }

    @Override
    public void startService() {
        // Returns without sending if no call was built.
        if (mMakeModelServiceCall == null) {
            return;
        }

        mMakeModelServiceCall.enqueue(new Callback<MakeModelResponse>() {
            @Override
            public void onResponse(Call<MakeModelResponse> call, Response<MakeModelResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "MakeModelList");
            }

            @Override
            public void onFailure(Call<MakeModelResponse> call, Throwable t) {
                if (!isMockEnabled()) {
                    handleOnFailure(mResponseListener, t);
                }
            }
        });
    }

    @Override
    public void cancelService() {
        // The isCanceled check keeps a second cancel from logging again.
        if (mMakeModelServiceCall != null && !mMakeModelServiceCall.isCanceled()) {
            mMakeModelServiceCall.cancel();
            LogUtil.e(TAG, "Make model request canceled.");
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
