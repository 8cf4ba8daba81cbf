/*
 * Adapts a download request or a stored record to the download2 task type. It takes its key, its
 * cache and temp file locations and its media type from the request URL when a request is set, and
 * otherwise from the record. Keys are the decimal string of a URL's hashCode, the same form that
 * hashKey returns.
 */
package app.source;

import app.download2.DownloadTask;
import app.download.model.DownloadSource;
import app.download.model.MediaType;
import app.resource.AdResource;

public class SourceTask extends DownloadTask {

    public DownloadSource request;

    /**
     * Fully qualified because the imported superclass has the same simple name.
     */
    public app.download.model.DownloadTask record;

    public boolean failed = false;

    public SourceTask(DownloadSource request) {
        // For example, a URL whose hashCode is -42 gets the key "-42"; negative values keep their
        // minus sign.
        this.key = request.downloadUrl.hashCode() + "";
        this.url = request.downloadUrl;
        this.request = request;
    }

    @Override
    public AdResource getTempFile() {
        // The request URL is preferred, then the record URL, then an empty string.
        String url = request != null ? request.downloadUrl : (record != null ? record.url : "");
        AdResource file = null;
        if (url != null) {
            AdResource dir = FileCache.getCacheDirectory();
            // Creates the cache directory if it is missing, before naming the file inside it.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String name = url.substring(url.lastIndexOf("/"));
            // The extension is read from the last path segment only, so a dot in the host does not
            // count. For example, ".../clip.mp4" gives the name hash + ".mp4.tmp".
            String ext = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
            file = AdResource.create(dir, url.hashCode() + ext + ".tmp");
        }
        return file;
    }

    @Override
    public String getFileKey() {
        return String.valueOf(record.url.hashCode());
    }

    @Override
    public MediaType getType() {
        // The request's fileType takes precedence, then the record's type; the result is null when
        // neither is set.
        if (request != null) return MediaType.fromValue(request.fileType);
        else if (record != null) return record.type;
        else return null;
    }

    @Override
    public String getUrl() {
        return record.url;
    }

    public AdResource getCacheFile() {
        String url = request != null ? request.downloadUrl : (record != null ? record.url : "");
        return FileCache.getCacheFile(url);
    }

    @Override
    public String hashKey(String url) {
        return url.hashCode() + "";
    }

    @Override
    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    @Override
    public boolean values() {
        return false;
    }
}
