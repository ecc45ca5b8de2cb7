/*
 * Pairs a non-null ConnectionResult with an integer status code; a null result throws
 * NullPointerException with the message "null reference" at construction.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

import java.util.Objects;

public final class ConnectionResultHolder {
   public final ConnectionResult result;
   public final int statusCode;

   public ConnectionResultHolder(ConnectionResult result, int statusCode) {
      this.result = (ConnectionResult)Objects.requireNonNull(result, "null reference");
      this.statusCode = statusCode;
   }
}
