package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Event logger that does not forward events; it only logs that the event was skipped because
 * Firebase Analytics is not available.
 */
public class NoopCrashlyticsEventLogger implements CrashlyticsEventLogger {
    @Override
    public void logEvent(@NonNull String event, @Nullable Bundle eventParams) {
        CrashlyticsLogger.DEFAULT.debug(
                "Skipping logging Crashlytics event to Firebase, no Firebase Analytics");
    }
}
