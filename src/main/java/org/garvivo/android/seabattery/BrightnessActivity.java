/*
 * One SeekBar built in code drives the system brightness directly. It starts at the current stored
 * value, and every change is written to Settings.System. Writing these settings needs the
 * WRITE_SETTINGS grant; without it, putInt throws SecurityException.
 */
package org.garvivo.android.seabattery;

import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.SeekBar;

/** A slider for the screen brightness, 0 to 255 in manual mode, written as it moves. */
public class BrightnessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ContentResolver resolver = getContentResolver();

        SeekBar seekBar = new SeekBar(this);
        seekBar.setMax(255);
        // Starts at 128 when the brightness setting is absent.
        seekBar.setProgress(Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128));
        // The listener is attached after setProgress, so the initial value is not written back.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Switched to manual on every change, because under automatic brightness the
                // stored level does not set the screen directly.
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                // fromUser is not checked, so any progress change writes the setting.
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        setContentView(seekBar);
    }
}
