package app.download2;

import ad.cache.MadsHelper;
import app.download.model.MediaType;
import app.source.SourceManager;

/**
 * The downloader of video creatives: the creative queue, run with the video source config's
 * thread count.
 */
public class DownloadAdapter extends SourceManager {

    public DownloadAdapter() {
        maxRunning = MadsHelper.getSourceLoadConfig(MediaType.VIDEO).maxThreadCore;
    }
}
