/*
 * Static map from open keys to weakly held sessions; releaseLoader drops an entry and destroys its
 * session only when the host is destroyed.
 */
package ad.loader;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoaderRegistry {

    public static final Map<String, WeakReference<AdSessionState>> loaderRefs = new ConcurrentHashMap<>();

    public static void releaseLoader(String openKey, boolean isHostDestroyed) {
        if(TextUtils.isEmpty(openKey)) return;
        // The entry is removed even when no destroy follows, so a second release finds nothing.
        WeakReference<AdSessionState> wr = loaderRefs.remove(openKey);
        AdSessionState state = wr != null ? wr.get() : null;
        if (isHostDestroyed && state != null) {
            state.onDestroy();
        }
    }

}
