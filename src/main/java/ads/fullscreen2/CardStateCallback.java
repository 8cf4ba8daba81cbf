/*
 * Passes a progress-button change to the presenter as a cardbutton video event, handing on the
 * clicked and confirmed flags unchanged.
 */
package ads.fullscreen2;

import ad.nativemedia.TextProgressBar;

public final class CardStateCallback implements TextProgressBar.ProgressClickCallback {
    public final VideoPresenter mediaCard;

    public CardStateCallback(VideoPresenter mediaCard) {
        this.mediaCard = mediaCard;
    }

    @Override
    public final void onChanged(boolean clicked, boolean confirmed) {
        mediaCard.notifyVideoEvent("cardbutton", clicked, confirmed);
    }
}
