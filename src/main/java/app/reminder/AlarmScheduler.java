/*
 * Wraps the system AlarmManager, which is fetched once at construction. Callers set and cancel
 * alarms through one object, and each call is passed straight on to AlarmManager.
 */
package app.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Inexact alarms over AlarmManager, so no exact-alarm permission is needed.
 */
public class AlarmScheduler {
    private final AlarmManager alarmManager;

    public AlarmScheduler(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void setAlarm(int type, long triggerAt, PendingIntent operation) {
        alarmManager.set(type, triggerAt, operation);
    }

    public void cancelAlarm(PendingIntent operation) {
        // AlarmManager matches alarms by an equal PendingIntent, so pass one built the same way as
        // when the alarm was set.
        alarmManager.cancel(operation);
    }
}
