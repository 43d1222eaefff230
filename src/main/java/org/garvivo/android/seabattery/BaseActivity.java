/*
 * Base for the app's screens. Subclasses call playClickSound from their click handlers to play the
 * system key click through AudioManager.
 */
package org.garvivo.android.seabattery;

import android.app.Activity;
import android.media.AudioManager;

public class BaseActivity extends Activity {
    /** Plays the system's click sound. */
    protected void playClickSound() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
    }
}
