/*
 * Static wrappers over one private SharedPreferences file. Every getter and putter goes through
 * getPreferences, which opens that file from the application context, so the Context a caller
 * passes only serves to reach it. Objects are stored as Gson JSON text through putString and read
 * back through getString, so they share keys with plain strings. Writes use apply, so later reads
 * see the new value at once while the disk write finishes in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/** The app's shared preferences, one file for every key. */
public final class PrefsUtil {
    private static final String NAME = "kg_prefs";

    private PrefsUtil() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return getPreferences(context, Context.MODE_PRIVATE);
    }

    /**
     * Going through the application context gives the same file whichever Activity or Service is
     * passed in.
     */
    private static SharedPreferences getPreferences(Context context, int mode) {
        return context.getApplicationContext().getSharedPreferences(NAME, mode);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static String getString(Context context, String key, String defValue, int mode) {
        return getPreferences(context, mode).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /** Returns null when the key is absent or its JSON does not fit the class. */
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        // The null default marks an absent key, which returns null without calling Gson.
        String json = getString(context, key, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static void putObject(Context context, String key, Object value) {
        // Gson writes a null value as the text "null", which getObject later reads back as null.
        putString(context, key, new Gson().toJson(value));
    }

    /** Removes the key; a non-null listener is told once the change is stored. */
    public static void remove(Context context, String key, Runnable onRemoved) {
        getPreferences(context).edit().remove(key).apply();
        // The listener runs on the calling thread right after apply returns.
        if (onRemoved != null) {
            onRemoved.run();
        }
    }
}
