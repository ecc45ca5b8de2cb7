/*
 * Data object that is Cloneable and returns a copy through copy().
 */
package unnamed;

public interface DeepCopyable extends DataObject, Cloneable {
    DeepCopyable copy();
}
