/*
 * Removes downloaded episodes whose keep period has passed. It also wipes the app's caches,
 * external storage folders, content provider rows and preferences, and answers storage questions
 * such as which volume has room or where downloads go. The two instance methods reach files
 * through the application context, and database rows through KGDataSource and the content
 * resolver. Both catch RuntimeException, so a failure is logged rather than thrown to the caller.
 * The static helpers stand alone: clearDirectory measures a folder and then deletes it, while
 * getAvailablePath and the download-folder lookup choose a path on external or internal storage.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.ContentResolver;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import kotlin.io.FileTreeWalk;
import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;

import kt.base.BaseApplication;
import kt.data.Account;
import kt.data.KGDataSource;
import kt.net.model.Episode;

/**
 * Deletes expired downloads and cached user data.
 */
public final class DataCleanUtils {

    /**
     * Shared instance; the class has no instance fields, so one object serves every caller.
     */
    public static final DataCleanUtils instance = new DataCleanUtils();


    public static io.reactivex.disposables.Disposable disposable;


    /**
     * Finds the episodes in list whose keep period has ended and deletes their downloaded files
     * under the current account's paths. It then removes all their rows in one KGDataSource call.
     * The passed list is only read, never modified.
     */
    public final void removeExpiredDownloads(ArrayList<Episode> list) {
        String accountId;
        boolean isExpired;
        try {
            accountId = Account.getAccountId();
            // Cleanup runs only when there is an account id, since it builds the episodes' paths;
            // with an empty id the list is left untouched.
            isExpired = accountId.length() != 0;
            if (isExpired) {
                ArrayList<Episode> expiredEpisodes = new ArrayList<>();
                Calendar calendar = Calendar.getInstance();
                // One timestamp for the whole pass, so every episode is compared against the same
                // moment.
                long currentTimeMillis = calendar.getTimeInMillis();

                Iterator it = list.iterator();
                while (it.hasNext()) {
                    Episode episode = (Episode) it.next();
                    Date downloadDate = episode.getDownloadDate();
                    // An episode without a download date counts from time 0, so its deadline is
                    // long past and it is always collected.
                    long downloadTime = downloadDate != null ? downloadDate.getTime() : 0;
                    // free episodes are kept for 3 days, others for 10 days
                    long limit = episode.isFree() ? 259200000L : 864000000L;

                    // Strict comparison: at exactly download time plus limit the episode is still
                    // kept. Example: a free episode downloaded at t is collected once now exceeds
                    // t + 259200000.
                    isExpired = (downloadTime + limit) < currentTimeMillis;
                    if (isExpired) {
                        expiredEpisodes.add(episode);
                    }
                }


                final ArrayList<Long> episodeIdList = new ArrayList();
                Iterator it2 = expiredEpisodes.iterator();
                while (it2.hasNext()) {
                    Episode episode = (Episode) it2.next();

                    Episode episode2 = episode;
                    // An episode may map to several paths. Empty strings are skipped, and any
                    // existing file or folder is deleted with everything under it.
                    Iterator it3 = EpisodeFilePathUtil.INSTANCE.getDownloadFilePaths(episode2, accountId).iterator();
                    while (it3.hasNext()) {
                        String s = (String) it3.next();
                        isExpired = s.length() == 0;
                        if (!isExpired) {
                            File f = new File(s);
                            if (f.exists()) {
                                FilesKt.deleteRecursively(f);
                            }
                        }
                    }
                    // The id is collected even when no file was found, so the episode's row is
                    // removed whenever it has expired.
                    episodeIdList.add(episode2.getEpisodeId());
                }

                isExpired = !episodeIdList.isEmpty();
                if (isExpired) {
                    // Rows are removed only after all file deletions have finished. A
                    // RuntimeException part way through leaves the files already deleted gone,
                    // while every row stays in place.
                    KGDataSource.INSTANCE.removeEpisodes(BaseApplication.getContext(), episodeIdList);
                }

            }
        } catch (RuntimeException e) {
            // The error is logged and swallowed; the caller gets no sign that cleanup stopped
            // early.
            Logger.debug("DataCleanUtils", "##########  manageDownloadedContent RuntimeException ############ " + e);
        }
    }


