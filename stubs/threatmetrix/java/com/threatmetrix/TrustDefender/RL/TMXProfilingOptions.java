// Stand-in for the ThreatMetrix profiling SDK (not served by the registry): the options of one
// profiling request (its session id).
package com.threatmetrix.TrustDefender.RL;

public class TMXProfilingOptions {

    private String sessionID;

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }
}
