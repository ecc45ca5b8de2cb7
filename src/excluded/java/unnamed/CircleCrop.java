/*
 * Glide bitmap transformation that draws an image into a square bitmap whose side is min(outWidth,
 * outHeight), scaled to cover a centred circle. Every instance counts as equal and feeds the same
 * bytes to the cache digest, so cached results of any CircleCrop can be reused for any other.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.concurrent.locks.Lock;

@SuppressWarnings("deprecation")
public class CircleCrop extends BitmapTransformation {
    
    /**
     * These bytes are fed to the disk-cache digest; changing them changes every cached key for
     * this transformation.
     */
    public static final byte[] ID_BYTES =
            ("com.bumptech.glide.load.resource.bitmap.CircleCrop.1").getBytes(CacheKey.UTF8);
    
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
    
    @SuppressWarnings({
            "EqualsWhichDoesntCheckParameterClass",
            "PMD.SuspiciousEqualsMethodName",
    })
    @Override
    public boolean equals(Object o) {
        return o instanceof CircleCrop;
    }
    
    @Override
    public int hashCode() {
        // Fixed value because equals treats every CircleCrop as equal, and hashCode must stay
        // consistent with that.
        return 1101716364;
    }
    
    @Override
    public Bitmap transform(
            @NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        final int diameter = Math.min(outWidth, outHeight);
        
        final float radius = diameter / 2f;
        
        // scale so that the bitmap covers the whole circle
        final float scaleX = (float) diameter / toTransform.getWidth();
        final float scaleY = (float) diameter / toTransform.getHeight();
        // Taking the larger factor makes the image cover the circle. Example: a 200x100 image into
        // 100x80 gives diameter 80 and scale max(0.4, 0.8) = 0.8, so the image becomes 160x80.
        final float scale = Math.max(scaleX, scaleY);
        
        final float scaledWidth = scale * toTransform.getWidth();
        final float scaledHeight = scale * toTransform.getHeight();
        // Centres the scaled image, so overflow is negative: in the example left = (80 - 160) / 2
        // = -40 and top = 0, and the overflow falls outside the square output.
        final float left = (diameter - scaledWidth) / 2;
        final float top = (diameter - scaledHeight) / 2;
        
        final RectF destination = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        
        Bitmap toCrop = TransformationUtils.getAlphaSafeBitmap(pool, toTransform);
        
        Bitmap toReuse = pool.get(diameter, diameter, TransformationUtils.getSafeConfig(toTransform));
        toReuse.setHasAlpha(true);
        
        Lock lock = TransformationUtils.BITMAP_DRAWABLE_LOCK;
        lock.lock();
        try {
            Canvas canvas = new Canvas(toReuse);
            // the circle is drawn first, the bitmap is drawn over it
            canvas.drawCircle(radius, radius, radius, TransformationUtils.CIRCLE_CROP_SHAPE_PAINT);
            canvas.drawBitmap(toCrop, null, destination, TransformationUtils.CIRCLE_CROP_BITMAP_PAINT);
            canvas.setBitmap(null);
        } finally {
            lock.unlock();
        }
        
        // Only an intermediate copy goes back to the pool; the caller's input bitmap is left
        // alone.
        if (!toCrop.equals(toTransform)) {
            pool.put(toCrop);
        }
        return toReuse;
    }
}
