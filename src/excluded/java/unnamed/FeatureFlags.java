/*
 * Holds one global on/off switch in a mutable static field, which is false until some code sets
 * it.
 */
package unnamed;

public final class FeatureFlags {
   public static boolean enabled;
}
