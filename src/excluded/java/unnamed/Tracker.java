/*
 * Mutable holder for a payload, a count and a timestamp, bound to a non-null DescriptorRegistry.
 */
package unnamed;

import java.util.Objects;

public final class Tracker {
    public final DescriptorRegistry config;
    public Object payload;
    public int count;
    public long timestamp;

    public Tracker(DescriptorRegistry descriptorRegistry) {
        Objects.requireNonNull(descriptorRegistry);
        this.config = descriptorRegistry;
    }
}
