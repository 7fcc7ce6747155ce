package com.rallalio.bengali.util.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks Chinese through the platform's text-to-speech engine.
 */
public class TtsSynthesizer {
    private final Context context;
    private final MessageListener listener = new MessageListener();
    private TextToSpeech tts;
    private boolean ready;
    private int lastId;
    private String pendingText, pendingId;

    public TtsSynthesizer(Context context) {
        this.context = context;
        create();
    }

    private void create() {
        ready = false;
        tts = new TextToSpeech(context, status -> {
            if (status != TextToSpeech.SUCCESS || tts == null) {
                return;
            }
            ready = true;
            tts.setLanguage(Locale.CHINA);
            if (pendingText != null) {
                tts.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null, pendingId);
                pendingText = null;
            }
        });
        tts.setOnUtteranceProgressListener(listener);
    }

    /**
     * Speaks the text, replacing what is being spoken; speakFinished follows when it is done.
     * Before the engine is ready, the last text asked for waits for it.
     */
    public void speak(String text, MessageListener.SpeakInterface speakInterface) {
        String id = String.valueOf(++lastId);
        listener.expect(id, speakInterface);
        if (tts == null) {
            create();
        }
        if (ready) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, id);
        } else {
            pendingText = text;
            pendingId = id;
        }
    }

    /**
     * Stops speaking; the stopped utterance's speakFinished is not called.
     */
    public void stop() {
        listener.expect(null, null);
        pendingText = null;
        if (tts != null) {
            tts.stop();
        }
    }

    public void pause() {
        stop();
    }

    /**
     * Frees the engine; the next speak starts a new one.
     */
    public void release() {
        stop();
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }
}
