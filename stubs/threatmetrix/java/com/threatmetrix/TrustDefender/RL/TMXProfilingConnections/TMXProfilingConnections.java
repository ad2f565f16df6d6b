// Stand-in for the ThreatMetrix profiling SDK (not served by the registry): the connection settings
// handed to TMXConfig. The stand-in opens no connection, so the settings are accepted and unused.
package com.threatmetrix.TrustDefender.RL.TMXProfilingConnections;

import java.util.concurrent.TimeUnit;

public class TMXProfilingConnections {

    public TMXProfilingConnections setConnectionTimeout(int timeout, TimeUnit unit) {
        return this;
    }

    public TMXProfilingConnections setRetryTimes(int retryTimes) {
        return this;
    }
}
