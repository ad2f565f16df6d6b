package com.eldetec.testing;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Google Play services app of a phone, which Robolectric has not: the app's check
 * finds it installed and up to date, and a client of it stays connecting, as it does while the
 * phone looks for its position. The fix itself comes from AppDriver.deliverFix, as the phone's
 * location service hands it to the listener that the app registered. robolectric.properties gives
 * both shadows to every test.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesOnTheDevice {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    @Implements(GoogleApiClient.Builder.class)
    public static class Client {

        @Implementation
        protected GoogleApiClient build() {
            return new Connecting();
        }
    }

    private static final class Connecting extends GoogleApiClient {
        @Override public ConnectionResult blockingConnect() { return new ConnectionResult(ConnectionResult.TIMEOUT); }
        @Override public ConnectionResult blockingConnect(long time, TimeUnit unit) { return new ConnectionResult(ConnectionResult.TIMEOUT); }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { return new ConnectionResult(ConnectionResult.TIMEOUT); }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { throw new UnsupportedOperationException(); }
        @Override public void connect() { }
        @Override public void disconnect() { }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public void reconnect() { }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public void stopAutoManage(FragmentActivity activity) { }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public boolean hasConnectedApi(Api<?> api) { return false; }
        @Override public boolean isConnected() { return false; }
        @Override public boolean isConnecting() { return true; }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) { return false; }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { return false; }
    }
}
