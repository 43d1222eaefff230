/*
 * A SeekBar built in code mirrors the music stream: its range runs from 0 to the stream's maximum,
 * and it starts at the current volume. Each move is written straight back through AudioManager.
 * The listener is attached after setProgress, so opening the screen changes nothing.
 */
package org.garvivo.android.seabattery;

import android.media.AudioManager;
import android.os.Bundle;
import android.widget.SeekBar;

/** A slider for the media volume, set as it moves. */
public class VolumeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        SeekBar seekBar = new SeekBar(this);
        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags 0 change the volume without showing the system volume panel or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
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
