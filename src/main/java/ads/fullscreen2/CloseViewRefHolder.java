package ads.fullscreen2;

import san.widget.RemainCloseView;

/**
 * RemainCloseClickListener casts the close listener to this type to reach the ad view.
 */
public final class CloseViewRefHolder implements RemainCloseView.OnCloseListener {
    public final FullScreenAdView mediaCard;

    public CloseViewRefHolder(FullScreenAdView mediaCard) {
        this.mediaCard = mediaCard;
    }
}
