// Stand-in for the ThreatMetrix profiling SDK (not served by the registry): the callback that
// receives the result of TMXProfiling.profile.
package com.threatmetrix.TrustDefender.RL;

public interface TMXEndNotifier {

    void complete(TMXProfilingHandle.Result result);
}
