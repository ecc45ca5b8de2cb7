/*
 * Immutable pair of a zip entry and a name string supplied separately from it.
 */
package unnamed;

import java.util.zip.ZipEntry;

public final class ZipEntryRecord {
   public final String name;
   public final ZipEntry entry;

   public ZipEntryRecord(ZipEntry entry, String name) {
      this.entry = entry;
      this.name = name;
   }
}
