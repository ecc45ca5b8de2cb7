/*
 * Takes a request, files and an exception list; returns an array.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface FileBatchProcessor {
   Object[] process(Object req, List<File> files, List<IOException> results);
}
