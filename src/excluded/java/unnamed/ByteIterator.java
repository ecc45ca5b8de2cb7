package unnamed;

import java.util.Iterator;

/**
 * A specialized [Iterator] for Bytes.
 */
public interface ByteIterator extends Iterator<Byte> {
    /**
     * Returns the next byte in the iteration.
     */
    public byte nextByte();
}
