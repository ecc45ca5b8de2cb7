/*
 * Reflectively calls the target's makePathElements method with the list of files and returns the
 * array it produces.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class PathElementsReflector implements FileBatchProcessor {
   @Override
   public final Object[] process(Object target, List<File> files, List<IOException> suppressedExceptions) {
      return ReflectionUtils.invokeMethod(target, "makePathElements", Object[].class, List.class, files);
   }
}
