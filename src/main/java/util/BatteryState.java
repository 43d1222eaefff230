package util;

/**
 * The last battery state read: level in percent and BatteryManager's status.
 */
public class BatteryState {
    public static int level;
    public static int status;
}
