/*
 * Sets up notifications for one activity. A single call to initialize registers the app's channel
 * under NotificationHelper's id. On API 33 and up it also asks for POST_NOTIFICATIONS when that is
 * not yet granted.
 */
package util;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Build;

import org.garvivo.android.seabattery.R;

import app.reminder.NotificationHelper;

public class AppInitializer {
    private final Activity activity;

    public AppInitializer(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates the notification channel and, from Android 13, asks for the notification permission
     * when it is not granted.
     */
    public void initialize() {
        NotificationChannel channel = new NotificationChannel(NotificationHelper.CHANNEL_ID,
                activity.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
        // Registering a channel id that already exists updates that channel instead of adding a
        // second one, so initialize can run on every start.
        activity.getSystemService(NotificationManager.class).createNotificationChannel(channel);

        if (Build.VERSION.SDK_INT >= 33
                && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // The answer comes back later through the activity's onRequestPermissionsResult with
            // request code 1; initialize does not wait for it.
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }
    }
}
