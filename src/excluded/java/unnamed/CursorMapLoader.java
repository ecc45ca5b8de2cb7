/*
 * Reads the data source's table through its projection into a map from column 0 strings to column
 * 1 strings, returning an empty map for a null or empty cursor.
 */
package unnamed;

import android.database.Cursor;

import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CursorMapLoader implements ValueProvider {

  public final CursorDataSource dataSource;

  public CursorMapLoader(CursorDataSource dataSource) {
    this.dataSource = dataSource;
  }

  @Override
  public final Object get() {
    Cursor cursor = dataSource.database.query(dataSource.tableName, CursorDataSource.PROJECTION, null, null, null);
    if (cursor == null) {
      return Collections.emptyMap();
    }
    try {
      int size = cursor.getCount();
      if (size == 0) {
        return Collections.emptyMap();
      }
      Map<String, String> map;
      // Up to 256 rows use a compact ArrayMap; larger results use a HashMap sized to the row count
      // with load factor 1.0, so filling it needs no resize.
      if (size <= 256) {
        map = new ArrayMap<>(size);
      } else {
        map = new HashMap<>(size, 1.0f);
      }
      while (cursor.moveToNext()) {
        String k = cursor.getString(0);
        String v = cursor.getString(1);
        // A repeated key keeps the value from the last row read.
        map.put(k, v);
      }
      return map;
    } finally {
      // The cursor is closed on every path once obtained, including the early return for zero
      // rows.
      cursor.close();
    }
  }
}
