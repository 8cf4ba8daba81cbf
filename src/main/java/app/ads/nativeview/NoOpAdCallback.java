/*
 * Ad action listener whose five callbacks all return at once, including onAdShowFailed, which
 * accepts even a null error; it fits wherever an AdActionListener is required but no reaction is
 * wanted.
 */
package app.ads.nativeview;

import app.ads.core.AdError2;
import app.loader.ad.AdActionListener;

public final class NoOpAdCallback implements AdActionListener {
    public NoOpAdCallback() {
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdDismissed(boolean completed) {
    }

    @Override
    public void onAdShowFailed(AdError2 error) {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onAdClicked() {
    }
}
