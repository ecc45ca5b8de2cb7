/*
 * A settings-task completion listener that logs the task's exception under the FirebaseCrashlytics
 * tag when the task failed and the logger allows error level. It returns null whether the task
 * succeeded or failed.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

public class SettingsFetchListener implements SettingsTaskListener<Void, Object> {
    public SettingsFetchListener(SettingsController settingsController) {
    }

    @Override
    public Object onComplete(@NonNull SettingsTask<Void> settingsTask) {
        if (!settingsTask.isSuccessful()) {
            CrashlyticsLogger logger = CrashlyticsLogger.DEFAULT;
            Exception exception = settingsTask.getException();
            // 6 is the Android Log.ERROR priority.
            if (logger.canLog(6)) {
                Log.e("FirebaseCrashlytics", "Error fetching settings.", exception);
            }
        }
        return null;
    }
}
