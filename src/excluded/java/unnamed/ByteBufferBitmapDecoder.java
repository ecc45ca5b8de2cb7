/*
 * Decodes images held in a ByteBuffer on API 28 and later. It wraps the buffer in an ImageDecoder
 * source and passes that source, with the requested size and options, to its own BitmapDecoder.
 */
package unnamed;

import android.graphics.ImageDecoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.nio.ByteBuffer;

@RequiresApi(28)
public final class ByteBufferBitmapDecoder implements ResourceDecoder {
   public final BitmapDecoder bitmapDecoder = new BitmapDecoder();

   @Override
   @Nullable
   public Resource decode(@NonNull Object source, int width, int height, @NonNull Options options) throws IOException {
      ImageDecoder.Source imageSource = ImageDecoder.createSource((ByteBuffer)source);
      return this.bitmapDecoder.decode(imageSource, width, height, options);
   }

   @Override
   public boolean handles(@NonNull Object source, @NonNull Options options) {
      return true;
   }
}
