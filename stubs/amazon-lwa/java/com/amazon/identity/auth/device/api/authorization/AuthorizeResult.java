// Stand-in for the Login with Amazon SDK (not served by the registry): a successful authorization
// (the code to exchange, the redirect URI it was issued for, the app's client id).
package com.amazon.identity.auth.device.api.authorization;

public class AuthorizeResult {

    private final String authorizationCode;
    private final String redirectURI;
    private final String clientId;

    AuthorizeResult(String authorizationCode, String redirectURI, String clientId) {
        this.authorizationCode = authorizationCode;
        this.redirectURI = redirectURI;
        this.clientId = clientId;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getRedirectURI() {
        return redirectURI;
    }

    public String getClientId() {
        return clientId;
    }
}
