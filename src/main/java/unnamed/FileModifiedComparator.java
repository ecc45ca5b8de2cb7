package unnamed;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last modification time, newest first; null files count as time 0.
 */
public final class FileModifiedComparator<T> implements Comparator<T>  {

    @Override
    public final int compare(T o1, T o2) {
        File second = (File) o2;
        Long firstModified = null;
        Long secondModified = second != null ? second.lastModified() : 0L;
        File first = (File) o1;
        if (first != null) {
            firstModified = first.lastModified();
        }
        return secondModified.compareTo(firstModified != null ? firstModified : 0L);
    }
}
