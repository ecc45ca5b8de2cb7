package unnamed;

import kt.base.BaseApplication;

public final class RedDotChecker {
    public static final RedDotChecker INSTANCE;

    static {
        RedDotChecker redDotChecker = new RedDotChecker();
        INSTANCE = redDotChecker;
    }

    public final boolean isRedGiftbox() {
        long toLong = PrefsUtil.getLong(BaseApplication.getInstance(), "giftbox_red_server", -1L);
        long toLong2 = PrefsUtil.getLong(BaseApplication.getInstance(), "giftbox_red", 0L);
        // Missing keys default to -1 and 0, so no dot shows until the server value exceeds the
        // last seen one.
        boolean bl = toLong > toLong2;
        Logger2.debug("LastUpdateRedDot", "isRedGiftbox " + bl);
        return bl;
    }

    public final boolean isRedWaitfree() {
        long toLong = PrefsUtil.getLong(BaseApplication.getInstance(), "waitfree_red_add", -1L);
        long redDot = PrefsUtil.getLong(BaseApplication.getInstance(), "waitfree_red", -1L);
        // With neither key stored, -1 > -1 is false.
        boolean bl = toLong > redDot;
        Logger2.debug("LastUpdateRedDot", "isRedWaitfree " + bl);
        return bl;
    }
}
