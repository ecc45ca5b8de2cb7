/*
 * Holder for a two-level map from string keys to string-to-string maps.
 */
package unnamed;

import java.util.Map;

public final class NestedStringMap {
    public final Map<String, Map<String, String>> data;

    public NestedStringMap(Map<String, Map<String, String>> data) {
        this.data = data;
    }
}
