// Stand-in for the Login with Amazon SDK (not served by the registry): the scopes of the
// customer profile.
package com.amazon.identity.auth.device.api.authorization;

public final class ProfileScope {

    private ProfileScope() {
    }

    public static Scope profile() {
        return () -> "profile";
    }
}
