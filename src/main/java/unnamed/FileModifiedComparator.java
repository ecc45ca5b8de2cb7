package unnamed;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last modification time, newest first; null files count as time 0.
 */
public final class FileModifiedComparator<T> implements Comparator<T>  {

    @Override
    public final int compare(T o1, T o2) {
        Object obj2 = (File) o2;
        Long otherModified = null;
        Long l1 = obj2 != null ? ((File) obj2).lastModified() : ((long) 0);
        Object obj1 = (File) o1;
        if (obj1 != null) {
            otherModified = ((File) obj1).lastModified();
        }
        return l1.compareTo(otherModified != null ? otherModified : ((long) 0));
    }
}
