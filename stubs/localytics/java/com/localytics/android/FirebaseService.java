// Stand-in for the Localytics SDK's Firebase messaging service (not served by the registry): the
// real FirebaseMessagingService, to be extended by the app's receiver; it adds nothing.
package com.localytics.android;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FirebaseService extends FirebaseMessagingService {
}
