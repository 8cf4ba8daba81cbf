/*
 * One byte range of a download together with its progress. It is built from values or from JSON,
 * where a missing start, end or complete key gives 0.
 */
package app.download.model;

import org.json.JSONObject;

/**
 * 下载分片信息
 */
public class DownloadSegment {
    public long start;
    public long end;
    public long complete;

    public DownloadSegment(long start, long end, long complete) {
        this.start = start;
        this.end = end;
        this.complete = complete;
    }

    public DownloadSegment(JSONObject jObj) {
        this.start = jObj.optLong("start",0);
        this.end =   jObj.optLong("end",0);
        this.complete =   jObj.optLong("complete",0);
    }
}
