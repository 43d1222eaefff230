/*
 * Keeps a five-minute wake-up timer going. Each handler cancels the pending broadcast to
 * TimerReceiver, runs TimerHelper.runPeriodicTask, then arms the next timer 300,000 ms (5 × 60 ×
 * 1000) later. handleTimerAlarm and handleTimerTick take identical steps.
 */
package app.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.garvivo.android.seabattery.receiver.TimerReceiver;

public class TimerAlarms {
    public static void cancelTimer(Context context) {
        AlarmScheduler alarmScheduler = new AlarmScheduler(context);
        alarmScheduler.cancelAlarm(buildTimerIntent(context));
    }

    /**
     * Request code 0 is shared with the push intent, but the action and receiver differ, so
     * cancelling one leaves the other.
     */
    public static PendingIntent buildTimerIntent(Context context) {
        Intent intent = new Intent(context, TimerReceiver.class);
        intent.setAction("org.example.android.seabattery.alarm.FIVE_MINUTES_TIMER");
        intent.setPackage(context.getPackageName());

        return PendingIntent.getBroadcast(
                context, 0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void handleTimerAlarm(Context context) {
        TimerAlarms.cancelTimer(context);

        TimerHelper.runPeriodicTask(context);

        // 5 minutes
        TimerAlarms.scheduleTimer(context);
    }

    public static void handleTimerTick(Context context) {
        TimerAlarms.cancelTimer(context);

        // The next timer is armed only after this returns, so an exception here leaves no timer
        // pending.
        TimerHelper.runPeriodicTask(context);

        // 5 minutes
        TimerAlarms.scheduleTimer(context);
    }

    public static void scheduleTimer(Context context) {
        long fireAt = System.currentTimeMillis() + 300000L;

        AlarmScheduler alarmScheduler = new AlarmScheduler(context);
        alarmScheduler.setAlarm(AlarmManager.RTC_WAKEUP, fireAt, buildTimerIntent(context));
    }
}
