/*
 * Draws each widget from a two-dimensional image table. The row is the design chosen for that
 * widget in SettingsStore, and the column is a level index derived from BatteryState. Subclasses
 * choose the table by overriding getImages. updateAll runs onUpdate for both provider classes, so
 * one call redraws every widget. Each widget's tap intent carries its id and whether it is big,
 * for MainActivity to receive.
 */
package org.garvivo.android.seabattery;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import app.reminder.SettingsStore;
import app.reminder.WidgetImages;
import util.BatteryState;

/**
 * The small widget: its design's image for the battery level. Tapping it opens MainActivity with
 * the widget's id as the data URI's last segment.
 */
public class WidgetProvider extends AppWidgetProvider {

    /**
     * The small table by default; BigWidgetProvider overrides this with the big one.
     */
    protected int[][] getImages() {
        return WidgetImages.smallImages;
    }

    /**
     * One setting per widget id; for example, id 42 uses "widget_design_42".
     */
    private static String designKey(int appWidgetId) {
        return "widget_design_" + appWidgetId;
    }

    /** The design chosen for a widget; id 0 holds the default for widgets with none of their own. */
    public static int getDesign(int appWidgetId) {
        SettingsStore store = SettingsStore.getInstance();
        // Falls back in two steps: the widget's own key, then the key of id 0, then design 0. With
        // nothing stored the result is 0. If only id 0 holds 5, every widget without its own key
        // gets 5.
        return store.getIntSetting(designKey(appWidgetId), store.getIntSetting(designKey(0), 0));
    }

    public static void setDesign(int appWidgetId, int design) {
        SettingsStore.getInstance().putIntSetting(designKey(appWidgetId), design);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Computed once for the whole batch. It is used as a column index, so
        // batteryLevelFromPercent must return a value within the row length.
        int level = MainActivity.batteryLevelFromPercent(BatteryState.level);
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
            views.setImageViewResource(R.id.ImageWidget, getImages()[getDesign(appWidgetId)][level]);

            Intent intent = new Intent(context, MainActivity.class);
            // Appending the widget id gives each widget a distinct data URI. Their PendingIntents
            // therefore stay separate despite sharing request code 0.
            intent.setData(ContentUris.withAppendedId(Uri.parse("seabattery://widget"), appWidgetId));
            // A reference comparison, true only when this provider draws from the big table.
            intent.putExtra("is_big", getImages() == WidgetImages.images);
            views.setOnClickPendingIntent(R.id.ImageWidget, PendingIntent.getActivity(
                    context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /** Redraws every widget of both sizes. */
    public static void updateAll(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Throwaway provider instances are used only for their onUpdate and their table. Each
        // ComponentName fetches the ids of the widgets belonging to that class.
        new WidgetProvider().onUpdate(context, manager,
                manager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class)));
        new BigWidgetProvider().onUpdate(context, manager,
                manager.getAppWidgetIds(new ComponentName(context, BigWidgetProvider.class)));
    }
}
