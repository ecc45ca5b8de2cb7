/*
 * Decides whether red-dot badges show by comparing two stored long preferences per badge. A badge
 * is red only when the newer value is strictly greater than the seen one.
 */
package unnamed;

import kt.base.BaseApplication;

public final class RedDotChecker {
    public static final RedDotChecker INSTANCE;

    static {
        RedDotChecker redDotChecker = new RedDotChecker();
        INSTANCE = redDotChecker;
    }

    public final boolean isRedGiftbox() {
        long serverValue = PrefsUtil.getLong(BaseApplication.getInstance(), "giftbox_red_server", -1L);
        // Defaults differ: with nothing stored, server -1 is below seen 0, so no dot; a stored
        // server 5 against seen 3 shows it.
        long seenValue = PrefsUtil.getLong(BaseApplication.getInstance(), "giftbox_red", 0L);
        boolean isRed = serverValue > seenValue;
        Logger.debug("LastUpdateRedDot", "isRedGiftbox " + isRed);
        return isRed;
    }

    public final boolean isRedWaitfree() {
        long addedValue = PrefsUtil.getLong(BaseApplication.getInstance(), "waitfree_red_add", -1L);
        // Both default to -1, so with nothing stored -1 > -1 is false and no dot shows.
        long seenValue = PrefsUtil.getLong(BaseApplication.getInstance(), "waitfree_red", -1L);
        boolean isRed = addedValue > seenValue;
        Logger.debug("LastUpdateRedDot", "isRedWaitfree " + isRed);
        return isRed;
    }
}
