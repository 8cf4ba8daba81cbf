package app.loader;

/**
 * A downloader of ad creatives, as MadsHelper.createDownloader picks one per media type: the
 * source queue (app.source.SourceManager) or, for videos, the download adapter.
 */
public interface SourceDownloader {
}