    /**
     * Deletes the cache directories, the accessible external cache and files directories,
     * every row of the app's content provider and the preferences.
     */
    public final void clearAllUserData() {
        Logger.debug("DataCleanUtils", "##########  cleanUserData start ############");
        // Steps run in order: internal cache, external caches, external files, provider rows,
        // preferences. A RuntimeException skips every later step.
        try {
            // The application instance supplies every directory, the resolver and the preferences
            // used below.
            Application mainApp = BaseApplication.getInstance();
            File cacheDir = mainApp.getCacheDir();
            if (cacheDir != null && cacheDir.exists()) {
                FilesKt.deleteRecursively(cacheDir);
            }

            // One entry per storage volume. Only the entries StorageUtils.isAccessible accepts are
            // kept, and the null and exists checks below guard each kept entry before deletion.
            File[] externalCacheDirs = BaseApplication.getInstance().getExternalCacheDirs();
            ArrayList accessibleCacheDirs = new ArrayList();
            int cacheDirCount = externalCacheDirs.length;
            int i;
            for (i = 0; i < cacheDirCount; ++i) {
                File item = externalCacheDirs[i];
                if (StorageUtils.isAccessible(item)) {
                    accessibleCacheDirs.add(item);
                }
            }

            Iterator it_cache = accessibleCacheDirs.iterator();
            while (it_cache.hasNext()) {
                File dir = (File) it_cache.next();
                if (dir != null && dir.exists()) {
                    FilesKt.deleteRecursively(dir);
                }
            }

            // These are the same folders that getExternalApplicationDownloadFolder returns, so
            // downloads stored there are removed too.
            File[] externalFilesDirs = BaseApplication.getInstance().getExternalFilesDirs(null);
            ArrayList accessibleFilesDirs = new ArrayList();
            int filesDirCount = externalFilesDirs.length;
            int j;
            for (j = 0; j < filesDirCount; ++j) {
                File item = externalFilesDirs[j];
                if (StorageUtils.isAccessible(item)) {
                    accessibleFilesDirs.add(item);
                }
            }

            Iterator it_files = accessibleFilesDirs.iterator();
            while (it_files.hasNext()) {
                File dir = (File) it_files.next();
                if (dir != null && dir.exists()) {
                    FilesKt.deleteRecursively(dir);
                }
            }

            ContentResolver contentResolver = mainApp.getContentResolver();
            // With null selection and arguments the delete matches all rows; the returned count is
            // not used.
            contentResolver.delete(ProviderUris.contentUri, null, null);
            SharedPreferences preferences = PrefsUtil.getPreferences(mainApp);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();

                if (editor != null) {
                    editor.clear();
                    // apply writes asynchronously: the cleared values are visible in memory at
                    // once but may reach disk after this method returns.
                    editor.apply();
                }
            }

            Logger.debug("DataCleanUtils", "##########  cleanUserData end ############");
        } catch (RuntimeException e) {
            // The exception itself is not included in the log line.
            Logger.debug("DataCleanUtils", "##########  cleanUserData RuntimeException ############");
        }

    }

    /**
     * Returns true without deleting anything when the files under path total zero bytes, including
     * an empty or missing directory. Otherwise returns the result of the recursive delete.
     */
    public static final boolean clearDirectory(DataCleanUtils utils, String path) {
        // Total bytes of the regular files found while walking path top down; directories add
        // nothing.
        long folderSize = 0L;
        try {
            File newDir = new File(path);

            FileTreeWalk walk = FilesKt.walk(newDir, FileWalkDirection.TOP_DOWN);
            Iterator<File> iterator = walk.iterator();
            while (iterator.hasNext()) {
                File file = (File) iterator.next();
                if (file.exists() && !file.isDirectory()) {
                    folderSize += file.length();
                }
            }

        } catch (RuntimeException e) {
            // A failure during the walk keeps the partial total, so a nonzero count gathered
            // before it still leads to the delete.
            e.printStackTrace();
        }

        boolean deleted = false;
        // Example: a folder with files of 10 and 0 bytes totals 10 and is deleted. A folder
        // holding only empty files totals 0, is left in place, and is still reported as true.
        if (folderSize <= 0) {
            deleted = true;
        } else {
            File toDelDir = new File(path);
            if (toDelDir.exists()) {
                // deleteRecursively returns false if anything could not be removed, and in that
                // case part of the contents may already be gone.
                deleted = FilesKt.deleteRecursively(toDelDir);
            }
        }
        return deleted;
    }

    /**
     * The first accessible cache storage with at least size bytes free, or null when none has
     * room.
     */
    public static String getAvailablePath(long size) {
        for (File dir : StoragePathHelper.getStorageDirs()) {
            // getUsableSpace reports the bytes this app can write. A directory that does not exist
            // reports 0 and is passed over unless size is 0 or less.
            if (dir.getUsableSpace() >= size) {
                return dir.getAbsolutePath();
            }
        }
        return null;
    }

    public static boolean isStorageAvailable(File dir) {
        // Same check that clearAllUserData applies to the external cache and files folders.
        return StorageUtils.isAccessible(dir);
    }

    /** The app's download folder on the storage of the given index (0: the primary one). */
    public static String getExternalApplicationDownloadFolder(Context context, int index) {
        // One entry per storage volume, primary first; an entry is null while its volume is
        // unavailable.
        File[] dirs = context.getExternalFilesDirs(null);
        // index must not be negative. An index past the end, or an unavailable volume, falls back
        // to the internal files folder; for example, with only primary storage, index 1 yields
        // getFilesDir().
        if (index < dirs.length && dirs[index] != null) {
            return dirs[index].getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }
}
