package app.content;

import app.download.model.MediaType;

/**
 * What a download task fetches: its id, name, kind, format and size.
 */
public class ContentInfo {

    public static class TypeInfo {
        public String name;
    }

    public String contentId;
    public String name;
    public String format;
    public MediaType type;
    public long size;
    public TypeInfo typeInfo = new TypeInfo();
}
