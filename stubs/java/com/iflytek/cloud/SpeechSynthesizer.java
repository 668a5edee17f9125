// Stand-in for iFlytek MSC's SpeechSynthesizer (com.iflytek.cloud). It plays no sound: a text "speaks" for as
// long as reading it takes (200 ms a character), and the listener hears begin, pause, resume and completion
// on the main thread, after the call that caused them has returned. The engine's parameters change nothing
// here, so they are not kept.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class SpeechSynthesizer {
    private static final long MILLIS_PER_CHAR = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SynthesizerListener listener;
    private Runnable completion;
    private long endTime;
    private long remaining = -1;

    /**
     * Init always reports code 0, success, here; the real engine reports an error code when its
     * setup fails.
     */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (initListener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    /**
     * The listener never gets onBufferProgress or onSpeakProgress here, though the real engine
     * reports both while it synthesises and plays.
     */
    public int startSpeaking(String text, final SynthesizerListener synthesizerListener) {
        stopSpeaking();
        listener = synthesizerListener;
        completion = new Runnable() {
            @Override
            public void run() {
                completion = null;
                synthesizerListener.onCompleted(null);
            }
        };
        handler.post(new Runnable() {
            @Override
            public void run() {
                synthesizerListener.onSpeakBegin();
            }
        });
        long duration = text.length() * MILLIS_PER_CHAR;
        endTime = SystemClock.uptimeMillis() + duration;
        remaining = -1;
        handler.postDelayed(completion, duration);
        // Always 0, the success code; the real call can return an error code.
        return 0;
    }

    public boolean isSpeaking() {
        return completion != null;
    }

    public void pauseSpeaking() {
        if (completion != null && remaining < 0) {
            handler.removeCallbacks(completion);
            remaining = Math.max(0, endTime - SystemClock.uptimeMillis());
            postToListener(true);
        }
    }

    public void resumeSpeaking() {
        if (completion != null && remaining >= 0) {
            endTime = SystemClock.uptimeMillis() + remaining;
            handler.postDelayed(completion, remaining);
            remaining = -1;
            postToListener(false);
        }
    }

    public void stopSpeaking() {
        if (completion != null) {
            handler.removeCallbacks(completion);
            completion = null;
        }
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }

    private void postToListener(final boolean paused) {
        final SynthesizerListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    l.onSpeakPaused();
                } else {
                    l.onSpeakResumed();
                }
            }
        });
    }
}
