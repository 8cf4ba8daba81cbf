package app.ad;

/** Where an MRAID ad is shown: in the page's layout, or over it as an interstitial. */
public enum AdDisplayType {
  INLINE, INTERSTITIAL
}
