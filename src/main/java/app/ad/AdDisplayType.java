package app.ad;

/** Where an HTML (MRAID) ad is shown: in a slot of the page, or over the whole screen. */
public enum AdDisplayType {
    INLINE,
    INTERSTITIAL,
}
