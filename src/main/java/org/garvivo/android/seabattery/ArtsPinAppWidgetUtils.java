/*
 * Pins the small widget from inside the app and records that the pin badge has been used. Check
 * isSupported first, because AppWidgetManager.requestPinAppWidget exists only from API 26.
 */
package org.garvivo.android.seabattery;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Build;
import android.view.View;

import app.reminder.SettingsStore;

public class ArtsPinAppWidgetUtils {
    /** Pinning a widget from an app needs Android 8 (API 26). */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Asks the launcher to pin the small widget, and puts the badge away for good. */
    public static void requestPinAppWidget(Activity activity, View badge) {
        // With no extras and no callback, nothing reports the user's answer, so the badge is
        // hidden whether or not the pin is accepted.
        AppWidgetManager.getInstance(activity).requestPinAppWidget(
                new ComponentName(activity, WidgetProvider.class), null, null);
        badge.setVisibility(View.GONE);
        SettingsStore.getInstance().setPinBadge(false);
    }
}
