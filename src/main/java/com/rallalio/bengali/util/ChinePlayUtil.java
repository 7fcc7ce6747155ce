package com.rallalio.bengali.util;

import android.content.Context;

import com.rallalio.bengali.util.tts.TtsSynthesizer;

public class ChinePlayUtil {
    /**
     * A chain step that follows its previous step sooner than this is taken as a repeat.
     */
    private static final int MIN_DELAY_TIME = 200;
    private static long lastClickTime;
    public static TtsSynthesizer synthesizer;

    public static void init(Context context) {
        synthesizer = new TtsSynthesizer(context.getApplicationContext());
    }

    /**
     * True when at least MIN_DELAY_TIME ms have passed since the previous call.
     */
    public static synchronized boolean isNotFastClick() {
        long now = System.currentTimeMillis();
        boolean passed = now - lastClickTime >= MIN_DELAY_TIME;
        lastClickTime = now;
        return passed;
    }
}
