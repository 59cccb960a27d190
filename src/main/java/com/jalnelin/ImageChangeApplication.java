/*
 * Keeps the application context in a static field once the app is created, so static helpers can
 * use it; getAppContext returns null until onCreate has run.
 */
package com.jalnelin;

import android.app.Application;
import android.content.Context;

/**
 * The application named in the manifest. Holds the application context for the static helpers.
 */
public class ImageChangeApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
