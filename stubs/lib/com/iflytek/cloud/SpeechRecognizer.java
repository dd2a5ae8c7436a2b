// Stand-in for the iFlytek speech SDK's SpeechRecognizer. There is no speech engine or microphone
// here: a listening session reports onBeginOfSpeech, and when it is stopped, or when the "vad_bos"
// silence time passes, onEndOfSpeech and then the words said into it with hear() as one last
// dictation result (a "ws" entry a word), or onError with MSP_ERROR_NO_DATA when no one spoke.
// Every callback runs on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** Silence allowed before the first word when "vad_bos" is not set, in ms. */
    private static final int DEFAULT_VAD_BOS = 5000;

    /** The words said for the next listening session, or null. */
    private static String heard;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;
    private final Runnable endOfListening = new Runnable() {
        @Override
        public void run() {
            RecognizerListener l = listener;
            listener = null;
            String words = heard;
            heard = null;
            if (l != null) {
                l.onEndOfSpeech();
                if (words == null || words.trim().isEmpty()) {
                    l.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "no speech was heard"));
                } else {
                    l.onResult(new RecognizerResult(dictation(words)), true);
                }
            }
        }
    };

    /** Says words (separated by spaces) into the microphone for the next listening session. */
    public static void hear(String words) {
        heard = words;
    }

    private static String dictation(String words) {
        try {
            JSONArray ws = new JSONArray();
            for (String w : words.trim().split("\\s+")) {
                ws.put(new JSONObject().put("bg", 0).put("cw", new JSONArray().put(new JSONObject().put("sc", 0).put("w", w))));
            }
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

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

    /**
     * onVolumeChanged and onEvent are never called here, while the SDK reports the microphone
     * volume through onVolumeChanged during a session.
     */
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
