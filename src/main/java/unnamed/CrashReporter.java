package unnamed;

/**
 * Crash and error reporting. The app has no crash service here: reports go to the log.
 */
public final class CrashReporter {
    private static final String TAG = "CrashReporter";
    private static final CrashReporter INSTANCE = new CrashReporter();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Logger.i(TAG, message);
    }

    public void logException(Throwable e) {
        Logger.error(TAG, android.util.Log.getStackTraceString(e));
    }

    public void recordException(Throwable e) {
        logException(e);
    }

    public void logAndRecordException(Throwable e) {
        log(String.valueOf(e));
        recordException(e);
    }
}
