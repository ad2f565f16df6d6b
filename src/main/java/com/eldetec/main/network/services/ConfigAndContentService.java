/*
 * Fetches a configuration JSON document without auth headers and caches it in preferences. When a
 * response succeeds with a body, the raw JSON text is stored under "configuration" and the current
 * time in milliseconds under "configurationUpdateTime", so readers can tell how fresh the cached
 * copy is. Failures are only logged, which leaves any earlier cached value in place. There is no
 * listener, and cancelService does nothing.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.utils.LogUtil;
import com.google.gson.JsonObject;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfigAndContentService extends BaseService {
    private Call<JsonObject> mConfigAndContentUtil;

    public ConfigAndContentService(String config) {
        mConfigAndContentUtil = ApiNetworkClient.getNetworkClient(null).getConfigurationJson(config);
    }

    @Override
    public void startService() {
        if (mConfigAndContentUtil == null)
            return;
        mConfigAndContentUtil.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx response or an empty body stores nothing and logs nothing.
                if (response != null && response.body() != null && response.isSuccessful()) {
                    PreferenceManager.putString("configuration", response.body().toString());
                    PreferenceManager.putLong("configurationUpdateTime", Calendar.getInstance().getTimeInMillis());
                    LogUtil.d(getClass().getName(), response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                LogUtil.d(getClass().getName(), t.getMessage());
            }
        });
    }

    @Override
    public void cancelService() {
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }
}
