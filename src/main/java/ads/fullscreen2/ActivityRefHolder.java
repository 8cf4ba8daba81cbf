package ads.fullscreen2;

import ads.common.provider.ActivityRefProvider;

/**
 * Keeps only a reference to the ad view and declares no methods.
 */
public final class ActivityRefHolder implements ActivityRefProvider {
    public final FullScreenAdView mediaCard;

    public ActivityRefHolder(FullScreenAdView mediaCard) {
        this.mediaCard = mediaCard;
    }
}
