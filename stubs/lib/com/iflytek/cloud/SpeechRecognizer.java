// Stand-in for the iFlytek speech SDK's SpeechRecognizer. There is no speech engine here, so it
// hears no one: a listening session reports onBeginOfSpeech, and when it is stopped, or when the
// "vad_bos" silence time passes, onEndOfSpeech and then onError with MSP_ERROR_NO_DATA (no speech
// heard). Every callback runs on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** Silence allowed before the first word when "vad_bos" is not set, in ms. */
    private static final int DEFAULT_VAD_BOS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;
    private final Runnable endOfListening = new Runnable() {
        @Override
        public void run() {
            RecognizerListener l = listener;
            listener = null;
            if (l != null) {
                l.onEndOfSpeech();
                l.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "no speech was heard"));
            }
        }
    };

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    /** A null value removes the parameter; "params" with null clears them all. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener l) {
        handler.removeCallbacksAndMessages(null);
        listener = l;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == l) {
                    l.onBeginOfSpeech();
                }
            }
        });
        handler.postDelayed(endOfListening, vadBos());
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        if (listener != null) {
            handler.removeCallbacks(endOfListening);
            handler.post(endOfListening);
        }
    }

    public boolean destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        return true;
    }

    private int vadBos() {
        try {
            return Integer.parseInt(params.get("vad_bos"));
        } catch (NumberFormatException e) {
            return DEFAULT_VAD_BOS;
        }
    }
}
