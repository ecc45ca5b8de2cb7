/*
 * Resource that holds a Drawable and estimates its memory from the drawable's intrinsic size;
 * recycle has nothing to release.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public final class DrawableResourceWrapper extends BaseDrawableResource<Drawable> {

    public DrawableResourceWrapper(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize() {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        int pixels = width * height;
        // Four bytes per pixel, so 100 x 50 gives 20000. A drawable with no intrinsic size reports
        // -1: if both sides are -1 the result is 4, and if only one is, the product is negative
        // and the floor of 1 applies.
        return Math.max(1, pixels * 4);
    }

    @NonNull
    @Override
    public Class<Drawable> getResourceClass() {
        return (Class<Drawable>) drawable.getClass();
    }

    @Override
    public void recycle() {
        // No-op
    }
}
