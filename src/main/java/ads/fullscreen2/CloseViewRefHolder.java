/*
 * Carries the presenter that RemainCloseClickListener casts back to and closes on a click.
 */
package ads.fullscreen2;

import san.widget.RemainCloseView;

public final class CloseViewRefHolder implements RemainCloseView.OnCloseListener {
    public final VideoPresenter mediaCard;

    public CloseViewRefHolder(VideoPresenter mediaCard) {
        this.mediaCard = mediaCard;
    }
}
