/* Stand-in for the Facebook Login SDK (no sign-in service here): a login reports an error through the registered callback, and there is no current token. */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
