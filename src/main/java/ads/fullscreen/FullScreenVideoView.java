package ads.fullscreen;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import ads.fullscreen2.CompanionCallback;
import ads.fullscreen2.VideoPresenter;
import app.activity.ActivityFinishCallback;
import app.callback.AdUtils;

/**
 * Full-screen body of the video creatives (types 7 and 22, VAST or rewarded video): the video page
 * of ads.fullscreen2.VideoPresenter (it plays once on the host's window), which has its own close
 * corner, so the host's countdown leaves it alone. The page's close ends the host activity, its reward reaches the listener's
 * values() (the video-complete event) and its taps are the ad's clicks.
 */
public class FullScreenVideoView extends BaseFullScreen {
    public VideoPresenter presenter;

    @Override
    public View createView(Context context) {
        AdUtils.logDebug("FullScreen.Video", "#initView");
        if (adData == null) {
            return null;
        }
        presenter = new VideoPresenter(context, adType);
        presenter.setAdData(adData);
        presenter.setRewardVideoListener(new CompanionCallback() {
            @Override
            public void onShow() {
                if (finishListener != null) {
                    ((ActivityFinishCallback) finishListener).activity.finish();
                }
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onClose() {
                if (adListener != null) {
                    adListener.values();
                }
            }

            @Override
            public void onStateChanged(String message, boolean muted, boolean fullscreen) {
                if (actionTrigger != null) {
                    actionTrigger.clickAd(presenter.getContext().getApplicationContext(), null, message);
                } else {
                    triggerCardAction(presenter.getContext());
                }
            }

            @Override
            public void onComplete() {
            }
        });
        return presenter;
    }

    @Override
    public Point getAdSize(int adType) {
        return getScreenSize();
    }

    @Override
    public void showCloseButton() {
    }

    @Override
    public void updateCountdown(String countdown) {
    }

    @Override
    public void showSkipText(String skipText) {
    }

    @Override
    public void releaseResources() {
        if (presenter != null) {
            presenter.releasePlayer();
            presenter.getLoaderClassName();
        }
    }
}
