// Stand-in for the optional vendor install-referrer SDK that AppsFlyer's classes name; it is not
// served by Maven Central, and without this type AppsFlyer's init fails class verification.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
}
