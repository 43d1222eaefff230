/*
 * One shared instance writes each event as a single info-level log line tagged EventTracker, in
 * the form "category: action".
 */
package app.reminder;

import android.util.Log;

/**
 * Records analytics events in the log; the analytics service itself is not part of the app.
 */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void sendEvent(String category, String action) {
        Log.i("EventTracker", category + ": " + action);
    }
}
