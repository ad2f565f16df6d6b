// Stand-in for the ThreatMetrix profiling SDK (not served by the registry): the status of a
// profiling result.
package com.threatmetrix.TrustDefender.RL;

public enum TMXStatusCode {
    TMX_OK("Profiling completed");

    private final String desc;

    TMXStatusCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
