/*
 * Creates typed setting values bound to one Uri. Each call builds a new value object that holds
 * this instance, the given name and the given value.
 */
package unnamed;

import android.net.Uri;

public final class UriSettings {
    public final Uri uri;

    public UriSettings(Uri uri) {
        this.uri = uri;
    }

    public final SettingValue<Boolean> booleanSetting(String str, boolean z) {
        return new BooleanSettingValue(this, str, z);
    }

    public final SettingValue<Long> longSetting(String str, long j) {
        return new LongSettingValue(this, str, j);
    }

    public final SettingValue<String> stringSetting(String str, String str2) {
        return new StringSettingValue(this, str, str2);
    }
}
