
package dev.seltadex.apps.anexplorer.misc;

import android.util.Log;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * User properties for analytics. No analytics service is linked into this build, so properties
 * are kept in memory and written to the log.
 */
public class AnalyticsManager {

    public static final Map<String, String> properties = new ConcurrentHashMap<>();

    /** Events logged, in order; kept in memory like the properties. */
    public static final java.util.List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void logEventNoParams(String event) {
        events.add(event);
        Log.d("AnalyticsManager", event);
    }

    public static void setProperty(String key, String value) {
        properties.put(key, value);
        Log.d("AnalyticsManager", key + "=" + value);
    }

    /** Logs an event with its parameters; kept in memory like the properties. */
    public static void logEvent(android.os.Bundle params, String event) {
        events.add(event);
        Log.d("AnalyticsManager", event + " " + params);
    }
}
