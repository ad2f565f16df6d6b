// Stand-in for the ThreatMetrix device-profiling SDK (not served by the registry). It collects and
// sends nothing: profile() completes at once, telling the notifier TMX_OK with the session id it
// was given, so the app's normal path runs.
package com.threatmetrix.TrustDefender.RL;

public class TMXProfiling {

    private static final TMXProfiling instance = new TMXProfiling();

    public static TMXProfiling getInstance() {
        return instance;
    }

    public void init(TMXConfig config) {
    }

    public void profile(TMXProfilingOptions options, TMXEndNotifier notifier) {
        notifier.complete(new TMXProfilingHandle.Result(options.getSessionID(), TMXStatusCode.TMX_OK));
    }
}
