/*
 * Stand-in for the TranslateAPI library (no translation service is reachable here): it answers on
 * the main thread with the input marked with the target language, and fails for empty text.
 */
package com.mannan.translateapi;

import android.os.Handler;
import android.os.Looper;

public class TranslateAPI {
    private TranslateListener listener;

    public TranslateAPI(String sourceLanguage, String targetLanguage, String text) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (text == null || text.trim().isEmpty()) {
                listener.onFailure("Nothing to translate");
            } else {
                listener.onSuccess("[" + sourceLanguage + "→" + targetLanguage + "] " + text);
            }
        });
    }

    public void setTranslateListener(TranslateListener listener) {
        this.listener = listener;
    }

    public interface TranslateListener {
        void onSuccess(String translatedText);

        void onFailure(String errorText);
    }
}
