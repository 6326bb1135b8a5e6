// Stand-in for Flurry's analytics SDK (an analytics service: not rebuilt), with the members that JFlurry calls.
// It keeps the session and the logged events in memory instead of sending them.
package com.flurry.android;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    private static String version_name_;
    private static String session_api_key_;
    private static final List<Map.Entry<String, Map<String, String>>> events_ = new ArrayList<Map.Entry<String, Map<String, String>>>();

    public static void setVersionName(String versionName) { version_name_ = versionName; }
    public static void setUseHttps(boolean useHttps) { }
    public static void onStartSession(Context context, String apiKey) { session_api_key_ = apiKey; }
    public static void onEndSession(Context context) { session_api_key_ = null; }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        if (session_api_key_ != null) {
            events_.add(new AbstractMap.SimpleEntry<String, Map<String, String>>(eventId, new HashMap<String, String>(parameters)));
        }
    }

    // What the session holds: its api key (null when none is open), the version name and the events logged
    public static String getSessionApiKey() { return session_api_key_; }
    public static String getVersionName() { return version_name_; }
    public static List<Map.Entry<String, Map<String, String>>> getLoggedEvents() { return events_; }
}
