package unnamed;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    /** A storage directory the app can write to; a missing one is created first. */
    public static boolean isAccessible(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }
}
