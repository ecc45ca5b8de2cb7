/*
 * A plain mutable holder for a start time, a frame count, a last access time and a size.
 */
package unnamed;

public class FrameStats {
  public long startTime;
  public int frameCount;
  public long lastAccessTime;
  public long size;
}
