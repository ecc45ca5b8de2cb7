/*
 * Wraps a stream and caps how many bytes can be read or skipped through it, counting remaining
 * down from 1 MiB plus one byte; at zero, reads report end of stream. mark records the count, and
 * reset restores it along with the underlying position.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public final class LimitedInputStream extends FilterInputStream {

  private static final int DEFAULT_LIMIT = 1024 * 1024;

  public long remaining;
  public long markLimit = -1;

  public LimitedInputStream(InputStream in) {
    super(in);
    Objects.requireNonNull(in);
    // With the extra byte, a stream longer than 1 MiB yields 1,048,577 bytes, one more than any
    // stream within the limit.
    this.remaining = DEFAULT_LIMIT + 1;
  }

  @Override
  public int available() throws IOException {
    return (int) Math.min(in.available(), remaining);
  }

  @Override
  public synchronized void mark(int readLimit) {
    in.mark(readLimit);
    markLimit = remaining;
  }

  @Override
  public int read() throws IOException {
    if (remaining == 0) {
      return -1;
    }
    int b = in.read();
    if (b != -1) {
      remaining--;
    }
    return b;
  }

  @Override
  public synchronized void reset() throws IOException {
    if (!in.markSupported()) {
      throw new IOException("Mark not supported");
    }
    // reset needs a prior mark on this wrapper, since markLimit stays -1 until mark is called.
    if (markLimit == -1) {
      throw new IOException("Mark not set");
    }

    in.reset();
    remaining = markLimit;
  }

  @Override
  public long skip(long n) throws IOException {
    n = Math.min(n, remaining);
    n = in.skip(n);
    remaining -= n;
    return n;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (remaining == 0) {
      return -1;
    }
    // Requests are shortened to the remaining allowance; for example, len 8192 with 100 left reads
    // at most 100 bytes.
    len = (int) Math.min(len, remaining);
    len = in.read(b, off, len);
    if (len != -1) {
      remaining -= len;
    }
    return len;
  }
}
