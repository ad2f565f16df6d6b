// Stand-in for the bot-defence SDK (not served by the registry): the settings PerimeterX.start takes
// (the doctor check, the domains to guard). The stand-in guards nothing, so the domains are unused.
package com.perimeterx.mobile_sdk.main;

import java.util.List;

public class PXPolicy {

    public boolean doctorCheckEnabled;

    public void setDomains(List<String> domains, String appId) {
    }
}
