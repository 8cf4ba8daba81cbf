/*
 * Sends a click on the attached view to the landing page's onBackPressed, so it acts like a back
 * press.
 */
package ads.landingpage;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    public final BaseLandingPage page;

    public CloseClickListener(BaseLandingPage landingPage) {
        this.page = landingPage;
    }

    @Override
    public void onClick(View view) {
        this.page.onBackPressed();
    }
}
