/*
 * Decodes an image held in a ByteBuffer. It wraps the buffer as a stream and hands it to the
 * BitmapSampler with BitmapSampler.DEFAULT, passing on the requested width, height and options.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;

public class ByteBufferDecoder implements ResourceDecoder {
    public final BitmapSampler downsampler;

    public ByteBufferDecoder(BitmapSampler downsampler) {
        this.downsampler = downsampler;
    }

    @Override
    public Resource decode(@NonNull Object src, int width, int height, @NonNull Options options) throws IOException {
        // src must be a ByteBuffer; any other type throws ClassCastException.
        ByteBuffer sourceBytes = (ByteBuffer) src;
        ByteBuffers.BufferStream stream = new ByteBuffers.BufferStream(sourceBytes);
        return downsampler.decode(stream, width, height, options, BitmapSampler.DEFAULT);
    }

    @Override
    public boolean handles(@NonNull Object source, @NonNull Options loadOptions) {
        // Accepts every source; it throws NullPointerException only if the decoder was built with
        // a null sampler.
        Objects.requireNonNull(this.downsampler);
        return true;
    }
}
