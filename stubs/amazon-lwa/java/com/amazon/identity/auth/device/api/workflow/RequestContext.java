// Stand-in for the Login with Amazon SDK (not served by the registry): ties authorization requests
// to the screen that makes them and holds the listeners that are told their outcome.
package com.amazon.identity.auth.device.api.workflow;

import android.content.Context;

import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;

import java.util.ArrayList;
import java.util.List;

public class RequestContext {

    private final Context context;
    private final List<AuthorizeListener> listeners = new ArrayList<>();

    private RequestContext(Context context) {
        this.context = context;
    }

    public static RequestContext create(Context context) {
        return new RequestContext(context);
    }

    public Context getContext() {
        return context;
    }

    /** The stand-in's sign-in never leaves the app, so there is no result to pick up on resume. */
    public void onResume() {
    }

    public void registerListener(AuthorizeListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(AuthorizeListener listener) {
        listeners.remove(listener);
    }

    /** A copy, so that a listener can unregister itself while it is being told. */
    public List<AuthorizeListener> getListeners() {
        return new ArrayList<>(listeners);
    }
}
