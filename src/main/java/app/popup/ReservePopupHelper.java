package app.popup;

import android.content.Context;

import ad.info.AdInfo;
import reserve.popup.AdConfig;
import reserve.popup.ReservePopupManager;

/**
 * Shows the reserve popup of a record and, for an app that is out already, lets the listener
 * start its download.
 */
public class ReservePopupHelper {

    public static void showReservePopup(Context context, AdInfo reserve, boolean startDownload, AdConfig.StatusCallback listener) {
        ReservePopupManager.getInstance().addReserve(context, reserve);
        if (startDownload && listener != null && reserve.getDuration() == 0) {
            listener.onDownloadStatus(1, reserve.packageName);
        }
    }
}
