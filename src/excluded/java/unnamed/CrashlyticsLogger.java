/*
 * Writes messages to Android's log under one fixed tag, checking the level before each call.
 */
package unnamed;

import android.util.Log;

public class CrashlyticsLogger {
   public static final CrashlyticsLogger DEFAULT = new CrashlyticsLogger("FirebaseCrashlytics");

   /**
    * The tag argument is ignored; every method logs under the fixed tag.
    */
   public CrashlyticsLogger(String tag) {
   }

   public final boolean isLoggable(int level) {
      // Level 4 and above always pass; lower levels pass only if the platform enables them for the
      // tag, so debug (3) depends on that setting while warn (5) and error (6) always log.
      return 4 <= level || Log.isLoggable("FirebaseCrashlytics", level);
   }

   public void debug(String msg) {
      if (this.isLoggable(3)) {
         Log.d("FirebaseCrashlytics", msg, (Throwable)null);
      }

   }

   public void debug(String msg, Throwable thr) {
      if (this.isLoggable(3)) {
         Log.d("FirebaseCrashlytics", msg, thr);
      }

   }

   public void error(String msg) {
      if (this.isLoggable(6)) {
         Log.e("FirebaseCrashlytics", msg, (Throwable)null);
      }

   }

   public void error(String msg, Throwable thr) {
      if (this.isLoggable(6)) {
         Log.e("FirebaseCrashlytics", msg, thr);
      }

   }

   public void warn(String msg) {
      if (this.isLoggable(5)) {
         Log.w("FirebaseCrashlytics", msg, (Throwable)null);
      }

   }
}
