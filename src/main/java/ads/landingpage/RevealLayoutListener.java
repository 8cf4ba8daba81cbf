/*
 * On the first global layout pass, plays a circular reveal on the landing page's reveal view,
 * centred on the given point.
 */
package ads.landingpage;

import android.animation.Animator;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

import app.callback.AdUtils;

public class RevealLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BaseLandingPage page;
    public final int centerX;
    public final int centerY;

    public RevealLayoutListener(BaseLandingPage landingPage, int centerX, int centerY) {
        this.page = landingPage;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void onGlobalLayout() {
        AdUtils.logDebug("Mads.BaseLandingPage", "onGlobalLayout");
        // Start the reveal animation only once
        if (BaseLandingPage.getRevealFlag(this.page).compareAndSet(false, true)) {
            // The end radius is 1.1 times the larger side; a 1080 by 1920 view gives 2112.
            float max = (float) (Math.max(BaseLandingPage.getRevealView(this.page).getWidth(), BaseLandingPage.getRevealView(this.page).getHeight()) * 1.1);
            Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(BaseLandingPage.getRevealView(this.page), this.centerX, this.centerY, 0.0f, max);
            createCircularReveal.setDuration(1000);
            createCircularReveal.setInterpolator(new AccelerateInterpolator());
            // Visibility 0 is View.VISIBLE; the view appears just before the circle grows from
            // radius 0 over 1000 ms.
            BaseLandingPage.getRevealView(this.page).setVisibility(0);
            createCircularReveal.start();
        }
    }
}
