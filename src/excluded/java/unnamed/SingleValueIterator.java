/*
 * Yields one stored value: hasNext stays true until next has returned it, after which next throws
 * NoSuchElementException; a null value is returned like any other.
 */
package unnamed;

import java.util.NoSuchElementException;

/**
 * An [Iterator] that iterates over a single value.
 */
public final class SingleValueIterator extends IteratorBase {

    public boolean consumed = false;

    public final Object value;


    public SingleValueIterator(Object value) {
        super();
        this.value = value;
    }

    @Override
    public final boolean hasNext() {
        return !consumed;
    }

    @Override
    public final Object next() {
        if (consumed) {
            throw new NoSuchElementException();
        }
        consumed = true;
        return value;
    }

}
