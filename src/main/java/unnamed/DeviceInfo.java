package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return m.widthPixels + "x" + m.heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
