package ad.action;

import ads.request.AdItem;

/**
 * One click action on an ad: the ad, the click's content and URL, where the tap was, and how the
 * action is to be handled and reported. Built by AdItem.createAdWrapper and WebClickHandler, read by
 * ClickController, the ActionHandlers and the action-tracker report.
 */
public class AdWrapper {

    public final AdItem ad;
    /** The click's content: a click source ("cardnonbutton", "autodownload") or a deep link. */
    public String extra;
    public String url;
    public int adType;
    public int x = -1;
    public int y = -1;
    /** The kind of click (14 a tap on the ad, 11 a landing-page action). */
    public int actionType;
    public boolean allowFallback;
    public String sourceType;
    public int effectType;
    public String landingSource;
    public String landingExtra;
    public String downloadSource;

    public AdWrapper(AdItem ad, String extra, String url, int adType) {
        this.ad = ad;
        this.extra = extra;
        this.url = url;
        this.adType = adType;
    }

    @Override
    public String toString() {
        return "AdWrapper{adId=" + (ad == null ? null : ad.getAdId()) + ", extra=" + extra + ", url=" + url
                + ", actionType=" + actionType + ", sourceType=" + sourceType + ", effectType=" + effectType + "}";
    }
}
