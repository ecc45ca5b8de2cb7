/*
 * A bitmap transformation that redraws an image with rounded corners of a fixed pixel radius.
 * transform takes an alpha-capable version of the input and gets a same-sized output bitmap from
 * the pool. It then paints the source through a clamped shader into a round rectangle, so pixels
 * outside the corners stay transparent. The radius feeds the disk cache key, equals and hashCode,
 * so transforms with different radii are cached and compared apart.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Preconditions;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.concurrent.locks.Lock;

public final class RoundedCorners extends BitmapTransformation {
  public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.RoundedCorners".getBytes(CacheKey.UTF8);

  public final int roundingRadius;

  public RoundedCorners(int paramInt) {
    Preconditions.checkArgument(paramInt > 0, "roundingRadius must be greater than 0.");
    this.roundingRadius = paramInt;
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest paramMessageDigest) {
    paramMessageDigest.update(ID_BYTES);
    // The radius is written as 4 big-endian bytes after the ID bytes; for example, radius 8 adds
    // 00 00 00 08.
    paramMessageDigest.update(ByteBuffer.allocate(4).putInt(this.roundingRadius).array());
  }

  @Override
  public Bitmap transform(@NonNull BitmapPool paramBitmapPool, @NonNull Bitmap paramBitmap, int paramInt1, int paramInt2) {
    int radius = this.roundingRadius;
    Preconditions.checkArgument(radius > 0, "roundingRadius must be greater than 0.");
    // The config is taken from the caller's bitmap, not from the alpha-safe copy.
    Bitmap.Config config = TransformationUtils.getSafeConfig(paramBitmap);
    Bitmap source = TransformationUtils.getAlphaSafeBitmap(paramBitmapPool, paramBitmap);
    Bitmap result = paramBitmapPool.get(source.getWidth(), source.getHeight(), config);
    // The output must carry alpha to keep the corners transparent, and the clear below wipes it
    // before drawing.
    result.setHasAlpha(true);
    BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setShader(shader);
    // The rectangle spans the whole output, which has the size of the source, so the corners are
    // rounded at the image edges.
    RectF rect = new RectF(0.0F, 0.0F, result.getWidth(), result.getHeight());
    // Drawing holds the shared TransformationUtils lock, and the finally block releases it even if
    // drawing throws.
    Lock lock = TransformationUtils.BITMAP_DRAWABLE_LOCK;
    lock.lock();
    try {
      Canvas canvas = new Canvas(result);
      canvas.drawColor(0, PorterDuff.Mode.CLEAR);
      float cornerRadius = radius;
      canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
      // Detaches the canvas from the result before the bitmap is returned.
      canvas.setBitmap(null);
    } finally {
      lock.unlock();
    }
    // the alpha-safe copy is no longer needed once drawn
    if (!source.equals(paramBitmap)) {
      // When no copy was made, source is the caller's bitmap and is left alone.
      paramBitmapPool.put(source);
    }
    return result;
  }

  @Override
  public boolean equals(Object paramObject) {
    // Any RoundedCorners with the same radius is equal; null or another type gives false.
    boolean bool = paramObject instanceof RoundedCorners;
    boolean bool1 = false;
    if (bool) {
      RoundedCorners other = (RoundedCorners) paramObject;
      if (this.roundingRadius == other.roundingRadius) {
        bool1 = true;
      }
    }
    return bool1;
  }

  @Override
  public int hashCode() {
    int radius = this.roundingRadius;
    // Equal radii give equal hashes, matching equals; for example, radius 8 gives 535 * 31 -
    // 569625254 = -569608669.
    return (radius + 527) * 31 - 569625254;
  }
}
