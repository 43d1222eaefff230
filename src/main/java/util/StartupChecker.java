package util;

import android.app.Activity;
import android.content.pm.PackageManager;

import app.reminder.SettingsStore;
import app.reminder.UpgradeDialogs;

public class StartupChecker {
    /**
     * Shows the upgrade notice when the versionCode differs from the one seen at the last start,
     * but not on a first install, then stores the versionCode.
     */
    public static void run(Activity activity) {
        int versionCode;
        try {
            versionCode = (int) activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        int seen = SettingsStore.getInstance().getIntSetting("version_code", 0);
        if (seen != 0 && seen != versionCode) {
            UpgradeDialogs.showUpgradeDialog(activity);
        }
        SettingsStore.getInstance().putIntSetting("version_code", versionCode);
    }
}
