/*
 * Turns battery broadcasts into the shared BatteryState fields and redraws the widgets from them.
 * runPeriodicTask fetches the latest sticky ACTION_BATTERY_CHANGED intent without registering a
 * receiver. It passes that intent to updateBatteryState and only then asks WidgetProvider to
 * redraw, so the redraw follows the update.
 */
package app.reminder;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import org.garvivo.android.seabattery.WidgetProvider;

import util.BatteryState;

public class TimerHelper {
    /**
     * Reads a battery broadcast into BatteryState: the level as a percentage of the scale, and
     * the charging status.
     */
    public static void updateBatteryState(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Multiplying before dividing keeps integer precision. For example, level 45 of scale 50
        // gives 4500 / 50 = 90.
        BatteryState.level = level * 100 / scale;
        BatteryState.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    }

    /**
     * The five-minute task: reads the sticky battery broadcast and redraws every widget.
     */
    public static void runPeriodicTask(Context context) {
        // Registering a null receiver registers nothing; the call just returns the current sticky
        // broadcast.
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // When there is no sticky broadcast, BatteryState keeps its previous values and the
        // widgets are still redrawn.
        if (battery != null) {
            updateBatteryState(context, battery);
        }
        WidgetProvider.updateAll(context);
    }
}
