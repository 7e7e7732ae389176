/* Stand-in for the Facebook Login SDK (no sign-in service here): a login reports an error through the registered callback, and there is no current token. */
package com.facebook;

public final class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }
}
