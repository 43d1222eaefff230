/*
 * Lazily created singleton holding one ToneGenerator on the music stream, at volume 80 of 100.
 * Each play method starts a different built-in tone for 200 milliseconds.
 */
package org.garvivo.android.seabattery;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The kitty's sound effects: a placeholder tone for each battery level.
 */
public class KittyController {
    private static KittyController instance;

    private final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);

    public static KittyController getInstance() {
        if (instance == null) {
            instance = new KittyController();
        }
        return instance;
    }

    private void play(int tone) {
        // startTone stops any tone still playing on this generator, so rapid calls cut each other
        // short.
        toneGenerator.startTone(tone, 200);
    }

    public void playDefault() {
        play(ToneGenerator.TONE_PROP_BEEP);
    }

    public void playLevel1() {
        play(ToneGenerator.TONE_PROP_ACK);
    }

    public void playLevel2() {
        play(ToneGenerator.TONE_PROP_PROMPT);
    }

    public void playLevel3() {
        play(ToneGenerator.TONE_PROP_BEEP2);
    }
}
