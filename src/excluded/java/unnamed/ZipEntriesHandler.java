/*
 * Declares one method taking a ZipFile and a ZipEntryRecord set; it may throw IOException.
 */
package unnamed;

import java.io.IOException;
import java.util.Set;
import java.util.zip.ZipFile;

public interface ZipEntriesHandler
{
    void collectEntries(final ZipFile zipFile, final Set<ZipEntryRecord> entries) throws IOException;
}
