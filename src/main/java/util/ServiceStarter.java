package util;

import android.content.Context;

import app.reminder.LocalPushScheduler;
import app.reminder.TimerAlarms;

public class ServiceStarter {
    /** Arms the five-minute timer, running its task now, and the daily reminder. */
    public void start(Context context) {
        TimerAlarms.handleTimerTick(context);
        LocalPushScheduler.rescheduleLocalPush(context);
    }
}
