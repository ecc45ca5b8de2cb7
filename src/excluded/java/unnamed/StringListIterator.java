/*
 * Read-only list iterator over the strings of a ReadOnlyStringList, starting at a given position
 * in its underlying list. hasNext, next, previous and the index methods pass straight through to
 * an iterator of that list. add, remove and set always throw UnsupportedOperationException, so the
 * list cannot be changed through this iterator.
 */
package unnamed;

import java.util.ListIterator;

public final class StringListIterator implements ListIterator {
    public final ReadOnlyStringList list;
    public final int startIndex;
    public ListIterator<String> iterator;

    public StringListIterator(ReadOnlyStringList str, int i) {
        list = str;
        startIndex = i;
        iterator = str.underlying.listIterator(i);
    }

    @Override // java.util.ListIterator
    public final void add(Object obj) {
        // The cast runs first, so a non-String argument fails with ClassCastException instead of
        // UnsupportedOperationException.
        String str = (String) obj;
        throw new UnsupportedOperationException();
    }

    @Override // java.util.ListIterator
    public final boolean hasNext() {
        return iterator.hasNext();
    }

    @Override // java.util.ListIterator
    public final boolean hasPrevious() {
        return iterator.hasPrevious();
    }

    @Override // java.util.ListIterator
    public final Object next() {
        return (String) iterator.next();
    }

    @Override // java.util.ListIterator
    public final int nextIndex() {
        // Indexes are those of the underlying list, so when iteration starts at 2, the first
        // nextIndex is 2.
        return iterator.nextIndex();
    }

    @Override // java.util.ListIterator
    public final Object previous() {
        return (String) iterator.previous();
    }

    @Override // java.util.ListIterator
    public final int previousIndex() {
        return iterator.previousIndex();
    }

    @Override // java.util.ListIterator
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.ListIterator
    public final void set(Object obj) {
        String str = (String) obj;
        throw new UnsupportedOperationException();
    }
}
