/*
 * Keeps a static reference to the application, set in onCreate; getInstance returns null until
 * then.
 */
package com.mivorio.dev518376.app526556;

import android.app.Application;

/**
 * The app's Application; getInstance() gives a Context to code that is handed none.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
