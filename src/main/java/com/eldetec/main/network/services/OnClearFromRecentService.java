/*
 * Watches for the app's task being removed from the recent-apps list. Unless the user chose to
 * stay signed in, it logs the member out and clears session data, then stops itself. The service
 * acts as its own logout listener, and each of its three callbacks clears the session data again.
 */
package com.eldetec.main.network.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;

/**
 * Service class for responding to clear from recent event.
 */

public class OnClearFromRecentService extends Service implements IResponseListener {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not restart the service if it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        if (!PreferenceManager.getBoolean("KEEP_ME_SIGNED_IN", false) && !TextUtils.isEmpty(AppUtil.getMembershipId())) {
            // trigger logout service only if Keep me signed in is not enabled
            new LogoutService(this).startService();
            try {
                // Gives the asynchronous logout request about one second to go out before the
                // local session data is cleared.
                Thread.sleep(1000);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
            AppUtil.removeDataOnSessionExpire();
        }
        stopSelf();
    }

    @Override
    public void onSuccessResponse(Object responseData) {
        AppUtil.removeDataOnSessionExpire();
    }

    @Override
    public void onErrorResponse(Object error) {
        AppUtil.removeDataOnSessionExpire();
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        AppUtil.removeDataOnSessionExpire();
    }
}
