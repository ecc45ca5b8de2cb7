/*
 * Scans a zip file's entries with the stored scanner and filter, letting a collector gather
 * entries into a fresh set, then merges that set into the shared results set.
 */
package unnamed;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipFile;

public final class ZipEntryCollectorTask implements ZipEntriesHandler {
   public final Set results;
   public final ZipFilter filter;
   public final ZipScanner scanner;

   @Override
   public final void collectEntries(ZipFile file, Set<ZipEntryRecord> entries) throws IOException {
      Set results = this.results;
      ZipScanner scanner = this.scanner;
      ZipFilter filter = this.filter;
      // Collecting into a local set first means results only grows after the scan returns; if scan
      // throws, nothing from this file is added.
      HashSet collected = new HashSet<>();
      scanner.scan(filter, entries, new ZipEntryCollector(collected, filter, file));
      results.addAll(collected);
   }

   public ZipEntryCollectorTask(ZipScanner scanner, Set results, ZipFilter filter) {
      this.scanner = scanner;
      this.results = results;
      this.filter = filter;
   }
}
