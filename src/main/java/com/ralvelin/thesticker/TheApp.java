/*
 * Publishes the application context and the instance itself in static fields during onCreate. Both
 * are null until the framework has created the application, so readers must not run earlier.
 */
package com.ralvelin.thesticker;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps a static handle on itself for code that has no Context at hand.
 */
public class TheApp extends Application {

    public static Context context;
    public static TheApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        instance = this;
    }
}
