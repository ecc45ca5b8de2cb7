/*
 * A string setting: convert passes String inputs through unchanged and turns any other input,
 * including null, into null.
 */
package unnamed;

public final class StringValueConverter extends SettingValue {
    public StringValueConverter(UriSettings uriSettings, String name, String defaultValue) {
        super(uriSettings, name, defaultValue, true, null);
    }

    @Override
    public final Object convert(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        }
        return null;
    }
}
