/*
 * Clipboard helper with one static method.
 */
package com.rallalio.mylibrary.net.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class AppUtil {
    /**
     * Puts the text on the clipboard.
     */
    public static void copyTxt(Context context, String text) {
        // The clip is labelled "text" and replaces whatever was on the primary clip. The cast
        // assumes the context supplies a clipboard service.
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
