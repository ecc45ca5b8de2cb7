/*
 * Reads the current battery state from the sticky ACTION_BATTERY_CHANGED broadcast and reduces it
 * to a charging flag and a level fraction. fromContext builds the instance once from that
 * broadcast. getPowerState then derives a small integer code from the two final fields alone.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryInfo {

    public final boolean isCharging;
    /**
     * Stays null when there is no broadcast or it lacks a level or scale extra.
     */
    public final Float batteryLevel; // Normalised range [0, 1]

    public BatteryInfo(Float batteryLevel, boolean isCharging) {
        this.isCharging = isCharging;
        this.batteryLevel = batteryLevel;
    }

    /**
     * Reads the sticky battery broadcast and builds a BatteryInfo from it.
     */
    public static BatteryInfo fromContext(final Context context) {
        final IntentFilter batteryIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver registers nothing and only returns the current sticky intent, or null if
        // there is none.
        final Intent batteryStatus = context.registerReceiver(null, batteryIntentFilter);

        boolean isCharging = false;
        Float batteryLevel = null;
        if (batteryStatus != null) {
            final int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery counts as charging, so a plugged-in device at 100% still reports
            // true.
            isCharging = status != -1 && (status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL);

            final int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            final int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            if (level != -1 && scale != -1) {
                // For example, level 45 on scale 100 gives 0.45.
                batteryLevel = (float) level / (float) scale;
            }
        }
        return new BatteryInfo(batteryLevel, isCharging);
    }

    @SuppressWarnings("WeakerAccess")
    public int getPowerState() {
        // Charging below 0.99 gives 2, and charging at 0.995 gives 3. Not charging, or an unknown
        // level, gives 1.
        if (isCharging && batteryLevel != null) {
            if (batteryLevel < 0.99) {
                return 2;
            }

            return 3;
        }

        return 1;
    }
}
