/*
 * Tests the battery widgets under Robolectric. Each test creates widget instances in the shadow
 * AppWidgetManager, fakes a battery level with a sticky broadcast and runs
 * TimerHelper.runPeriodicTask to redraw. It then compares the image resource each widget shows
 * with entries of WidgetImages, where the first index is the design and the second follows the
 * level. The battery must be set before the periodic task runs, and design and stamp state live in
 * WidgetProvider, PointTable and SettingsStore.
 */
package org.garvivo.android.seabattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.reminder.PointTable;
import app.reminder.SettingsStore;
import app.reminder.TimerHelper;
import app.reminder.WidgetImages;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * The broadcast is sticky, so a later registration for ACTION_BATTERY_CHANGED gets it at once.
     * A scale of 100 makes the level a plain percent, such as 60 of 100.
     */
    private void setBattery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /**
     * Reads the image resource from the view the shadow manager holds for that widget id.
     */
    private int widgetImage(int appWidgetId) {
        return MainActivityTest.imageOf(widgets.getViewFor(appWidgetId));
    }

    @Test
    public void widgetsDrawTheirDesignForTheLevelAndOpenTheMainScreen() {
        int small = widgets.createWidget(WidgetProvider.class, R.layout.widget);
        int big = widgets.createWidget(BigWidgetProvider.class, R.layout.widget);
        // Only the big widget gets design 2, so the small one is expected to draw from design row
        // 0.
        WidgetProvider.setDesign(big, 2);

        setBattery(60);
        TimerHelper.runPeriodicTask(app);
        // Level 60 is expected in column 2 of both tables, and level 10 in column 0 in the test
        // below.
        assertEquals(WidgetImages.smallImages[0][2], widgetImage(small));
        assertEquals(WidgetImages.images[2][2], widgetImage(big));

        // A tap must open MainActivity with the widget id as the last URI segment and is_big set
        // to true.
        widgets.getViewFor(big).performClick();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals(String.valueOf(big), tapped.getData().getLastPathSegment());
        assertTrue(tapped.getBooleanExtra("is_big", false));

        // Starting the main screen is expected to count both widgets created above.
        AppStart.startMain(new Intent());
        assertEquals(2, SettingsStore.getInstance().getWidgetCount());
    }

    @Test
    public void pinningAsksForTheSmallWidgetAndHidesTheBadge() {
        // Pin support has to be switched on before the screen starts, or the badge check below
        // would not hold.
        widgets.setRequestPinAppWidgetSupported(true);
        MainActivity main = AppStart.startMain(new Intent());
        View badge = main.findViewById(R.id.ImageBadgePinAppWidget);
        assertEquals(View.VISIBLE, badge.getVisibility());
        main.findViewById(R.id.LayoutPinAppWidget).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        assertFalse(SettingsStore.getInstance().hasPinBadge());
    }

    @Test
    public void widgetDesignScreenStoresTheChosenDesignAndRedraws() {
        int big = widgets.createWidget(BigWidgetProvider.class, R.layout.widget);
        int other = widgets.createWidget(BigWidgetProvider.class, R.layout.widget);
        // With stamp 3 added, the design screen is expected to offer a second entry, which
        // previews design 3.
        PointTable.getInstance().addStamp(3);
        setBattery(10);
        TimerHelper.runPeriodicTask(app);

        // Builds the same shape of intent that a tap on a big widget sends.
        Intent fromWidget = new Intent().setData(android.net.Uri.parse("seabattery://widget/" + big)).putExtra("is_big", true);
        MainActivity main = AppStart.startMain(fromWidget);
        main.findViewById(R.id.ButtonSetWgt).performClick();
        Intent design = shadowOf(main).getNextStartedActivity();
        assertEquals(big, design.getIntExtra("appWidgetId", -1));

        WidgetDesginActivity screen = AppStart.launch(WidgetDesginActivity.class, design);
        ViewGroup list = (ViewGroup) ((ViewGroup) shadowOf(screen).getContentView()).getChildAt(0);
        assertEquals(2, list.getChildCount());
        assertEquals(WidgetImages.images[3][3], MainActivityTest.imageOf(list.getChildAt(1)));
        list.getChildAt(1).performClick();
        // The choice is stored only for the tapped widget and redrawn at level 10, which is column
        // 0; the other widget stays on design 0.
        assertEquals(3, WidgetProvider.getDesign(big));
        assertEquals(WidgetImages.images[3][0], widgetImage(big));
        assertEquals(WidgetImages.images[0][0], widgetImage(other));
        assertTrue(screen.isFinishing());
    }
}
