/*
 * Holds a download URL along with the application context taken from the given context.
 */
package ad.vast;

import android.content.Context;

public class VastDownloadInfo {
    public String url;
    public Context context;

    public VastDownloadInfo(Context context) {
        this.context = context.getApplicationContext();
    }
}
