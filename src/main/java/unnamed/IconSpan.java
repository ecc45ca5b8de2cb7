package unnamed;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An inline icon; a width or height of 0 keeps the drawable's own size. */
public class IconSpan extends ImageSpan {
    public IconSpan(Drawable drawable, int width, int height) {
        super(drawable);
        drawable.setBounds(0, 0, width > 0 ? width : drawable.getIntrinsicWidth(), height > 0 ? height : drawable.getIntrinsicHeight());
    }
}
