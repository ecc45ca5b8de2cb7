package unnamed;

import android.database.Cursor;
import android.net.Uri;

/**
 * Provides a cursor based on a uri.
 */
public interface CursorProvider {
  /** Queries a cursor for the given uri. */
  Cursor query(Uri uri);
}
