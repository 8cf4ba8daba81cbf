/*
 * Action handler of type 7 that starts a reserve download for items shown in view type 7. perform
 * passes true and performFallback passes false as the third argument of startReserveDownload,
 * together with the wrapper's download source. Both return success, and the fallback also marks
 * the result reported.
 */
package app.reserve.handlers;

import android.content.Context;

import ad.action.ActionHandler;
import ad.action.ActionResult;
import ad.action.AdWrapper;
import ads.request.AdItem;
import app.download3.DownloadHelper;

public class ReserveButtonHandler implements ActionHandler {
    @Override
    public int getType() {
        return 7;
    }

    @Override
    public void performAsync(String packageName, String countStr, ResolveCallback callback) {
        // Resolves at once and passes countStr back unchanged.
        callback.onResolved(true, countStr);
    }

    @Override
    public ActionResult perform(Context context, AdItem adItem, String adTag, AdWrapper adWrapper) {
        DownloadHelper.startReserveDownload(
                context,
                adItem,
                true,
                adWrapper.downloadSource
        );
        // Success is reported without checking whether the download started.
        ActionResult.Builder builder = new ActionResult.Builder(true);
        return new ActionResult(builder);
    }

    @Override
    public ActionResult performFallback(Context context, AdItem adItem, String adTag, AdWrapper adWrapper) {
        DownloadHelper.startReserveDownload(
                context,
                adItem,
                false,
                adWrapper.downloadSource
        );
        ActionResult.Builder builder = new ActionResult.Builder(true);
        builder.reported = true;
        return new ActionResult(builder);
    }

    @Override
    public boolean canHandle(AdItem adItem, int viewType) {
        return 7 == viewType;
    }
}
