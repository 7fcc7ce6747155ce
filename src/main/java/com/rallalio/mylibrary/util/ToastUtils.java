/*
 * Shows short toasts through the application context stored by MyLibraryApp.init, so init has to
 * run first.
 */
package com.rallalio.mylibrary.util;

import android.widget.Toast;

import com.rallalio.mylibrary.MyLibraryApp;

public class ToastUtils {
    public static void show(String msg) {
        Toast.makeText(MyLibraryApp.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
