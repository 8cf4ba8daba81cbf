package app.download3;

import app.resource.AdResource;

/** File helpers over AdResource. */
public class ResourceUtils {

    /** Deletes what the folder holds, all the way down, and the folder itself when withSelf. */
    public static void clear(AdResource resource, boolean withSelf) {
        AdResource[] children = resource.listFiles();
        if (children != null) {
            for (AdResource child : children) {
                clear(child, true);
            }
        }
        if (withSelf) {
            resource.delete();
        }
    }
}
