/*
 * Robolectric tests of the background alarms and the notifications they post. Launching arms a
 * five-minute timer and a daily reminder. Firing the reminder posts a notification whose tap
 * grants a bonus design, and the reminder count follows its interval and the saved steps. The
 * timer reads the sticky battery broadcast into BatteryState. Alarms are found by the receiver
 * class their PendingIntent targets, and fired by sending it and idling the main looper.
 */
package org.garvivo.android.seabattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.garvivo.android.seabattery.receiver.LocalPushAlarmReceiver;
import org.garvivo.android.seabattery.receiver.TimerReceiver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import app.reminder.LocalPushScheduler;
import app.reminder.PointTable;
import app.reminder.SettingsStore;
import util.BatteryState;
import util.ServiceStarter;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsStore store = SettingsStore.getInstance();
    /**
     * This is the shadow of the app's AlarmManager; alarmFor searches its scheduled list, and one
     * test clears that list.
     */
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /**
     * Returns the first scheduled alarm whose saved intent targets the given receiver, or null
     * when none does.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }

    private void fire(Class<?> receiver) throws Exception {
        // Sending the PendingIntent delivers the broadcast, and idling the main looper lets
        // onReceive run before the assertions.
        alarmFor(receiver).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long days(int days) {
        // The long literal keeps the product in long arithmetic; in int, 25 days (2,160,000,000
        // ms) would already overflow.
        return days * 86400000L;
    }

    @Test
    public void startArmsTimerAndDailyReminderAndAsksForNotifications() {
        // The terms are accepted but the permission is not, so the launch creates one channel and
        // queues the permission request as its next started activity.
        SettingsStore.getInstance().setPolicyAccepted(true);
        MainActivity main = AppStart.launch(MainActivity.class, new Intent(app, MainActivity.class));
        assertEquals(1, notifications.getNotificationChannels().size());
        // Robolectric records requestPermissions as a started activity that carries the permission
        // names in this extra.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getNextStartedActivity()
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);

        long now = System.currentTimeMillis();
        // The timer is due 300000 ms (five minutes) from now and the reminder one day from now,
        // each within 5 seconds.
        assertEquals(now + 300000L, alarmFor(TimerReceiver.class).triggerAtTime, 5000);
        assertEquals(now + days(1), alarmFor(LocalPushAlarmReceiver.class).triggerAtTime, 5000);
    }

    @Test
    public void dailyReminderPostsNotificationThatOpensTheDayOneBonus() throws Exception {
        // ServiceStarter arms both alarms on its own, with no activity running.
        new ServiceStarter().start(app);
        // With the store's default count, the first reminder uses the day-one title and a text
        // built from 20, 30, 40 and 50.
        fire(LocalPushAlarmReceiver.class);

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notification_1day_title),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.notification_1day_text, 20, 30, 40, 50),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(System.currentTimeMillis() - store.getLastNotificationTime() < 5000);
        // The reminder is logged under the EventTracker tag with its push id.
        assertEquals("notification: local_push_1", ShadowLog.getLogsForTag("EventTracker").get(0).msg);
        // Handling the reminder re-arms it for one more day.
        assertEquals(System.currentTimeMillis() + days(1), alarmFor(LocalPushAlarmReceiver.class).triggerAtTime, 5000);

        // The tap intent targets MainActivity; launching it grants design 1, sets the new-icon
        // flag and shows the day-one bonus dialog.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        AppStart.startMain(tapped);
        assertTrue(PointTable.getInstance().hasStamp(1));
        assertTrue(store.isNewIconVisible());
        TextView title = MainActivityTest.latestDialog().findViewById(R.id.TextBonusTitle);
        assertEquals(app.getString(R.string.dialog_bouns_1day_title), title.getText().toString());
    }

    @Test
    public void notificationBonusAwardsTheFirstSavedStep() {
        // With count 3 and saved steps 5,6,7,8, the bonus action awards the first step, design 5,
        // under the general bonus title and with that design's image.
        store.setLocalPushCount(3);
        store.setPushSteps("5,6,7,8");
        AppStart.startMain(new Intent("action_local_push_bouns"));
        assertTrue(PointTable.getInstance().hasStamp(5));
        TextView title = MainActivityTest.latestDialog().findViewById(R.id.TextBonusTitle);
        assertEquals(app.getString(R.string.dialog_bouns_title), title.getText().toString());
        ImageView stamp = MainActivityTest.latestDialog().findViewById(R.id.ImageStamp01);
        assertEquals(PointTable.getInstance().getStampResource(5), shadowOf(stamp.getDrawable()).getCreatedFromResId());

        // A non-number entry, or fewer than four entries, makes loadPushSteps give null.
        store.setPushSteps("5,6,x,8");
        assertNull(LocalPushScheduler.loadPushSteps());
        store.setPushSteps("5,6,7");
        assertNull(LocalPushScheduler.loadPushSteps());
    }

    @Test
    public void reminderCountWaitsForItsIntervalAndStopsWhenDesignsRunOut() {
        // With count 1 and the last notice 2 days ago, nothing is due yet: the count stays and
        // nothing is posted.
        store.setLocalPushCount(1);
        store.setLastNotificationTime(System.currentTimeMillis() - days(2));
        LocalPushScheduler.handleLocalPushAlarm(app);
        assertEquals(1, store.getLocalPushCount());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // At 3 days the reminder is due, so the count moves from 1 to 3 and one notification is
        // posted.
        store.setLastNotificationTime(System.currentTimeMillis() - days(3));
        LocalPushScheduler.handleLocalPushAlarm(app);
        assertEquals(3, store.getLocalPushCount());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // With count 28, 43 days since the last notice and designs 1 to 10 owned, the count
        // becomes 43. The next four unowned designs, 11 to 14, are saved as steps.
        store.setLocalPushCount(28);
        store.setLastNotificationTime(System.currentTimeMillis() - days(43));
        for (int id = 1; id < 11; ++id) {
            PointTable.getInstance().addStamp(id);
        }
        LocalPushScheduler.handleLocalPushAlarm(app);
        assertEquals(43, store.getLocalPushCount());
        assertEquals("11,12,13,14", store.getPushSteps());
        // Once design 11 is owned as well, getTargetSteps gives null.
        PointTable.getInstance().addStamp(11);
        assertNull(PointTable.getInstance().getTargetSteps());

        // With no target steps left, handling the alarm arms no new reminder. The list is cleared
        // first so an earlier alarm cannot match.
        store.setLocalPushCount(2);
        alarms.getScheduledAlarms().clear();
        LocalPushScheduler.handleLocalPushAlarm(app);
        assertNull(alarmFor(LocalPushAlarmReceiver.class));
    }

    @Test
    public void fiveMinuteTimerReadsTheBatteryAndRearms() throws Exception {
        // The sticky broadcast of 30 out of 100 while charging is what the timer reads.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        new ServiceStarter().start(app);
        // The level is zeroed after start, so only the fired timer can set it back to 30.
        BatteryState.level = 0;
        fire(TimerReceiver.class);
        assertEquals(30, BatteryState.level);
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, BatteryState.status);
        // The timer re-arms itself 300000 ms on.
        assertEquals(System.currentTimeMillis() + 300000L, alarmFor(TimerReceiver.class).triggerAtTime, 5000);
    }
}
