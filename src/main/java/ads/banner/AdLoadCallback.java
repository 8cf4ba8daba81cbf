package ads.banner;

import android.view.View;

import app.ads.core.AdError2;

/**
 * Results a banner implementation reports for one load: success, failure and clicks.
 */
public interface AdLoadCallback {

    /**
     * Called when the banner view is loaded.
     */
    void onBannerLoaded(View bannerView);

    /**
     * Called when loading fails.
     *
     * @param error the load error
     */
    void onLoadFailed(final AdError2 error);

    /**
     * Callback for Clicked.
     */
    void onBannerClicked();

}
