/*
 * Viewer settings for the whole process, kept in static fields and mirrored to SharedPreferences.
 * The static initializer loads them once through loadPreferences. After that, each setter updates
 * its field and writes the matching key, so reads need no preferences access. getColorFilter turns
 * screenMode into a paint filter, and an in-memory map holds per-episode values that are never
 * written to preferences and are dropped on each reload.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import java.util.HashMap;

import kt.base.BaseApplication;

public final class ViewerOptions {
  public static boolean dirty;
  public static boolean rcsEnabled;
  public static int screenMode;
  public static boolean vpwEnabled;
  public static volatile boolean highContrastEnabled;
  public static final ViewerOptions instance = new ViewerOptions();
  /**
   * A 4x5 colour matrix that maps each RGB channel c to 255 - c and leaves alpha unchanged; for
   * example, red 200 becomes 55.
   */
  public static final float[] invertMatrix = new float[]{-1.0F, 0.0F, 0.0F, 0.0F, 255.0F, 0.0F, -1.0F, 0.0F, 0.0F, 255.0F, 0.0F, 0.0F, -1.0F, 0.0F, 255.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
  public static final HashMap<String, String> cache = new HashMap<>();
  public static int cachedMode = -1;
  public static float brightness = -1.0F;
  public static boolean useSystemBrightness = true;
  public static int comicModeConfig = -1;

  static {
    // Static initializers run in textual order, so this block runs after the field defaults above
    // and the loaded values are not overwritten by them.
    instance.loadPreferences();
  }

  public final ColorFilter getColorFilter() {
   // Mode 1 multiplies by a fixed colour, mode 2 inverts, and any other value gives no filter.
   return screenMode != 1 ? (screenMode != 2 ? null: new ColorMatrixColorFilter(invertMatrix)): new PorterDuffColorFilter(-929101, PorterDuff.Mode.MULTIPLY);
  }

  public final Context getContext() {
   return BaseApplication.getContext();
  }

 public final void loadPreferences() {
    cache.clear();
    loadComicMode();
    cachedMode = -1;
    SharedPreferences preferences = PrefsUtil.getPreferences(instance.getContext());
    // Falls back to -1.0 when no preferences object is available, the same value a missing key
    // gives.
    brightness = preferences != null ? preferences.getFloat("kvsb", -1.0F) : -1.0F;
    useSystemBrightness = PrefsUtil.getBoolean(instance.getContext(), "kvsusb", true);
    vpwEnabled =  PrefsUtil.getBoolean(instance.getContext(), "vpwvb", false);
    highContrastEnabled =   PrefsUtil.getBoolean(instance.getContext(), "kvshc", false);
    rcsEnabled =  PrefsUtil.getBoolean(instance.getContext(), "rcs", false);
    screenMode = PrefsUtil.getInt(instance.getContext(), "kvsfm", 0);
     // Inverted mode is kept only while rcs is on; otherwise it is reset to 0 and the reset is
     // saved, so later loads agree.
     if(!rcsEnabled && screenMode == 2) {
       screenMode = 0;
       PrefsUtil.putInt(getContext(), "kvsfm", 0);
          }

        }

    public final void loadComicMode() {
    // dirty is cleared each time the comic mode is read again.
    dirty = false;
       comicModeConfig = PrefsUtil.getInt(getContext(), "comic_mode_config", -1);
        return;
       }

    public final void setUseSystemBrightness(boolean enabled) {
        // Switching to manual brightness first saves the current in-memory brightness, so a later
        // load restores it.
        if (!enabled) {
            Context context = getContext();
            SharedPreferences preferences = PrefsUtil.getPreferences(context);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    editor.putFloat("kvsb", brightness);
                    editor.apply();
                }
            }
        }

        // The flag is saved and set in memory on both paths.
        PrefsUtil.putBoolean(getContext(), "kvsusb", enabled);
        useSystemBrightness = enabled;
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("Save brightness system ");
        localStringBuilder.append(enabled);
        Logger.log("ViewerOptions", localStringBuilder.toString());
    }

    /** Keeps an episode's page-file password, by episode id. */
    public final void setAid(long episodeId, String aid) {
        // Reads and writes of this map lock on the map itself.
        synchronized (cache) {
            // The id is stored as its decimal string, so getAid must be passed the same text; for
            // example, id 42 is stored as "42".
            cache.put(String.valueOf(episodeId), aid);
        }
    }

    /** The page-file password of an episode, or "" when none is kept. */
    public final String getAid(String episodeId) {
        synchronized (cache) {
            String aid = cache.get(episodeId);
            return aid == null ? "" : aid;
        }
    }

    /** Manual brightness, 0..1. */
    public final void setBrightness(float value) {
        // The field updates even when no preferences object exists, so the value can last only
        // until the next load.
        brightness = value;
        SharedPreferences preferences = PrefsUtil.getPreferences(getContext());
        if (preferences != null) {
            preferences.edit().putFloat("kvsb", value).apply();
        }
    }

    public final void setHighContrast(boolean enabled) {
        highContrastEnabled = enabled;
        PrefsUtil.putBoolean(getContext(), "kvshc", enabled);
    }

    /** Colour filter: 0 none, 1 warm tint, 2 inverted (kept only while rcs is on). */
    public final void setScreenMode(int mode) {
        // The rcs check runs only in loadPreferences, so mode 2 can be set now and then reset to 0
        // on the next load.
        screenMode = mode;
        PrefsUtil.putInt(getContext(), "kvsfm", mode);
    }

    public final int setComicModeConfig(int config) {
        comicModeConfig = config;

        Context context =  getContext();
        PrefsUtil.putInt(context, "comic_mode_config", config);
        // Returns the value just stored, which is always the argument.
        return comicModeConfig;
        }

}
