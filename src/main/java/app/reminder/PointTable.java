/*
 * Tracks which stamp ids are owned, as one int setting per id in SettingsStore, and maps each id
 * to a point value and an image. getTargetSteps walks the ids upward and collects the first ones
 * not yet owned.
 */
package app.reminder;

import java.util.ArrayList;
import java.util.List;

/**
 * The stamps are the 15 widget designs of WidgetImages: a stamp id is a row, 0 to 14. Design 0 is
 * owned from the start.
 */
public class PointTable {
    /**
     * Point value per stamp id, indexed like the rows of WidgetImages.images; getPoint(14) returns
     * 200. Ids outside 0 to 14 throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] points = {
            10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 120, 140, 160, 180, 200,
    };

    private static final PointTable instance = new PointTable();

    public static PointTable getInstance() {
        return instance;
    }

    private static String stampKey(int id) {
        return "stamp_" + id;
    }

    public boolean hasStamp(int id) {
        // A stored 1 means owned. An absent key defaults to 1 only for id 0, so design 0 counts as
        // owned on a fresh install.
        return SettingsStore.getInstance().getIntSetting(stampKey(id), id == 0 ? 1 : 0) == 1;
    }

    public void addStamp(int id) {
        SettingsStore.getInstance().putIntSetting(stampKey(id), 1);
    }

    /**
     * The first four ids not owned yet, in ascending order, or null when fewer than four remain.
     * LocalPushScheduler saves and reads back exactly four.
     */
    public List<Integer> getTargetSteps() {
        List<Integer> steps = new ArrayList<>();
        // Stops as soon as four ids are found. For example, owning 0, 1 and 3 yields [2, 4, 5, 6].
        for (int id = 0; id < WidgetImages.images.length && steps.size() < 4; ++id) {
            if (!hasStamp(id)) {
                steps.add(id);
            }
        }
        return steps.size() < 4 ? null : steps;
    }

    public int getStampResource(int id) {
        // Column 3 of the design's row supplies the stamp picture; the design list reads the same
        // column.
        return WidgetImages.images[id][3];
    }

    public int getPoint(int id) {
        return points[id];
    }
}
