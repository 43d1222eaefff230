/*
 * Reuses all of WidgetProvider's drawing and click code and only swaps in the big image table.
 */
package org.garvivo.android.seabattery;

import app.reminder.WidgetImages;

/** The big widget, drawn from WidgetImages.images. */
public class BigWidgetProvider extends WidgetProvider {
    @Override
    protected int[][] getImages() {
        return WidgetImages.images;
    }
}
