/*
 * Base for stats back ends: the event tasks check enabled before dispatching, subclasses must
 * implement onEvent and onAppQuit, and onDefaultEvent and onEventWithLabel default to doing
 * nothing.
 */
package sdk.stats;

import android.content.Context;

import java.util.HashMap;

public abstract class StatsProvider {

    public boolean enabled;

    public StatsProvider(boolean enabled) {
        this.enabled = enabled;
    }

    public void onDefaultEvent(Context context, String eventName) {}

    public abstract void onEvent(Context context, String eventName,
                                 HashMap<String, String> params);

    public void onEventWithLabel(Context context, String eventName, String label,
                                 HashMap<String, String> params) {}

    public abstract void onAppQuit();
}
