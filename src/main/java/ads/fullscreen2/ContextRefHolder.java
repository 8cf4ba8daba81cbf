package ads.fullscreen2;

import ads.common.provider.ContextRefProvider;

/**
 * Exit button of the reward-close dialog, for one ad view.
 */
public final class ContextRefHolder implements ContextRefProvider {
    public final VideoPresenter mediaCard;

    public ContextRefHolder(VideoPresenter mediaCard) {
        this.mediaCard = mediaCard;
    }

    /** Leaves without the reward. */
    @Override
    public void onExit() {
        VideoPresenter.onRewardDialogExit(mediaCard);
    }
}
