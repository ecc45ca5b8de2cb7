package unnamed;

import android.app.Activity;

import androidx.annotation.NonNull;

public final class ActivityHolder2 extends ActivityClientBase {
    public ActivityHolder2(@NonNull Activity activity) {
        super(activity);
    }
}
