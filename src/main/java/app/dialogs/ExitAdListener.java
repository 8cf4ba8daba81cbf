/*
 * Receives the exit dialog's ad action callbacks for shown, show failed, dismissed, clicked and
 * video complete, and does nothing in response to any of them.
 */
package app.dialogs;

import app.ads.core.AdError2;
import app.loader.ad.AdActionListener;

public class ExitAdListener implements AdActionListener {
    public ExitAdListener(ExitDialogFragment host) {
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdShowFailed(AdError2 error) {
    }

    @Override
    public void onAdDismissed(boolean error) {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onVideoComplete() {

    }
}
