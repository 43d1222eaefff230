/*
 * On every creation, draws a random design id, marks it owned in PointTable, raises the new-icon
 * flag and shows its stamp image; Close only finishes. The award happens in onCreate, so any
 * re-creation of the activity, such as on rotation, draws and awards again.
 */
package org.garvivo.android.seabattery;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.Random;

import app.reminder.PointTable;
import app.reminder.SettingsStore;
import app.reminder.WidgetImages;

/** Draws one of the widget designs at random and awards it as a stamp. */
public class BatteryGachaActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_gacha);

        // nextInt(n) returns 0 to n-1, so any row of WidgetImages.images can come up, including
        // one already owned. A repeat changes no ownership but still raises the flag.
        int stampId = new Random().nextInt(WidgetImages.images.length);
        PointTable.getInstance().addStamp(stampId);
        SettingsStore.getInstance().setNewIconVisible(true);

        ImageView stamp = findViewById(R.id.ImageStamp);
        stamp.setImageResource(PointTable.getInstance().getStampResource(stampId));

        findViewById(R.id.ButtonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickSound();
                finish();
            }
        });
    }
}
