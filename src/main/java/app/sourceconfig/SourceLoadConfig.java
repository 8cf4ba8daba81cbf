/*
 * Immutable download settings for one media type: smallest slice length, slice and thread counts,
 * and the connect and read timeouts that SourceManager sets on HttpURLConnection.
 */
package app.sourceconfig;

import app.download.model.MediaType;

/** How the downloads of one media type are made: slices, timeouts and threads. */
public class SourceLoadConfig {

    public final MediaType mediaType;
    public final long minSliceLength;
    public final int maxSliceCount;
    /**
     * Milliseconds, as HttpURLConnection's timeout setters take them; 0 there means no timeout.
     */
    public final int connectTimeout;
    public final int readTimeout;
    public final int maxThreadCore;

    public SourceLoadConfig(MediaType mediaType, long minSliceLength, int maxSliceCount, int connectTimeout,
                            int readTimeout, int maxThreadCore) {
        this.mediaType = mediaType;
        this.minSliceLength = minSliceLength;
        this.maxSliceCount = maxSliceCount;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.maxThreadCore = maxThreadCore;
    }
}
