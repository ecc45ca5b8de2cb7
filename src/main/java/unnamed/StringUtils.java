/*
 * Small static helpers: a StringBuilder seeded with a start text, and two log calls that append
 * the error or response to the message under the given tag.
 */
package unnamed;

/** String building and logging shortcuts. */
public final class StringUtils {
    private StringUtils() {
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static void logError(String msg, Throwable e, String tag) {
        Logger.error(tag, msg + e);
    }

    public static void logWithResponse(String msg, Object response, String tag) {
        Logger.d(tag, msg + response);
    }
}
