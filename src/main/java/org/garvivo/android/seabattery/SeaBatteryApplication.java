/*
 * Application subclass whose only task is to create the SettingsStore instance at process start.
 */
package org.garvivo.android.seabattery;

import android.app.Application;

import app.reminder.SettingsStore;

public class SeaBatteryApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Before any activity or receiver reads it.
        SettingsStore.init(this);
    }
}
