// Stand-in for the ThreatMetrix profiling SDK (not served by the registry): the settings that
// TMXProfiling.init takes. The stand-in contacts no server, so they are accepted and unused.
package com.threatmetrix.TrustDefender.RL;

import android.content.Context;

import com.threatmetrix.TrustDefender.RL.TMXProfilingConnections.TMXProfilingConnections;

public class TMXConfig {

    public TMXConfig setOrgId(String orgId) {
        return this;
    }

    public TMXConfig setFPServer(String fpServer) {
        return this;
    }

    public TMXConfig setContext(Context context) {
        return this;
    }

    public TMXConfig setProfilingConnections(TMXProfilingConnections profilingConnections) {
        return this;
    }
}
