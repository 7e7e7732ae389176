/* Stand-in for the Facebook Login SDK (no sign-in service here): a login reports an error through the registered callback, and there is no current token. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
