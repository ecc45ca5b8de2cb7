/*
 * Serializes a key/value map as a single JSON object and writes it as UTF-8 to the keys file for
 * the session's current id, under the session's files directory. A failure while serializing or
 * writing is logged at error level when logging allows and is then swallowed. The writer is closed
 * in the finally block whether or not writing succeeded, and call returns null.
 */
package unnamed;

import android.util.Log;

import com.google.firebase.crashlytics.internal.common.CommonUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class MetadataWriter implements Callable {
    public final CacheSession fileStore;
    public final Map metadata;

    public MetadataWriter(CacheSession cacheSession, Map metadata) {
        this.fileStore = cacheSession;
        this.metadata = metadata;
    }

    @Override
    public Object call() {
        String sessionId = this.fileStore.getSessionId();
        MetadataStore key = new MetadataStore(this.fileStore.getFilesDirectory());
        Map map = this.metadata;
        File file = key.getKeysFile(sessionId);
        Writer writer = null;
        try {
            String jSONObject = new JSONObject(map).toString();
            // FileOutputStream opened this way truncates an existing file, so earlier metadata is
            // replaced rather than appended to.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), MetadataStore.UTF_8));
            writer.write(jSONObject);
            writer.flush();
        } catch (Exception e) {
            // 6 is Android's error priority, matching the Log.e call below.
            if (CrashlyticsLogger.DEFAULT.isLoggable(6)) {
                Log.e("FirebaseCrashlytics", "Error serializing key/value metadata.", e);
            }
        } finally {
            CommonUtils.closeOrLog(writer, "Failed to close key/value metadata file.");
        }
        return null;
    }
}
