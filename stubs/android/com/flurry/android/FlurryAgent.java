/*
 * Stand-in for the Flurry analytics agent (com.flurry.android.FlurryAgent): the served versions
 * lack this form, and an analytics service is not rebuilt here, so each call only writes to the log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started");
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, eventId + " " + parameters);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session ended");
    }
}
