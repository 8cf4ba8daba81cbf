/*
 * Receives system broadcasts, turns each known action into a short name, then sorts the names into
 * two statistics events. Package, user-present, media, screen and power actions are counted as
 * broadcast_user_action; Wi-Fi, network-state and connectivity actions are counted as
 * broadcast_net_changed and also published on the EventBus under NET_CHANGED with the short name
 * as payload. Any other action keeps its raw string, matches nothing in the second switch and is
 * ignored.
 */
package app.receiver2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import ad.util.AppContext;
import app.callback.AdUtils;
import app.eventbus.EventBus;
import sdk.stats.StatsProviderRegistry;

public class GlobalReceiver extends BroadcastReceiver {
    public static GlobalReceiver instance;
    /** The event bus id of a network change (NetChangeListener checks the reserved downloads). */
    public static final String NET_CHANGED = "broadcast_net_changed";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Guards the switch, since switching on a null String throws NullPointerException.
        if (intent == null || intent.getAction() == null) return;
        String action = intent.getAction();
        AdUtils.logVerbose("GlobalReceiver", "onReceive:" + action);

        if (TextUtils.isEmpty(action)) return;
        // First pass only renames; for example ConnectivityManager.CONNECTIVITY_ACTION becomes
        // Connectivity.
        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED:
                action = "PackageAdded";
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
                action = "PackageRemoved";
                break;
            case Intent.ACTION_PACKAGE_REPLACED:
                action = "PackageReplaced";
                break;
            case Intent.ACTION_USER_PRESENT:
                action = "UserPresent";
                break;
            case Intent.ACTION_MEDIA_MOUNTED:
                action = "Mounted";
                break;
            case Intent.ACTION_MEDIA_UNMOUNTED:
                action = "Unmounted";
                break;
            case Intent.ACTION_SCREEN_OFF:
                action = "ScreenOff";
                break;
            case Intent.ACTION_SCREEN_ON:
                action = "ScreenOn";
                break;
            case Intent.ACTION_POWER_CONNECTED:
                action = "PowerConnected";
                break;
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                action = "WifiStateChanged";
                break;
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                action = "NetWorkStateChanged";
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                action = "Connectivity";
                break;
        }
        // Second pass groups by short name, so a raw action string equal to one of these names is
        // handled the same way as its system action.
        switch (action) {
            case "PackageAdded":
            case "PackageRemoved":
            case "PackageReplaced":
            case "UserPresent":
            case "Mounted":
            case "Unmounted":
            case "ScreenOff":
            case "ScreenOn":
            case "PowerConnected":
                StatsProviderRegistry.sendDefaultEvent(AppContext.context, "broadcast_user_action");
                break;
            case "WifiStateChanged":
            case "NetWorkStateChanged":
            case "Connectivity":
                StatsProviderRegistry.sendDefaultEvent(AppContext.context, "broadcast_net_changed");
                // Subscribers get the short name, for example WifiStateChanged, so they can tell
                // which kind of change occurred.
                EventBus.InstanceHolder.INSTANCE.publish(NET_CHANGED, action);
                break;
            default:
                break;
        }
    }
}
