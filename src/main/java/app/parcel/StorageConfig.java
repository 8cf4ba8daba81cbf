package app.parcel;

import java.util.HashMap;
import java.util.Map;

/**
 * What an item for the download service is made from (AdData subclasses take it in their
 * constructor): its extras, such as "id", "name" and "file_size".
 */
public class StorageConfig {

    public final Map<String, Object> extras = new HashMap<>();
}
