/* Stand-in for the Google Mobile Ads SDK (not rebuilt here): no ad ever fills. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** Reports "no fill" on the main thread, as every load of this stand-in ends. */
    public static void postNoFill(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onFailed(new LoadAdError(ERROR_CODE_NO_FILL, "No fill: ads are not served here")));
    }

    public interface Callback {
        void onFailed(LoadAdError error);
    }
}
