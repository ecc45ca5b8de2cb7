/*
 * Checked exception whose detail message is the given text after a fixed prefix.
 */
package kt.util.analytics;

public class LogException extends Exception {
    public static final String DETAIL_MSG_PREFIX = "AnalyticsUtilLog: ";

    public LogException(String s) {
        super(DETAIL_MSG_PREFIX + s);
    }
}
