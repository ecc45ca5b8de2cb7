/*
 * Contract for writing a ZipEntryRecord to a target File, possibly creating directories.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public interface FileHandler {
    void write(ZipEntryRecord entry, File targetFile, boolean makeDirectoryIfNotExists) throws IOException;
}
