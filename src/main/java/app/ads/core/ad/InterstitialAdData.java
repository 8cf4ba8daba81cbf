package app.ads.core.ad;

/**
 * A network's full-screen ad that InterstitialAd.showAd can show once it has loaded.
 */
public interface InterstitialAdData {
    void show();
}
