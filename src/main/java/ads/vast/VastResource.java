package ads.vast;

import java.io.Serializable;

/** The content of a VAST companion or icon: an iframe url, inline HTML or a static image/script url. */
public class VastResource implements Serializable {
    public enum Type {
        IFRAME_RESOURCE,
        HTML_RESOURCE,
        STATIC_RESOURCE,
    }

    public enum CreativeType {
        IMAGE,
        JAVASCRIPT,
    }

    public Type type;
    public CreativeType creativeType;
    public String content;
    public int width;
    public int height;
}
