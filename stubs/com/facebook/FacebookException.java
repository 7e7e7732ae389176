/* Stand-in for the Facebook Login SDK (no sign-in service here): a login reports an error through the registered callback, and there is no current token. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
