package ads.fullscreen2;

import ads.common.provider.ActivityRefProvider;

/**
 * Keeps only a reference to the ad view and declares no methods.
 */
public final class ActivityRefHolder implements ActivityRefProvider {
    public final VideoPresenter mediaCard;

    public ActivityRefHolder(VideoPresenter mediaCard) {
        this.mediaCard = mediaCard;
    }

    /** Keeps watching: a second close request cancels the dialog. */
    @Override
    public void onContinue() {
        mediaCard.handleClose();
    }
}
