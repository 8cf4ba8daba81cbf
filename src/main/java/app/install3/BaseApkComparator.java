package app.install3;

import java.io.File;
import java.util.Comparator;

// Orders base.apk before the split APKs.
public class BaseApkComparator implements Comparator {
    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        File file = (File) obj;
        return file.getName().equalsIgnoreCase("base.apk") ? -1 : 1;
    }
}
