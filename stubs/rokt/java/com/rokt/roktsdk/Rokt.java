// Stand-in for the offers SDK (not served by the registry). An ad service is not rebuilt: init()
// only notes that the SDK was set up, and execute() fetches no offer: it tells the callback that
// the placement unloaded with no offers (or that the SDK was never initialised), leaving the
// placeholder widgets empty.
package com.rokt.roktsdk;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class Rokt {

    public static final Rokt INSTANCE = new Rokt();

    private boolean initialized;

    private Rokt() {
    }

    public interface RoktCallback {

        void onLoad();

        void onUnload(UnloadReasons reason);

        void onShouldShowLoadingIndicator();

        void onShouldHideLoadingIndicator();
    }

    public enum UnloadReasons {
        NO_OFFERS,
        INIT_FAILED
    }

    public void init(String tagId, String appVersion, Activity activity) {
        initialized = true;
    }

    public void execute(String viewName, Map<String, String> attributes, RoktCallback callback,
                        Map<String, WeakReference<Widget>> placeholders) {
        callback.onShouldShowLoadingIndicator();
        callback.onShouldHideLoadingIndicator();
        callback.onUnload(initialized ? UnloadReasons.NO_OFFERS : UnloadReasons.INIT_FAILED);
    }
}
