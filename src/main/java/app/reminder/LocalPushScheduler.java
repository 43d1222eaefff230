/*
 * Runs a staged local reminder off a wake-up alarm set one day ahead, whose broadcast goes to
 * LocalPushAlarmReceiver. handleLocalPushAlarm reads the push count from SettingsStore, which
 * moves 0, 1, 3, 7, 14, 28 and then up by 15. It advances only once enough days have passed since
 * the stored last notification time. Each step shows a notification of four target steps and their
 * points from PointTable, saves those steps as CSV, then re-arms the alarm.
 */
package app.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.garvivo.android.seabattery.R;
import org.garvivo.android.seabattery.receiver.LocalPushAlarmReceiver;

public class LocalPushScheduler {
    /**
     * Cancelling works only because buildPushIntent rebuilds the same receiver, action, package
     * and request code 0 used when scheduling, so any change there must keep that match.
     */
    public static void cancelLocalPush(Context context) {
        AlarmScheduler alarmScheduler = new AlarmScheduler(context);
        alarmScheduler.cancelAlarm(buildPushIntent(context));
    }

    /**
     * Returns a list only when the stored CSV has exactly four fields that all parse as ints, else
     * null: "10,20,30,40" gives [10, 20, 30, 40], while "10,20,30" or "10,x,30,40" give null.
     */
    public static List<Integer> loadPushSteps() {
        List<Integer> steps = new ArrayList<>();
        String csvSteps = SettingsStore.getInstance().getPushSteps();
        String[] splitSteps = csvSteps.split(",");
        if (splitSteps.length == 4) {
            try {
                for (int i = 0; i < 4; ++i) {
                    steps.add(Integer.parseInt(splitSteps[i]));
                }
                return steps;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Request code 0 is also used by the timer intent, but the different action and receiver make
     * the two PendingIntents distinct. Setting the package keeps the broadcast inside this app.
     */
    public static PendingIntent buildPushIntent(Context context) {
        Intent intent = new Intent(context, LocalPushAlarmReceiver.class);
        intent.setAction("org.example.android.seabattery.alarm.BOUNS_NOTIFICATION");
        intent.setPackage(context.getPackageName());

        return PendingIntent.getBroadcast(
                context, 0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static boolean isIntervalElapsed(int interval) {
        long lastNotification = SettingsStore.getInstance().getLastNotificationTime();
        // Math.abs counts a clock set backwards by the size of the gap. INTERVAL_DAY is a long,
        // which keeps the product from overflowing int: 28 days is 2,419,200,000 ms.
        long elapsed = Math.abs(System.currentTimeMillis() - lastNotification);

        // interval is in days, so 3 needs at least 259,200,000 ms since the last notification.
        return elapsed >= interval * AlarmManager.INTERVAL_DAY;
    }

    /**
     * The count goes into the event label, so a count of 7 is sent as "local_push_7".
     */
    public static void logDialogPush(int count) {
        EventTracker.getInstance().sendEvent("dialog", "local_push_" + count);
    }

    public static void logNotificationPush(int count) {
        EventTracker.getInstance().sendEvent("notification", "local_push_" + count);
    }

    /**
     * Does nothing when PointTable has no target steps; otherwise the list must hold at least four
     * entries, since indexes 0 to 3 are read.
     */
    private static void sendLocalPush(Context context, int titleResId, int textResId) {
        List<Integer> targetSteps = PointTable.getInstance().getTargetSteps();
        if (null == targetSteps) {
            return;
        }
        // Saved before the notification is shown, after which loadPushSteps returns these same
        // steps.
        savePushSteps(targetSteps);
        List<Integer> points = new ArrayList<>();
        points.add(PointTable.getInstance().getPoint(targetSteps.get(0)));
        points.add(PointTable.getInstance().getPoint(targetSteps.get(1)));
        points.add(PointTable.getInstance().getPoint(targetSteps.get(2)));
        points.add(PointTable.getInstance().getPoint(targetSteps.get(3)));
        NotificationHelper.showNotification(context, "action_local_push_bouns", titleResId, textResId, points);

        // Callers store the new count first, so this logs the stage just reached, e.g. 3 rather
        // than 1.
        logNotificationPush(SettingsStore.getInstance().getLocalPushCount());
    }

    public static void rescheduleLocalPush(Context context) {
        cancelLocalPush(context);
        scheduleNextPush(context);
    }

    public static void handleLocalPushAlarm(Context context) {
        // Cancelled up front; every branch but the final else reaches scheduleNextPush at the end.
        cancelLocalPush(context);

        int count = SettingsStore.getInstance().getLocalPushCount();
        // The first stage shows a notification at once, with no check on elapsed time.
        if (count == 0) {
            // The count is stored before sendLocalPush, so the stage advances even when no target
            // steps exist and nothing is shown.
            SettingsStore.getInstance().setLocalPushCount(1);
            sendLocalPush(context, R.string.notification_1day_title, R.string.notification_1day_text);
        } else if (count == 1) {
            // If fewer days have passed, the count stays at 1 and the next daily alarm checks
            // again.
            if (isIntervalElapsed(3)) {
                SettingsStore.getInstance().setLocalPushCount(3);
                sendLocalPush(context, R.string.notification_local_push_title, R.string.notification_local_push_text);
            }
        } else if (count == 3) {
            if (isIntervalElapsed(7)) {
                SettingsStore.getInstance().setLocalPushCount(7);
                sendLocalPush(context, R.string.notification_local_push_title, R.string.notification_local_push_text);
            }
        }  else if (count == 7) {
            if (isIntervalElapsed(14)) {
                SettingsStore.getInstance().setLocalPushCount(14);
                sendLocalPush(context, R.string.notification_local_push_title, R.string.notification_local_push_text);
            }
        } else if (count == 14) {
            if (isIntervalElapsed(28)) {
                SettingsStore.getInstance().setLocalPushCount(28);
                sendLocalPush(context, R.string.notification_local_push_title, R.string.notification_local_push_text);
            }
        } else if (count >= 28) {
            // Past 28, each stage adds 15 days to the wait: 28 needs 43 days, then 43 needs 58.
            int newCount = count + 15;
            if (isIntervalElapsed(newCount)) {
                SettingsStore.getInstance().setLocalPushCount(newCount);
                sendLocalPush(context, R.string.notification_local_push_title, R.string.notification_local_push_text);
            }
        } else {
            // unknown count: no further push is scheduled
            return;
        }
        scheduleNextPush(context);
    }

    /**
     * Joins with commas and no trailing comma, e.g. [5, 10, 15, 20] becomes "5,10,15,20", the
     * format loadPushSteps parses.
     */
    private static void savePushSteps(List<Integer> targetSteps) {
        int length = targetSteps.size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            builder.append(targetSteps.get(i));
            if (i != length - 1) {
                builder.append(",");
            }
        }
        SettingsStore.getInstance().setPushSteps(builder.toString());
    }

    public static void scheduleNextPush(Context context) {
        // Wall-clock time one day from now; RTC_WAKEUP wakes the device when it fires.
        long fireAt = System.currentTimeMillis();
        fireAt += AlarmManager.INTERVAL_DAY;

        AlarmScheduler alarmScheduler = new AlarmScheduler(context);
        alarmScheduler.setAlarm(AlarmManager.RTC_WAKEUP, fireAt, buildPushIntent(context));
    }
}
