/*
 * Clickable span that logs each tap and runs the supplied callback. SpanFormatter puts it on the
 * same space character as an image span, so the image responds to taps.
 */
package unnamed;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ImageClickSpan extends ClickableSpan {

    public final Function0<Unit> listener;

    public ImageClickSpan(Function0<Unit> listener, Context context, int resourceId, int width, int height) {

        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        Logger.debug("SpanFormatter", "onClick spannable center image");
        // With a null listener, a tap only writes the log line.
        if (this.listener != null) {
            this.listener.invoke();
        }
    }
}
