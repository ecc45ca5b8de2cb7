/*
 * Resolves a hidden directory under the app's internal files directory, creating it on first use;
 * when mkdirs fails it logs a warning and returns null instead of a File.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class CrashlyticsDirectoryProvider {

    public final Context context;

    public CrashlyticsDirectoryProvider(Context context) {
        this.context = context;
    }

    public File getDirectory() {
        File file = new File(this.context.getFilesDir(), ".com.google.firebase.crashlytics");

        CrashlyticsLogger logger = CrashlyticsLogger.DEFAULT;
        if (!file.exists()) {
            if (!file.mkdirs()) {
                logger.warn("Couldn't create file");
                file = null;
            }
        }

        return file;
    }

}
