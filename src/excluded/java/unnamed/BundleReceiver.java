/*
 * Callback contract for code that is handed a Bundle.
 */
package unnamed;

import android.os.Bundle;

public interface BundleReceiver {
    void onBundle(Bundle bundle);
}
