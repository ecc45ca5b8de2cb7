package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kt.base.BaseApplication;

/** The app's cache storages, where episodes being read keep their files. */
public final class StoragePathHelper {
    private StoragePathHelper() {
    }

    /** The cache storage of the given index (0: the primary one). */
    public static String getStoragePath(Context context, int index) {
        File[] dirs = context.getExternalCacheDirs();
        if (index < dirs.length && dirs[index] != null) {
            return dirs[index].getAbsolutePath();
        }
        return context.getCacheDir().getAbsolutePath();
    }

    /** The accessible cache storages. */
    public static List<File> getStorageDirs() {
        List<File> list = new ArrayList<>();
        for (File dir : BaseApplication.getInstance().getExternalCacheDirs()) {
            if (StorageUtils.isAccessible(dir)) {
                list.add(dir);
            }
        }
        return list;
    }
}
