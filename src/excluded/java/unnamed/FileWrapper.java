/*
 * Resource around a non-null File: construction throws NullPointerException on null, recycle
 * releases nothing, and size is always 1 regardless of file length.
 */
package unnamed;

import java.io.File;
import java.util.Objects;

public class FileWrapper implements Resource {
  public final Object file;

  public FileWrapper(File file) {
    this.file = Objects.requireNonNull(file, "Argument must not be null");
  }

  @Override
  public void recycle() {
    // nothing to release
  }

  @Override
  public final int getSize() {
    return 1;
  }

  @Override
  public Class getResourceClass() {
    return file.getClass();
  }

  @Override
  public final Object get() {
    return file;
  }
}
