/*
 * Sorts Files by lastModified in descending order, comparing the second file's time to the first's
 * so that later-modified files come first.
 */
package app.ads.listeners;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ModifiedDescFileComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((File) second).lastModified(), ((File) first).lastModified());
    }
}
