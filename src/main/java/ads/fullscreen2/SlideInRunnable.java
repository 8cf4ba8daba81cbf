/*
 * Slides the presenter's card layout up from below into its resting place: the card is hidden and
 * moved down, then a 500 ms translation back to zero starts after a configurable delay.
 */
package ads.fullscreen2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.callback.AdUtils;
import ad.util.AppContext;
import ad.util.DeviceIdUtils;

import org.json.JSONObject;

public final class SlideInRunnable implements Runnable {
    public final VideoPresenter mediaCard;

    public SlideInRunnable(VideoPresenter mediaCard) {
        this.mediaCard = mediaCard;
    }

    @Override
    public final void run() {
        VideoPresenter adView = mediaCard;
        SlideUpAnimation animation = new SlideUpAnimation();
        animation.view = adView.cardLayout;
        // Offset is screen height minus the card's measured height, e.g. 2000 − 600 = 1400 px; an
        // unmeasured card (height 0) starts a full screen lower.
        animation.startTranslationY = DeviceIdUtils.getScreenHeight(adView.getContext()) - adView.cardLayout.getMeasuredHeight();
        animation.duration = 500L;
        ViewGroup view = animation.view;
        if (view != null) {
            // Hidden before being moved so the card is not drawn at its shifted position before
            // the animation runs.
            view.setVisibility(View.INVISIBLE);
            animation.view.setTranslationY(animation.startTranslationY);
            ObjectAnimator animator = ObjectAnimator.ofFloat(animation.view, "translationY", animation.startTranslationY, 0f);
            AnimatorSet set = new AnimatorSet();
            set.play(animator);
            set.setDuration(animation.duration);
            set.addListener(new SlideUpAnimationListener(animation));
            // delay before the card slides in, can be overridden by the reward config
            int startDelay = 5000;
            try {
                String config = AdUtils.getStringConfigOrEmpty(AppContext.context, "reward_config");
                if (!TextUtils.isEmpty(config)) {
                    // A missing key keeps 5000 ms; unparsable JSON throws, is caught below, and
                    // likewise leaves the default.
                    startDelay = new JSONObject(config).optInt("card_show_time", 5000);
                }
            } catch (Exception ignored) {
            }
            set.setStartDelay(startDelay);
            set.start();
        }
    }
}
