// Stand-in for the Login with Amazon SDK (not served by the registry): a permission that an
// authorization request asks for.
package com.amazon.identity.auth.device.api.authorization;

public interface Scope {

    String getName();
}
