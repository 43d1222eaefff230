/*
 * Static helpers that count the home-screen widgets of both providers, look up and launch other
 * packages, open the alarm list or a URI, and check whether the device language is Japanese.
 * openAlarm and openUri swallow ActivityNotFoundException, so callers get no signal when no app
 * handles the intent. launchApp does nothing when the package has no launch intent.
 */
package util;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.AlarmClock;

import java.util.Locale;

import org.garvivo.android.seabattery.BigWidgetProvider;
import org.garvivo.android.seabattery.WidgetProvider;

public class IntentHelper {
    /** The number of widgets of both sizes on the home screen. */
    public static int getWidgetCount(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        return manager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class)).length
                + manager.getAppWidgetIds(new ComponentName(context, BigWidgetProvider.class)).length;
    }

    /**
     * A package counts as installed when PackageManager can describe it; NameNotFoundException is
     * the not-installed answer, not an error.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        // This is null when the package is missing or has no launcher activity, and then nothing
        // is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK is needed because the context passed in may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Opens the system's alarm list; nothing happens when no app handles it. */
    public static void openAlarm(Activity activity) {
        try {
            activity.startActivity(new Intent(AlarmClock.ACTION_SHOW_ALARMS));
        } catch (ActivityNotFoundException e) {
            //nop
        }
    }

    public static void openUri(Activity activity, Uri uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            //nop
        }
    }

    public static boolean isJapanese() {
        // Only the language codes are compared, so ja_JP and plain ja both count as Japanese
        // whatever the country.
        return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }
}
