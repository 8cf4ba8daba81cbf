/*
 * Handles a click on a ReservePopup view: it zeroes the shared shown count and dismisses the
 * popup. When reserve info is present, it also reports the click with code 2.
 */
package app.popup;

import android.view.View;

import ad.cache.MadsHelper;

public class ReserveClickListener implements View.OnClickListener {

    public final ReservePopup popup;

    public ReserveClickListener(ReservePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        ReservePopup.shownCount = 0;
        popup.popupRef.dismiss();
        if (popup.reserveInfo != null) {
            MadsHelper.reportToBookToastClick(popup.reserveInfo.source, popup.reserveInfo.getExtra("toastId"), popup.reserveInfo, 2);
        }
    }
}
