/*
 * Builds a scrolling column of the owned designs in code. The intent says which widget id to
 * change and which image table to show. A tap stores the chosen design under that widget id,
 * redraws every widget and closes the screen. Ownership is checked by row index in PointTable, so
 * both tables share the same design ids.
 */
package org.garvivo.android.seabattery;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.reminder.PointTable;
import app.reminder.WidgetImages;

/**
 * Lists the owned designs; the one chosen becomes the design of the widget id it was given.
 */
public class WidgetDesginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to 0 without the extra. WidgetProvider treats id 0 as the default for widgets
        // with no design of their own, so a choice made then changes that default.
        final int appWidgetId = getIntent().getIntExtra("appWidgetId", 0);
        // is_big selects the big table; without it, the small one is used.
        int[][] images = getIntent().getBooleanExtra("is_big", false) ? WidgetImages.images : WidgetImages.smallImages;

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int id = 0; id < images.length; ++id) {
            if (!PointTable.getInstance().hasStamp(id)) {
                continue;
            }
            // A final copy of the loop index for the click listener to capture.
            final int design = id;
            ImageView image = new ImageView(this);
            // Column 3 of each row supplies the preview image.
            image.setImageResource(images[id][3]);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playClickSound();
                    WidgetProvider.setDesign(appWidgetId, design);
                    // Redraws at once, so the widget shows the new design without waiting for the
                    // next periodic update.
                    WidgetProvider.updateAll(getApplicationContext());
                    finish();
                }
            });
            list.addView(image);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }
}
