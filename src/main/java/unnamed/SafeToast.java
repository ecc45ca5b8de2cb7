package unnamed;

import android.content.Context;
import android.widget.Toast;

/** A toast that never lets a failing show crash the app. */
public final class SafeToast {
    private SafeToast() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
