package unnamed;

import kt.base.BaseApplication;

public final class DebugFlags {
    private DebugFlags() {
    }

    public static boolean isDebug() {
        return !BaseApplication.getInstance().isRelease();
    }
}
