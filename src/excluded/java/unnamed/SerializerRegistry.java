/*
 * A static two-element array built once at class load: one kv and one mv instance.
 */
package unnamed;

public final class SerializerRegistry {
   public static final gv[] serializers = new gv[]{
        new kv(gv.j("")),
        new mv(gv.j(""))
    };
}
