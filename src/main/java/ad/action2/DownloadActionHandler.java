/*
 * Handles the result callback for one unified download request. In mode 1 a non-empty result is
 * recorded through ArithState as the final url for the request's url, while any other mode removes
 * that url's entry from the "ad_final_url" preferences. A result code of -1 additionally shows a
 * failure notification for the package, whatever the mode.
 */
package ad.action2;

import android.content.Context;
import android.text.TextUtils;

import ad.util.ArithState;
import ad.util.AppContext;
import ad.util.PrefStore;
import app.ads.notify.DownloadNotifier;
import app.callback.ResultCallback;

public class DownloadActionHandler implements ResultCallback {

    public final String finalUrl;

    public final int mode;
    public final Context context;
    public final String pkgName;

    public DownloadActionHandler(int mode, String finalUrl, Context context, String pkgName) {
        this.mode = mode;
        this.finalUrl = finalUrl;
        this.context = context;
        this.pkgName = pkgName;
    }

    @Override
    public void onResult(int resultCode, String result) {
        if (this.mode == 1) {
            if (!TextUtils.isEmpty(this.finalUrl) && !TextUtils.isEmpty(result)) {
                ArithState.putFinalUrl(this.finalUrl, result);
            }
        } else {
            String url = this.finalUrl;
            new PrefStore(AppContext.context, "ad_final_url").remove(url);
            int counter = ArithState.rotatorA + 25;
            ArithState.rotatorB = counter % 128;
            if (counter % 2 != 0) {
                throw null;
            }
        }
        if (resultCode == -1) {
            DownloadNotifier.notifyFailed(this.context, this.pkgName);
        }
    }
}
