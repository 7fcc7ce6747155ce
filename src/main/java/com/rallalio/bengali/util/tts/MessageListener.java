package com.rallalio.bengali.util.tts;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.UtteranceProgressListener;

/**
 * Hands the end of the utterance that was asked for last to its SpeakInterface, on the main
 * thread. Utterances that were stopped or replaced in the meantime are dropped.
 */
public class MessageListener extends UtteranceProgressListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String utteranceId;
    private SpeakInterface speakInterface;

    public interface SpeakInterface {
        void speakFinished(String utteranceId);
    }

    synchronized void expect(String utteranceId, SpeakInterface speakInterface) {
        this.utteranceId = utteranceId;
        this.speakInterface = speakInterface;
    }

    private void finish(String id) {
        handler.post(() -> {
            SpeakInterface finished;
            synchronized (this) {
                if (!id.equals(utteranceId)) {
                    return;
                }
                finished = speakInterface;
                expect(null, null);
            }
            finished.speakFinished(id);
        });
    }

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
        finish(utteranceId);
    }

    /**
     * A phrase that can't be spoken still lets the chain go on to its clip.
     */
    @Override
    public void onError(String utteranceId) {
        finish(utteranceId);
    }
}
