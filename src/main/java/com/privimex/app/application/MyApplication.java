package com.privimex.app.application;

import android.app.Application;

/**
 * Application subclass whose onCreate only passes through to the base class.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
