package com.rallalio.mylibrary;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the library's utilities (toasts, preferences, requests).
 */
public class MyLibraryApp {
    private static Application context;

    public static void init(Application application) {
        context = application;
    }

    public static Context getContext() {
        return context;
    }
}
