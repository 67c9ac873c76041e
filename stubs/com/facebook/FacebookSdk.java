// Stand-in for the Facebook SDK (not served here): it only keeps the application context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The app's context; FacebookInitProvider sets it when the process starts. */
    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }
}
