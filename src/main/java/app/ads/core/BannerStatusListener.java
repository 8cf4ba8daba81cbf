package app.ads.core;

import app.ads.view.banner.BannerView;

public class BannerStatusListener implements BannerView.WindowStatusListener {

    /**
     * The BannerAd this listener was created for, set when it was registered on its banner view.
     */
    public final BannerAd owner;

    public BannerStatusListener(BannerAd ownner) {
        this.owner = ownner;
    }

}
