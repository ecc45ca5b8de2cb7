/*
 * Reads an image's orientation from a file descriptor held by a Glide rewinder, buffering the
 * reads through the shared array pool. The descriptor is rewound before the stream is opened, and
 * again afterwards on both the success and the failure path, so any later reader starts at the
 * beginning of the file. Failures while closing the stream are ignored, and any other throwable is
 * rethrown after cleanup.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;

public class FileImageTypeReader implements ImageTypeReader {
    public final ArrayPool byteArrayPool;
    public final ParcelFileDescriptorRewinder rewinder;

    public FileImageTypeReader(ParcelFileDescriptorRewinder rewinder, ArrayPool arrayPool) {
        this.rewinder = rewinder;
        this.byteArrayPool = arrayPool;
    }

    @Override
    public int getImageType(ImageHeaderParser imageHeaderParser) throws IOException {
        RecyclableBufferedInputStream recyclableBufferedInputStream = null;
        int result;
        try {
            recyclableBufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(this.rewinder.rewindAndGet().getFileDescriptor()), this.byteArrayPool);
            // The value returned is the parser's orientation result.
            result = imageHeaderParser.getOrientation(recyclableBufferedInputStream, this.byteArrayPool);
        } catch (Throwable th) {
            if (recyclableBufferedInputStream != null) {
                try {
                    recyclableBufferedInputStream.close();
                } catch (IOException unused2) {
                }
            }
            this.rewinder.rewindAndGet();
            throw th;
        }
        // A close failure is swallowed so that an orientation that was read successfully is still
        // returned.
        try {
            recyclableBufferedInputStream.close();
        } catch (IOException unused) {
        }
        this.rewinder.rewindAndGet();
        return result;
    }
}
