/*
 * Only checks that the context is non-null, logging an error when it is null; always returns false
 * and never uses the throwable.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Objects;

public final class CrashUtils {
   public static boolean reportToDropBox(Context context, Throwable throwable) {
      try {
         Objects.requireNonNull(context, "null reference");
      } catch (Exception e) {
         Log.e("CrashUtils", "Error adding exception to DropBox!", e);
      }
      return false;
   }
}
