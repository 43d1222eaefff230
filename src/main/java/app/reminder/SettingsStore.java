/*
 * Keeps every persisted value of the app in one SharedPreferences file, "settings", reached
 * through a static instance. Each getter falls back to a fixed default when its key is absent.
 * Each setter saves with apply, which updates memory at once and writes to disk later, so a read
 * straight after a write sees the new value. Other classes build their own keys on top of the
 * public int accessors.
 */
package app.reminder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved state over SharedPreferences. The Application makes it anew in its onCreate,
 * before any activity or receiver runs.
 */
public class SettingsStore {
    /**
     * Null until init runs. getInstance returns this field unchanged, so any call made before the
     * Application's onCreate gets null.
     */
    private static SettingsStore instance;

    private final SharedPreferences prefs;

    /**
     * Private, so only init creates stores. MODE_PRIVATE limits the file to this app.
     */
    private SettingsStore(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Replacing the instance loses nothing, because every store reads the same file.
     */
    public static void init(Context context) {
        instance = new SettingsStore(context);
    }

    public static SettingsStore getInstance() {
        return instance;
    }

    public int getIntSetting(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putIntSetting(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * A missing long key reads as 0, so every time getter returns 0 until its value is first
     * stored.
     */
    private long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    private void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * False until the policy screen's Agree button stores true.
     */
    public boolean isPolicyAccepted() {
        return prefs.getBoolean("policy_accepted", false);
    }

    public void setPolicyAccepted(boolean accepted) {
        putBoolean("policy_accepted", accepted);
    }

    public int getStarCount() {
        return getIntSetting("star_count", 0);
    }

    public void setStarCount(int count) {
        putIntSetting("star_count", count);
    }

    public long getLastTime() {
        return getLong("last_time");
    }

    public void setLastTime(long time) {
        putLong("last_time", time);
    }

    public long getAccumulatedTime() {
        return getLong("accumulated_time");
    }

    /**
     * Writes the same accumulated_time key that getAccumulatedTime reads.
     */
    public void setAccumulated(long time) {
        putLong("accumulated_time", time);
    }

    public void setLastPlayTime(long time) {
        putLong("last_play_time", time);
    }

    public long getLastRewardTime() {
        return getLong("last_reward_time");
    }

    public void setLastRewardTime(long time) {
        putLong("last_reward_time", time);
    }

    public long getLastNotificationTime() {
        return getLong("last_notification_time");
    }

    public void setLastNotificationTime(long time) {
        putLong("last_notification_time", time);
    }

    public int getLocalPushCount() {
        return getIntSetting("local_push_count", 0);
    }

    public void setLocalPushCount(int count) {
        putIntSetting("local_push_count", count);
    }

    /** The local push count: the bonus dialog logs it as its day count. */
    public int getBonusDays() {
        return getLocalPushCount();
    }

    public String getPushSteps() {
        return prefs.getString("push_steps", "");
    }

    public void setPushSteps(String steps) {
        prefs.edit().putString("push_steps", steps).apply();
    }

    public int getWidgetCount() {
        return getIntSetting("widget_count", 0);
    }

    public void setWidgetCount(int count) {
        putIntSetting("widget_count", count);
    }

    /**
     * Defaults to true, so the first gacha counts as pending until something stores false.
     */
    public boolean isFirstGachaPending() {
        return prefs.getBoolean("first_gacha_pending", true);
    }

    public void setFirstGachaPending(boolean pending) {
        putBoolean("first_gacha_pending", pending);
    }

    /**
     * Defaults to true: the pin badge stays visible until requestPinAppWidget stores false.
     */
    public boolean hasPinBadge() {
        return prefs.getBoolean("pin_badge", true);
    }

    public void setPinBadge(boolean visible) {
        putBoolean("pin_badge", visible);
    }

    /**
     * The kitty's sound effect is on unless switched off.
     */
    public boolean isKittyEffectOn() {
        return prefs.getBoolean("kitty_effect", true);
    }

    public void setKittyEffectOn(boolean on) {
        putBoolean("kitty_effect", on);
    }

    public boolean isNewIconVisible() {
        return prefs.getBoolean("new_icon_visible", false);
    }

    public void setNewIconVisible(boolean visible) {
        putBoolean("new_icon_visible", visible);
    }
}
