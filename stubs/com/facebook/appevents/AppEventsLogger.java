// Plain stand-in for Facebook's app events (an analytics service): it reports nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context) {
        // No analytics service here.
    }

    public static void deactivateApp(Context context) {
        // No analytics service here.
    }
}
