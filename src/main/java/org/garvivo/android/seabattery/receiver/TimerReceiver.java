/*
 * Hands the five-minute timer alarm's broadcast to TimerAlarms.handleTimerAlarm with its context;
 * the intent's contents are not read.
 */
package org.garvivo.android.seabattery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.reminder.TimerAlarms;

public class TimerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TimerAlarms.handleTimerAlarm(context);
    }
}
