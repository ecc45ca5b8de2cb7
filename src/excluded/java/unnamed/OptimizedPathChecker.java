/*
 * Calls a static optimizedPathFor(File, File) method, found by reflection on the given object's
 * class, and reports whether the returned path exists on disk.
 */
package unnamed;

import java.io.File;
import java.lang.reflect.Method;

public final class OptimizedPathChecker implements DexOptimizationCheck {
    @Override
    public final boolean hasOptimizedPath(Object obj, File file, File file2) {
        Class type = obj.getClass();
        Method method = ReflectionHelper.findMethod(type, "optimizedPathFor", File.class, File.class);
        Object path;
        try {
            // The method is invoked with a null receiver, as a static method. Any failure,
            // including a result that is not a String, is rethrown as br.
            path = String.class.cast(method.invoke(null, file, file2));
        } catch (Exception e) {
            throw new com.google.android.play.core.internal.br(String.format("Failed to invoke static method %s on type %s",
                    "optimizedPathFor", type), e);
        }
        String str = (String) path;
        return new File(str).exists();
    }
}
