package app.cache;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import app.download.model.ContentType;
import app.resource.AdResource;

/**
 * The folder downloads are saved in (root), with a folder per content type (its name in lower
 * case) and, inside, optional sub folders.
 */
public class CacheStorage {

    /** Longest file name the file systems take. */
    private static final int MAX_NAME = 255;

    public final Context context;
    public final AdResource root;

    public CacheStorage(Context context, AdResource root) {
        this.context = context;
        this.root = root;
    }

    /** The folder for a file called name of this type (in sub when given), made when missing. */
    public AdResource getDirectory(ContentType type, String sub, String name) {
        AdResource dir = AdResource.create(root, type.toString().toLowerCase(Locale.US));
        if (!TextUtils.isEmpty(sub)) {
            dir = AdResource.create(dir, sub);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The name the file gets in dir: name, cut to the longest name the file system takes (a
     * temporary file from its start, another one keeping its extension).
     */
    public String getFileName(AdResource dir, String name, boolean temp) {
        if (name.length() <= MAX_NAME) {
            return name;
        }
        if (temp) {
            return name.substring(0, MAX_NAME);
        }
        int dot = name.lastIndexOf('.');
        String extension = dot > 0 && name.length() - dot < MAX_NAME ? name.substring(dot) : "";
        return name.substring(0, MAX_NAME - extension.length()) + extension;
    }
}
