/*
 * Reports a tap on the tail area outside its button to the presenter as a tailnonbutton event with
 * both flags false.
 */
package ads.fullscreen2;

import android.view.View;

public final class TailNonButtonClickListener implements View.OnClickListener {
    public final VideoPresenter mediaCard;

    public TailNonButtonClickListener(VideoPresenter mediaCard) {
        this.mediaCard = mediaCard;
    }

    @Override
    public final void onClick(View v) {
        mediaCard.notifyVideoEvent("tailnonbutton", false, false);
    }
}
