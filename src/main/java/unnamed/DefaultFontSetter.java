/*
 * Replaces the process-wide default typefaces through reflection on android.graphics.Typeface.
 * setDefaultFont first builds a name-to-Typeface map, either from the application or from Roboto
 * files. It then writes DEFAULT, DEFAULT_BOLD and sDefaults, calls setDefault on Android P and
 * older, and on Lollipop and newer merges the system font map into its own map and installs the
 * result. Each step has its own try/catch, so a missing field or file is only logged and the later
 * steps still run, all reading the same fontsMap.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;

import androidx.core.graphics.TypefaceCompat;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import kt.base.BaseApplication;

public final class DefaultFontSetter {
    /**
     * Holds no state; each call works only on the map and on Typeface's static fields.
     */
    public static final DefaultFontSetter INSTANCE = new DefaultFontSetter();
    
    public static final String TAG = DefaultFontSetter.class.getSimpleName();
    
    @SuppressLint("PrivateApi")
    public final void setDefaultFont() {
        int version = Build.VERSION.SDK_INT;
        Logger.logInfo(TAG, "setDefaultFont(" + version + ")");
        // get system sans serif font
        Logger.logInfo(TAG, "getSystemTypeface");
        // A null map from the application makes this load Roboto files from /system/fonts. A
        // non-null map is used as it is and later receives the merged system entries, so it
        // must be mutable; otherwise put throws and the system map is not replaced.
        Map<String, Typeface> fontsMap = BaseApplication.getInstance().getFontMap();
        if (fontsMap == null) {
            fontsMap = new LinkedHashMap<>();
            try {
                // Each file has its own try, so an unreadable file drops only its key; a missing
                // file is skipped without logging.
                File file = new File("/system/fonts/Roboto-Regular.ttf");
                if (file.exists()) {
                    // set regular font
                    Typeface typeface = Typeface.createFromFile(file);
                    fontsMap.put("sans-serif", typeface);
                }
            }
            catch (Exception error) {
                Logger.logInfo(DefaultFontSetter.TAG, "getSystemTypeface Cannot get font_normal / " + error);
            }
            try {
                File file = new File("/system/fonts/Roboto-Light.ttf");
                if (file.exists()) {
                    // set light font
                    Typeface typeface = Typeface.createFromFile(file);
                    fontsMap.put("sans-serif-light", typeface);
                }
            }
            catch (Exception error) {
                Logger.logInfo(DefaultFontSetter.TAG, "getSystemTypeface Cannot get font_light / " + error);
            }
            try {
                File file = new File("/system/fonts/Roboto-Medium.ttf");
                if (file.exists()) {
                    // set medium font
                    Typeface typeface = Typeface.createFromFile(file);
                    fontsMap.put("sans-serif-medium", typeface);
                }
            }
            catch (Exception error) {
                Logger.logInfo(DefaultFontSetter.TAG, "getSystemTypeface Cannot get font_medium / " + error);
            }
            // The size is 0 to 3, depending on which of the three files loaded.
            Logger.logVerbose(TAG, "getSystemTypeface(" + fontsMap.size() + ") = " + this);
        }
        // Use reflection to set Typeface.DEFAULT
        try {
            Logger.logInfo(TAG, "DEFAULT");
            // Typeface.DEFAULT
            Typeface defaultToSet = fontsMap.get("sans-serif");
            if (defaultToSet == null) {
                defaultToSet = Typeface.SANS_SERIF;
            }
            // A NoSuchFieldException here jumps to the outer catch and also skips DEFAULT_BOLD,
            // which is nested inside this try.
            Field field = Typeface.class.getDeclaredField("DEFAULT");
            Logger.logInfo(TAG, "DEFAULT S [" + Typeface.DEFAULT + "]");
            field.setAccessible(true);
            // hack: remove the "final" modifier
            try {
                // Looks for an accessFlags field on the Field object itself; if present, clearing
                // FINAL from it lets set write a static final field. If absent, the error is only
                // logged and set is still attempted.
                Field accessFlags = field.getClass().getDeclaredField("accessFlags");
                accessFlags.setAccessible(true);
                // Example: public static final has the FINAL bit set, and ANDing with
                // ~Modifier.FINAL leaves public static.
                accessFlags.setInt(field, field.getModifiers() & ~Modifier.FINAL);
            }
            catch (Exception error) {
                Logger.logInfo(TAG, "DEFAULT error=" + error);
            }
            // The field is static, so the receiver is null; if the final flag was not cleared and
            // the runtime enforces it, this throws into the outer catch.
            field.set(null, defaultToSet);
            Logger.logInfo(TAG, "DEFAULT E [" + Typeface.DEFAULT + "]");
            
            // Nested try: a failure for DEFAULT_BOLD is logged without undoing the DEFAULT change
            // above.
            try {
                Logger.logInfo(TAG, "DEFAULT_BOLD");
                // Typeface.DEFAULT_BOLD
                Typeface boldTypeface = fontsMap.get("sans-serif-medium");
                if (boldTypeface == null) {
                    boldTypeface = TypefaceCompat.create(BaseApplication.getContext(), defaultToSet, Typeface.BOLD);
                }
                field = Typeface.class.getDeclaredField("DEFAULT_BOLD");
                Logger.logInfo(TAG, "DEFAULT S [" + Typeface.DEFAULT + "]");
                field.setAccessible(true);
                // hack: remove the "final" modifier
                try {
                    Field accessFlags = field.getClass().getDeclaredField("accessFlags");
                    accessFlags.setAccessible(true);
                    accessFlags.setInt(field, field.getModifiers() & ~Modifier.FINAL);
                }
                catch (Exception error) {
                    Logger.logInfo(TAG, "DEFAULT_BOLD error=" + error);
                }
                field.set(null, boldTypeface);
                Logger.logInfo(TAG, "DEFAULT_BOLD E [" + Typeface.DEFAULT + "]");
            }
            catch (Exception error) {
                Logger.logInfo(TAG, "DEFAULT_BOLD error=" + error);
            }
        }
        catch (Exception error) {
            Logger.logInfo(TAG, "DEFAULT error=" + error);
        }
        
        // Reflect to access "sDefaults" across all levels
        try {
            Logger.logInfo(TAG, "sDefaults");
            // sDefaults is indexed by style, and the array below follows NORMAL (0), BOLD (1),
            // ITALIC (2) and BOLD_ITALIC (3).
            Field field = Typeface.class.getDeclaredField("sDefaults");
            Logger.logInfo(TAG, "sDefaults S [" + Typeface.DEFAULT + "]");
            field.setAccessible(true);
            
            Typeface typefaceNormal = fontsMap.get("sans-serif");
            if (typefaceNormal == null) {
                typefaceNormal = Typeface.SANS_SERIF;
            }
            
            Typeface typefaceBold = fontsMap.get("sans-serif-medium");
            if (typefaceBold == null) {
                typefaceBold = TypefaceCompat.create(BaseApplication.getContext(), typefaceNormal, Typeface.BOLD);
            }
            
            // Italic variants are always derived from the normal typeface, since the map holds no
            // italic keys.
            Typeface typefaceItalic = TypefaceCompat.create(BaseApplication.getContext(), typefaceNormal, Typeface.ITALIC);
            
            Typeface typefaceBoldAndItalic = TypefaceCompat.create(BaseApplication.getContext(), typefaceNormal, Typeface.BOLD_ITALIC);
            
            Typeface[] arrayToSet = new Typeface[]{typefaceNormal, typefaceBold, typefaceItalic, typefaceBoldAndItalic};
            
            // hack: remove the "final" modifier
            try {
                Field accessFlags = field.getClass().getDeclaredField("accessFlags");
                accessFlags.setAccessible(true);
                accessFlags.setInt(field, field.getModifiers() & ~Modifier.FINAL);
            }
            catch (Exception error) {
                Logger.logInfo(TAG, "sDefaults error=" + error);
            }
            // The whole array is replaced rather than its slots, so any earlier reference to the
            // old array still sees the old typefaces.
            field.set(null, arrayToSet);
            
            Logger.logInfo(TAG, "sDefaults E [" + Typeface.DEFAULT + "]");
        }
        catch (Exception error) {
            Logger.logInfo(TAG, "sDefaults error=" + error);
        }
        // setDefault is attempted only on API 28 and lower; on newer versions only the field
        // writes above and the map swap below apply.
        if (version <= Build.VERSION_CODES.P) {
            try {
                Typeface defaultToSet = fontsMap.get("sans-serif");
                // Unlike DEFAULT there is no SANS_SERIF fallback: with no sans-serif entry,
                // setDefault is not called.
                if (defaultToSet != null) {
                    Method method = Typeface.class.getDeclaredMethod("setDefault", Typeface.class);
                    if (method != null) {
                        Logger.logInfo(TAG, "setDefault S");
                        method.setAccessible(true);
                        method.invoke(null, defaultToSet);
                        Logger.logInfo(TAG, "setDefault E");
                    }
                }
            }
            catch (Exception error) {
                Logger.logInfo(DefaultFontSetter.TAG, "setDefaultFont setDefault error=" + error);
            }
        }
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            // Use reflection to get the field containing map font definitions
            try {
                Field field = Typeface.class.getDeclaredField("sSystemFontMap");
                field.setAccessible(true);
                Object fontMap = field.get(null);
                // A value that is not a Map yields null; the merge is then skipped, but fontsMap
                // is still installed below.
                Map<String, Typeface> reflectedSystemFonts = (fontMap instanceof Map<?, ?>) ? (Map<String, Typeface>) fontMap : null;
                if (reflectedSystemFonts != null) {
                    Iterable<Map.Entry<String, Typeface>> entries = reflectedSystemFonts.entrySet();
                    if (entries != null) {
                        for (Map.Entry<String, Typeface> entry : entries) {
                            // take over the system fonts that are not set yet
                            if (!fontsMap.containsKey(entry.getKey())) {
                                fontsMap.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                }
                Logger.logVerbose(TAG, "setDefaultFont fontsMap(" + fontsMap.size() + ") = " + fontsMap);
                
                // replace the system font map
                field.set(null, fontsMap);
                Logger.logInfo(TAG, "setDefaultFont done");
            }
            catch (Exception error) {
                Logger.logInfo(DefaultFontSetter.TAG, "setDefaultFont error=" + error);
            }
        }
    }
}
