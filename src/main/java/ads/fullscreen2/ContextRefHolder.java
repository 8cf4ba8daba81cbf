package ads.fullscreen2;

import ads.common.provider.ContextRefProvider;

/**
 * Keeps only a reference to the ad view and declares no methods.
 */
public final class ContextRefHolder implements ContextRefProvider {
    public final FullScreenAdView mediaCard;

    public ContextRefHolder(FullScreenAdView mediaCard) {
        this.mediaCard = mediaCard;
    }
}
