/*
 * On a click, if the close view has a listener, logs a debug line and asks the linked presenter to
 * close.
 */
package ads.fullscreen2;

import android.view.View;

import app.callback.AdUtils;

import san.widget.RemainCloseView;

public final class RemainCloseClickListener implements View.OnClickListener {
    public final RemainCloseView closeHandler;

    public RemainCloseClickListener(RemainCloseView closeHandler) {
        this.closeHandler = closeHandler;
    }

    @Override
    public final void onClick(View v) {
        RemainCloseView.OnCloseListener mediaCard = closeHandler.closeListener;
        if (mediaCard != null) {
            // The listener must be a CloseViewRefHolder; any other type throws ClassCastException
            // here.
            VideoPresenter adView = ((CloseViewRefHolder) mediaCard).mediaCard;
            AdUtils.logDebug("MediaView.FULL", "#RemainCloseView click close");
            adView.handleClose();
        }
    }
}
