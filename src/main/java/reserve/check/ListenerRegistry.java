/*
 * Keeps a process-wide list of weakly held download listeners and passes download state changes on
 * to them through one shared callback. Creating an instance adds its listener to the list and asks
 * the download helper to bind its service. The static lookup reports the download state for a
 * package.
 */
package reserve.check;

import android.text.TextUtils;

import app.applist2.AdDownloadHelper;
import ad.listener.DownloadCallback;
import ad.listener.DownloadListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListenerRegistry {
    public static final List<WeakReference<DownloadListener>> listeners = new ArrayList<WeakReference<DownloadListener>>();
    public WeakReference<DownloadListener> listener;
    public static DownloadCallback callback = new DownloadCallback() {
        public void onStateChanged(final String s, final boolean b, final String s2) {
            // Listeners that have been garbage collected are removed during the same pass, through
            // the iterator, so the list is not changed under the loop.
            final Iterator<WeakReference<DownloadListener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                final WeakReference<DownloadListener> weakReference = iterator.next();
                final DownloadListener downloadListener = weakReference.get();
                if (downloadListener != null) {
                    downloadListener.onDownloadStateChanged(s, b, s2);
                } else {
                    iterator.remove();
                }
            }
        }
    };

    public ListenerRegistry(final DownloadListener listener) {
        this.listener = new WeakReference<DownloadListener>(listener);
        if (listener != null) {
            listeners.add(this.listener);
        }
        AdDownloadHelper.bindDownloadService(new ServiceBindCallback(), false);
    }


    public static int getErrorCode(final String s) {
        // A null or empty name returns -1 without asking the helper.
        if (TextUtils.isEmpty((CharSequence)s)) {
            return -1;
        }
        return AdDownloadHelper.getDownloadState(s);
    }


}
