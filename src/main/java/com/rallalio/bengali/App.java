/*
 * Keeps the running Application in a static field for getInstance() and initializes MyLibraryApp
 * and ChinePlayUtil with it at startup.
 */
package com.rallalio.bengali;

import android.app.Application;

import com.rallalio.bengali.util.ChinePlayUtil;
import com.rallalio.mylibrary.MyLibraryApp;

public class App extends Application {
    private static App instance;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MyLibraryApp.init(this);
        ChinePlayUtil.init(this);
    }

    public static App getInstance() {
        return instance;
    }
}
