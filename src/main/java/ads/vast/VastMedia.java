package ads.vast;

import java.io.Serializable;

/** One media file of a VAST ad. */
public class VastMedia implements Serializable {
    public String url;
    public String type;
    public int width;
    public int height;
}
