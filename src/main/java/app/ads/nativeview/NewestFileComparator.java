package app.ads.nativeview;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Sorts files newest first.
public final class NewestFileComparator implements Comparator {
    @Override
    public final int compare(Object file, Object file2) {
        // The arguments are swapped, which reverses compareValues's order. A missing file reports
        // lastModified 0.
        return ComparisonsKt.compareValues(((File) file2).lastModified(), ((File) file).lastModified());
    }
}
