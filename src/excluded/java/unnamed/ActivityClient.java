/*
 * Wraps an Activity by handing it to ActivityClientBase; declares nothing else.
 */
package unnamed;

import android.app.Activity;

import androidx.annotation.NonNull;

public final class ActivityClient extends ActivityClientBase {
    public ActivityClient(@NonNull Activity activity) {
        super(activity);
    }
}
