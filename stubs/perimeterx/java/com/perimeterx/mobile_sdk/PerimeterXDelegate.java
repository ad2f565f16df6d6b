// Stand-in for the bot-defence SDK (not served by the registry): the app's callbacks for the SDK's
// events (a challenge cancelled or solved, a request blocked, new request headers).
package com.perimeterx.mobile_sdk;

import java.util.HashMap;

public interface PerimeterXDelegate {

    void perimeterxChallengeCancelledHandler(String appId);

    void perimeterxChallengeSolvedHandler(String appId);

    void perimeterxRequestBlockedHandler(String url, String appId);

    void perimeterxHeadersWereUpdated(HashMap<String, String> headers, String appId);
}
