/*
 * A single Switch built in code shows and edits the kitty sound setting in SettingsStore. It is
 * set from the stored value before its listener is attached, so the initial state is not written
 * back. Each toggle after that is saved at once.
 */
package org.garvivo.android.seabattery;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import app.reminder.SettingsStore;

/** Switches the kitty's sound effect. */
public class PrefActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Switch kittySound = new Switch(this);
        kittySound.setText(R.string.kitty_sound);
        kittySound.setChecked(SettingsStore.getInstance().isKittyEffectOn());
        kittySound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsStore.getInstance().setKittyEffectOn(isChecked);
            }
        });
        setContentView(kittySound);
    }
}
