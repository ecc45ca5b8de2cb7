/*
 * Resolves lookups through factories supplied by subclasses. get returns null when no factory
 * exists, while getSet calls its factory's get without any null check.
 */
package unnamed;

import java.util.Set;

public abstract class ProviderBase implements ProviderLookup {
    @Override
    public <T> T get(Class<T> cls) {
        Factory factory = getFactory(cls);
        if (factory != null) {
            return (T) factory.get();
        }
        return null;
    }

    @Override
    public <T> Set<T> getSet(Class<T> cls) {
        return (Set) getSetFactory(cls).get();
    }
}
