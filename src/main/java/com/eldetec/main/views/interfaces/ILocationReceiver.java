/*
 * Standalone receiver for a device Location and for connection suspended or failed notices; it
 * supplies its own Context without extending IBaseView.
 */
package com.eldetec.main.views.interfaces;

import android.content.Context;
import android.location.Location;

public interface ILocationReceiver {
    void onReceiveUserLocation(Location location);

    Context getContext();

    void onConnectionSuspended();

    void onConnectionFailed();

}
