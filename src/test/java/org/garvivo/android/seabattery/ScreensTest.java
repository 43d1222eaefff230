/*
 * Robolectric tests of the side screens and quick actions that MainActivity opens. These cover the
 * memo and game apps or their store pages, the alarm list, the policy page by language, the
 * sticker link, volume, brightness, network, the app list, preferences, info, the calculator, the
 * upgrade notice and the quick battery action. Each test starts MainActivity through
 * AppStart.startMain with an action or none, taps a view and reads the queued intent. Where needed
 * it then launches the target screen and works its content view.
 */
package org.garvivo.android.seabattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import org.garvivo.android.seabattery.calc.Calculator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.reminder.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static MainActivity main(String action) {
        return AppStart.startMain(new Intent(action));
    }

    /**
     * Clicks the view and returns the intent it queued, or null when nothing was started.
     */
    private static Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Registers a fake installed package with one launcher activity named packageName.Main and
     * labelled "A " plus the package name, so launch-intent lookups and launcher queries find it.
     */
    private void installLaunchable(String packageName) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component).nonLocalizedLabel = "A " + packageName;
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void memoAndGameStartWhenInstalledElseOfferTheMarket() throws Exception {
        MainActivity main = main(null);
        // The memo app is not installed, so the tap shows an install dialog, and Yes opens its
        // store page with a referrer.
        click(main, R.id.ButtonMemo);
        MainActivityTest.latestDialog().findViewById(R.id.ButtonYes).performClick();
        assertEquals("market://details?id=org.garvivo.android.girlishmemo&referrer=battery_memo",
                shadowOf(main).getNextStartedActivity().getDataString());

        // Once the game package is installed, the tap starts its launcher activity directly.
        installLaunchable("org.garvivo.android.catwhatif");
        assertEquals("org.garvivo.android.catwhatif.Main", className(click(main, R.id.ButtonGame)));
    }

    @Test
    public void quickMemoActionOpensTheInstallDialog() {
        main("action_quick_memo");
        assertTrue(MainActivityTest.latestDialog().findViewById(R.id.ButtonYes) != null);
    }

    @Test
    public void alarmOpensTheSystemAlarmList() {
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, click(main(null), R.id.ButtonAlarm).getAction());
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(main("action_quick_alarm")).getNextStartedActivity().getAction());
    }

    @Test
    public void privacyPolicyOpensInAWebViewByLanguage() {
        // The default locale here is English, so the policy URL ends in _en.html; WebActivity
        // loads that URL and takes the policy string as its title.
        Intent web = click(main(null), R.id.LayoutUserData);
        assertTrue(web.getStringExtra("extra_url").endsWith("_en.html"));
        WebActivity screen = AppStart.launch(WebActivity.class, web);
        assertEquals(web.getStringExtra("extra_url"), shadowOf((WebView) shadowOf(screen).getContentView()).getLastLoadedUrl());
        assertEquals(app.getString(R.string.userdate_policy), screen.getTitle().toString());

        // The language ja switches the URL to _ja.html; the finally block restores US so later
        // tests keep English.
        Locale.setDefault(Locale.JAPAN);
        try {
            assertTrue(click(main(null), R.id.LayoutUserData).getStringExtra("extra_url").endsWith("_ja.html"));
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void stickerStoreOpensTheLineLink() {
        MainActivity main = main(null);
        click(main, R.id.ButtonLine);
        MainActivityTest.latestDialog().findViewById(R.id.ButtonYes).performClick();
        assertEquals("line://shop/detail/1006676", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void volumeSliderSetsTheMediaVolume() {
        VolumeActivity screen = AppStart.launch(VolumeActivity.class, click(main(null), R.id.ButtonVolume));
        SeekBar slider = (SeekBar) shadowOf(screen).getContentView();
        // Progress 3 on the slider sets the media stream volume to 3.
        slider.setProgress(3);
        assertEquals(3, app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void brightnessAsksForPermissionThenWritesTheSetting() throws Exception {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // With WRITE_SETTINGS errored, the brightness button opens the system page for granting it
        // instead of the brightness screen.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity main = main(null);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, click(main, R.id.ButtonBrightness).getAction());

        // With the op allowed, the button opens BrightnessActivity, where progress 200 is written
        // as the brightness and the mode switches to manual.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Intent intent = click(main, R.id.ButtonBrightness);
        BrightnessActivity screen = AppStart.launch(BrightnessActivity.class, intent);
        ((SeekBar) shadowOf(screen).getContentView()).setProgress(200);
        assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void networkScreenShowsTheConnection() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network shows the Wi-Fi text, and the settings button opens wireless
        // settings. With no active network, the same intent shows the offline text.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = click(main(null), R.id.ButtonNetwork);
        NetworkActivity screen = AppStart.launch(NetworkActivity.class, intent);
        assertEquals(app.getString(R.string.network_wifi), ((TextView) screen.findViewById(R.id.TextNetwork)).getText().toString());
        screen.findViewById(R.id.ButtonSettings).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen = AppStart.launch(NetworkActivity.class, intent);
        assertEquals(app.getString(R.string.network_offline), ((TextView) screen.findViewById(R.id.TextNetwork)).getText().toString());
    }

    @Test
    public void appListStartsTheTappedApp() {
        // The fake package is the only launchable app listed, so it is item 0 under its label, and
        // tapping it starts that package.
        installLaunchable("com.example.notes");
        AppActivity screen = AppStart.launch(AppActivity.class, click(main(null), R.id.ButtonApp));
        ListView list = (ListView) shadowOf(screen).getContentView();
        assertEquals("A com.example.notes", list.getAdapter().getItem(0).toString());
        shadowOf(list).performItemClick(0);
        assertEquals("com.example.notes", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void preferencesSwitchTheKittySound() {
        // This action queues PrefActivity directly; the kitty sound switch starts on, and one
        // click stores it as off.
        PrefActivity screen = AppStart.launch(PrefActivity.class,
                shadowOf(main("action_pref_battery_charge")).getNextStartedActivity());
        CompoundButton kittySound = (CompoundButton) shadowOf(screen).getContentView();
        assertTrue(kittySound.isChecked());
        kittySound.performClick();
        assertFalse(SettingsStore.getInstance().isKittyEffectOn());
    }

    @Test
    public void infoShowsNameAndVersion() {
        InfoActivity screen = AppStart.launch(InfoActivity.class, click(main(null), R.id.ButtonInfo));
        assertEquals("Sea Battery 1.0", ((TextView) shadowOf(screen).getContentView()).getText().toString());
    }

    /**
     * Each key is a view tagged with its own character; the display is the first child of the
     * content view.
     */
    private static String press(Calculator calculator, String keys) {
        View root = shadowOf(calculator).getContentView();
        for (char key : keys.toCharArray()) {
            root.findViewWithTag(String.valueOf(key)).performClick();
        }
        return ((TextView) ((android.view.ViewGroup) root).getChildAt(0)).getText().toString();
    }

    @Test
    public void calculatorWorksLeftToRight() {
        assertEquals(Calculator.class.getName(), className(shadowOf(main("action_quick_calc")).getNextStartedActivity()));
        Calculator calculator = AppStart.launch(Calculator.class, click(main(null), R.id.ButtonCalc));
        assertEquals("12", press(calculator, "12"));
        // Operations apply left to right with no precedence: pressing × after 12+3 shows 15, and
        // then 2= gives 30.
        assertEquals("15", press(calculator, "+3×"));
        assertEquals("30", press(calculator, "2="));
        // C clears the display; 0.1+0.2 shows 0.3, not the raw double sum 0.30000000000000004.
        assertEquals("0.3", press(calculator, "C0.1+0.2="));
        assertEquals("3", press(calculator, "C7-4="));
        assertEquals("2.5", press(calculator, "C5÷2="));
        // Dividing by zero shows the error string, and the next digit after it starts a new
        // number, 4.
        assertEquals(app.getString(R.string.calc_error), press(calculator, "C5÷0="));
        assertEquals("4", press(calculator, "4"));
    }

    @Test
    public void upgradeNoticeOnTheActionAndAfterAVersionChange() {
        // The upgrade action shows the notice and stores the current versionCode, which is 1 here.
        main("action_upgrade_notify");
        assertTrue(MainActivityTest.latestDialog().findViewById(R.id.ButtonClose) != null);
        assertEquals(1, SettingsStore.getInstance().getIntSetting("version_code", 0));

        // After closing the notice, a launch with the same stored version leaves no dialog
        // showing.
        MainActivityTest.latestDialog().findViewById(R.id.ButtonClose).performClick();
        main(null);
        assertFalse(MainActivityTest.latestDialog().isShowing());

        // A stored 5 differs from the current 1, so the next launch shows the notice again.
        SettingsStore.getInstance().putIntSetting("version_code", 5);
        main(null);
        assertTrue(MainActivityTest.latestDialog().findViewById(R.id.ButtonClose) != null);
        assertTrue(MainActivityTest.latestDialog().isShowing());
    }

    @Test
    public void quickBatteryJustShowsTheMainScreen() {
        // The quick battery action starts no other activity and leaves only the main screen.
        assertNull(shadowOf(main("action_quick_battery")).getNextStartedActivity());
    }
}
