/*
 * Resolver that ignores the resolve context and returns the value fixed at construction, which may
 * be null.
 */
package unnamed;

public final class ConstantProvider implements Resolver {
   public final Object value;

   public ConstantProvider(Object value) {
      this.value = value;
   }

   @Override
   public Object get(ResolveContext context) {
      return this.value;
   }
}
