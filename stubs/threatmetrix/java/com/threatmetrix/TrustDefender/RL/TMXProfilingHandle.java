// Stand-in for the ThreatMetrix profiling SDK (not served by the registry): the handle of one
// profiling request and the Result handed to its TMXEndNotifier.
package com.threatmetrix.TrustDefender.RL;

public class TMXProfilingHandle {

    public static class Result {

        private final String sessionID;
        private final TMXStatusCode status;

        Result(String sessionID, TMXStatusCode status) {
            this.sessionID = sessionID;
            this.status = status;
        }

        public String getSessionID() {
            return sessionID;
        }

        public TMXStatusCode getStatus() {
            return status;
        }
    }
}
