package app.ads.listeners;

import java.io.File;
import java.util.Comparator;

public final class ModifiedDescComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        // Arguments go second file first, so the order is the reverse of comparing first to second
        // by lastModified.
        return b.g.d.a.i(((File) second).lastModified(), ((File) first).lastModified());
    }
}
