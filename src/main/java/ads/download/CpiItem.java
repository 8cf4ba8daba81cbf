package ads.download;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An app the SDK downloaded or promotes for install: package, name, version, the APK's path
 * (with its split APKs) and size, and extra values the install steps add.
 */
public class CpiItem {

    public String packageName;
    public String name;
    public int versionCode;
    public String path;
    public List<String> splits;
    public long size;
    private final Map<String, String> extras = new HashMap<>();

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public void putExtra(String key, boolean value) {
        extras.put(key, String.valueOf(value));
    }

    public String getExtra(String key) {
        return extras.get(key);
    }
}
