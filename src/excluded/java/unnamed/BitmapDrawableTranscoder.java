/*
 * Converts a decoded Bitmap resource into a BitmapDrawable resource. Each transcode call pairs the
 * bitmap with the Resources given at construction and hands both to BitmapDrawableResource.obtain,
 * ignoring the options.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
  public final Resources resources;

  public BitmapDrawableTranscoder(@NonNull Resources paramResources) {
    this.resources = paramResources;
  }

  @Override
  @Nullable
  public Resource<BitmapDrawable> transcode(@NonNull Resource<Bitmap> paramResource, @NonNull Options paramOptions) {
    return BitmapDrawableResource.obtain(this.resources, paramResource);
  }
}
