// Stand-in for the bot-defence SDK (not served by the registry): the app's callbacks for the SDK's
// events (a challenge cancelled or solved, a request blocked, new request headers).
package com.evreren.mobile_sdk;

import java.util.HashMap;

public interface EvreRenDelegate {

    void evrerenChallengeCancelledHandler(String appId);

    void evrerenChallengeSolvedHandler(String appId);

    void evrerenRequestBlockedHandler(String url, String appId);

    void evrerenHeadersWereUpdated(HashMap<String, String> headers, String appId);
}
