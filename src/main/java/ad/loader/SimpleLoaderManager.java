/*
 * Session loader that adds nothing to AdSessionState's own behaviour.
 */
package ad.loader;

import android.content.Context;

public class SimpleLoaderManager extends AdSessionState {

    public SimpleLoaderManager(Context context, String placementId) {
        super(context, placementId);
    }

}
