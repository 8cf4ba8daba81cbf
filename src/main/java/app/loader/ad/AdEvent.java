package app.loader.ad;

/**
 * The ad actions BaseAd.notifyAdAction hands on to its AdActionListener.
 */
public enum AdEvent {
    SHOWN,
    CLICKED,
    SHOW_FAILED,
    DISMISSED,
    VIDEO_COMPLETE
}
