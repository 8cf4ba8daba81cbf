/*
 * WebViewClient for a companion web view that sends link navigation and main-frame load errors to
 * the view's listener, cast to CompanionEventHandler. Any URL navigation hides the companion, and
 * the WebView does not load that URL itself. A main-frame error marks the full-screen presenter's
 * companion as shown and steps its static seed counters. When a player and its stats exist, it
 * also reports a video-load error before logging.
 */
package ads.fullscreen2;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import ad.video.VideoPresenter;
import ad.video.VideoStats;
import app.callback.AdUtils;

public class WebCompanionClient extends WebViewClient {
    public final CompanionView view;

    public WebCompanionClient(CompanionView view) {
        this.view = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        CompanionView.CompanionListener listener = this.view.listener;
        if (listener != null) {
            ((CompanionEventHandler) listener).hideCompanion();
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        AdUtils.logInfo("WebCompanionView", "#onReceivedError web error");
        // Errors on subresources such as images or scripts are only logged; only a failed main
        // page affects the presenter.
        if (request.isForMainFrame()) {
            AdUtils.logInfo("WebCompanionView", "#onReceivedError main frame error");
            CompanionView.CompanionListener companionListener = this.view.listener;
            if (companionListener != null) {
                ads.fullscreen2.VideoPresenter fullScreenAdView = ((CompanionEventHandler) companionListener).presenter;
                // Rolling counters on the full-screen VideoPresenter; the remainders are unused.
                int seed = ads.fullscreen2.VideoPresenter.nextSeed;
                int i = seed + 41;
                ads.fullscreen2.VideoPresenter.lastSeed = i % 128;
                int i1 = i % 2;
                // The flag is set before the player checks, so it holds even when no player or
                // stats object exists.
                fullScreenAdView.companionShown = true;
                int i2 = seed + 21;
                ads.fullscreen2.VideoPresenter.lastSeed = i2 % 128;
                int i3 = i2 % 2;
                VideoPresenter videoPresenter = fullScreenAdView.player;
                if (videoPresenter != null) {
                    VideoStats stats = videoPresenter.videoStats;
                    if (stats != null) {
                        // Reports code "603" with the milliseconds elapsed since the play started (lastPosition). For
                        // example, a start at 10000 and a current time of 12500 gives 2500.
                        stats.reportVideoLoad(videoPresenter.adData, videoPresenter.videoUrl,
                                System.currentTimeMillis() - videoPresenter.lastPosition, "603");
                    }
                    // Logged whenever a player exists, whether or not stats were present.
                    AdUtils.logDebug("Ad.VideoPresenter", "statsError");
                }
            }
        }
        // The base WebViewClient handler runs after every error, main frame or not.
        super.onReceivedError(view, request, error);
    }
}
