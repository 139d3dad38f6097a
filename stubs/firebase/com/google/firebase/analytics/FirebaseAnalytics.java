// Stand-in for com.google.firebase:firebase-analytics, which Maven Central does not serve.
// The app only calls getInstance(Context) and never logs an event, so this does nothing.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    /**
     * Ignores the context, which the library initializes from.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}
