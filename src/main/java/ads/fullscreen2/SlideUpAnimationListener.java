/*
 * Makes the sliding card visible as its animator starts, so the view can stay hidden until then; a
 * null view is skipped.
 */
package ads.fullscreen2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Shows the card when its slide starts. */
public class SlideUpAnimationListener extends AnimatorListenerAdapter {
    public final SlideUpAnimation animation;

    public SlideUpAnimationListener(SlideUpAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (animation.view != null) {
            animation.view.setVisibility(View.VISIBLE);
        }
    }
}
