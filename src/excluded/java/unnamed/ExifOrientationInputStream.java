/*
 * Wraps an input stream and splices bytes into it. The first two bytes come from the source, then
 * the bytes of EXIF_DATA and one orientation byte are produced without reading the source, and
 * then reading carries on from the source's third byte. position counts the bytes handed to the
 * caller, which is how each read knows which region it is in, so mark and reset are refused.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ExifOrientationInputStream extends FilterInputStream {
    public static final byte[] EXIF_DATA = {};
    public static final int exifDataLength = EXIF_DATA.length;
    /**
     * Output index of the orientation byte: the two pass-through bytes plus the length of
     * EXIF_DATA.
     */
    public static final int orientationEndIndex = exifDataLength + 2;
    public final byte orientation;
    public int position;

    public ExifOrientationInputStream(InputStream inputStream, int i) {
        super(inputStream);
        // Only -1 through 8 is accepted, and the value is stored as a single byte.
        if (i < -1 || i > 8) {
            throw new IllegalArgumentException("Cannot add invalid orientation: " + i);
        }
        this.orientation = (byte) i;
    }

    @Override
    public void mark(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int read() throws IOException {
        int read;
        int i = this.position;
        if (i < 2 || i > orientationEndIndex) {
            read = super.read();
        } else if (i == orientationEndIndex) {
            read = this.orientation;
        } else {
            // Masking with 255 returns bytes above 127 as 128 to 255 rather than as negative
            // numbers, so -1 keeps meaning end of stream.
            read = EXIF_DATA[i - 2] & 255;
        }
        if (read != -1) {
            this.position++;
        }
        return read;
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long skip(long j) throws IOException {
        long skip = super.skip(j);
        if (skip > 0) {
            this.position = (int) (this.position + skip);
        }
        return skip;
    }

    @Override
    public int read(@NonNull byte[] bArr, int i, int i2) throws IOException {
        int read;
        int i3 = this.position;
        if (i3 > orientationEndIndex) {
            read = super.read(bArr, i, i2);
        } else if (i3 == orientationEndIndex) {
            // Writes only the orientation byte, however many bytes were asked for, and the next
            // call reads from the source.
            bArr[i] = this.orientation;
            read = 1;
        } else if (i3 < 2) {
            // Reads no more than the bytes left before the splice point, so a bulk read stops
            // there instead of running past the inserted bytes.
            read = super.read(bArr, i, 2 - i3);
        } else {
            read = Math.min(orientationEndIndex - i3, i2);
            System.arraycopy(EXIF_DATA, this.position - 2, bArr, i, read);
        }
        if (read > 0) {
            this.position += read;
        }
        return read;
    }
}
