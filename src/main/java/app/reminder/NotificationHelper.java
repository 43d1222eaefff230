/*
 * Builds and posts the reminder notification, then records in SettingsStore when it was posted.
 * The title and message come from string resources, with the given points as the message's format
 * arguments. Tapping the notification starts MainActivity with an intent that carries the caller's
 * action.
 */
package app.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.garvivo.android.seabattery.MainActivity;

public class NotificationHelper {
    /**
     * The channel every notification here posts to. On Android 8 and later a notification whose
     * channel does not exist is not shown.
     */
    public static final String CHANNEL_ID = "local_push";

    /**
     * Posts a notification whose text is formatted with the points; tapping it opens MainActivity
     * with the given action. The time it posted is stored as the last notification time.
     */
    public static void showNotification(Context context, String action, int titleResId, int textResId, List<Integer> points) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means calls with the same action share one
        // PendingIntent, which is updated in place. FLAG_IMMUTABLE stops the receiving side from
        // altering it.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_lock_idle_charging)
                .setContentTitle(context.getString(titleResId))
                .setContentText(context.getString(textResId, points.toArray()))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 means a new reminder replaces one that is still showing rather than
        // adding a second.
        manager.notify(1, notification);

        // Stamped only after notify has been called, using wall-clock milliseconds.
        SettingsStore.getInstance().setLastNotificationTime(System.currentTimeMillis());
    }
}
