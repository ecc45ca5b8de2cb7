/*
 * Accepts a file only when its first 35 characters match an entry in the prefix set.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Set;

public class PrefixFilenameFilter implements FilenameFilter {
    public final Set prefixes;

    public PrefixFilenameFilter(CacheSession cacheSession, Set set) {
        this.prefixes = set;
    }

    @Override
    public boolean accept(File file, String filename) {
        // Names shorter than 35 characters are rejected up front, so substring never throws for
        // them.
        if (filename.length() < 35) {
            return false;
        }
        return this.prefixes.contains(filename.substring(0, 35));
    }
}
