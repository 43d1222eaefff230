/*
 * Hands the daily reminder alarm's broadcast to LocalPushScheduler.handleLocalPushAlarm with its
 * context; the intent itself is not read.
 */
package org.garvivo.android.seabattery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.reminder.LocalPushScheduler;

public class LocalPushAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LocalPushScheduler.handleLocalPushAlarm(context);
    }
}
