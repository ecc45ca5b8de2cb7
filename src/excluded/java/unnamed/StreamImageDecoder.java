/*
 * Buffers a whole input stream in memory, copies it into a direct ByteBuffer and hands that to an
 * ImageDecoder source for BitmapDecoder. A shared scratch array is borrowed for the copy loop and
 * returned afterwards.
 */
package unnamed;

import android.graphics.ImageDecoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads a stream fully into a direct buffer and decodes it through an {@link ImageDecoder} source.
 */
@RequiresApi(api = 28)
public final class StreamImageDecoder implements ResourceDecoder {
    public final BitmapDecoder decoder = new BitmapDecoder();

    @Nullable
    @Override
    public Resource decode(@NonNull Object model, int width, int height,
            @NonNull Options options) throws IOException {
        InputStream stream = (InputStream) model;
        ByteArrayOutputStream os = new ByteArrayOutputStream(16384);
        // getAndSet(null) takes the pooled array and leaves null behind, so a concurrent decode
        // finds nothing and allocates its own 16384-byte array.
        byte[] scratch = BufferPool.buffers.getAndSet(null);
        if (scratch == null) scratch = new byte[16384];
        int read;

        while ((read = stream.read(scratch)) >= 0) {
            os.write(scratch, 0, read);
        }
        // Puts the scratch array back for the next decode.
        BufferPool.buffers.set(scratch);

        byte[] bytes = os.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        // put advances the position to the end, so it is reset to 0 for the decoder to read from
        // the start.
        buffer.put(bytes).position(0);
        ImageDecoder.Source source = ImageDecoder.createSource(buffer);
        return decoder.decode(source, width, height, options);
    }

    @Override
    public boolean handles(@NonNull Object model, @NonNull Options options) {
        return true;
    }
}
