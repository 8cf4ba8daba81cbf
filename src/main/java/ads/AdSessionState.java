package ads;

import ads.vast.VastAd;

/** What the VAST loader reports back once an ad's VAST xml and video are fetched. */
public final class AdSessionState {
    public interface Callback {
        void onVastDownloaded(VastAd ad);
    }
}
