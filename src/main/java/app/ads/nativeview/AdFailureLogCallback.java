/*
 * Ad action listener that ignores show, dismiss, click and video-complete events, while the
 * failure callback only insists on a non-null error and then discards it.
 */
package app.ads.nativeview;

import app.ads.core.AdError2;
import app.loader.ad.AdActionListener;
import kotlin.jvm.internal.Intrinsics;

public final class AdFailureLogCallback implements AdActionListener {
    public AdFailureLogCallback() {
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdDismissed(boolean completed) {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onAdShowFailed(AdError2 error) {
        // A null error throws here; a non-null one is dropped without any other effect.
        Intrinsics.checkNotNullParameter(error, "error");
    }
}
