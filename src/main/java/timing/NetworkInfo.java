/*
 * Reports the current connection as a NetworkType, a name and the platform's subtype number, all
 * read from ConnectivityManager's active network. It also reports the SIM's subscriber id from
 * TelephonyManager. Both lookups swallow exceptions: getCurrent then answers UNKNOWN with subtype
 * -1, and getSimInfo leaves imsi null.
 */
package timing;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

/**
 * The device's current network (type, name and mobile subtype) and SIM, as the stats pipeline
 * (sdk.stats.StatsManager, ad.sanstats) and ad.util.ParamsUtil report them.
 */
public class NetworkInfo {

    public enum NetworkType {
        OFFLINE, UNKNOWN, WIFI, MOBILE, ETHERNET
    }

    /**
     * Subtype is -1 when none was read, which happens when offline or after an exception;
     * otherwise it holds the platform's raw value.
     */
    public final NetworkType type;
    public final String typeName;
    public final int subtype;

    public NetworkInfo(NetworkType type, String typeName, int subtype) {
        this.type = type;
        this.typeName = typeName;
        this.subtype = subtype;
    }

    public static NetworkInfo getCurrent(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Fully qualified because this class's own name hides android.net.NetworkInfo.
            android.net.NetworkInfo info = manager.getActiveNetworkInfo();
            // A null active network, or one that is not connected, counts as OFFLINE.
            if (info == null || !info.isConnected()) {
                return new NetworkInfo(NetworkType.OFFLINE, "OFFLINE", -1);
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return new NetworkInfo(NetworkType.WIFI, "WIFI", info.getSubtype());
                case ConnectivityManager.TYPE_MOBILE:
                    // Mobile names carry the subtype name, such as "MOBILE_LTE".
                    return new NetworkInfo(NetworkType.MOBILE, "MOBILE_" + info.getSubtypeName(), info.getSubtype());
                case ConnectivityManager.TYPE_ETHERNET:
                    return new NetworkInfo(NetworkType.ETHERNET, "ETHERNET", info.getSubtype());
                default:
                    return new NetworkInfo(NetworkType.UNKNOWN, "UNKNOWN", info.getSubtype());
            }
        } catch (Exception e) {
            // A failure anywhere above lands here, such as a null manager or a missing permission.
            return new NetworkInfo(NetworkType.UNKNOWN, "UNKNOWN", -1);
        }
    }

    public static class SimInfo {
        public String imsi;
    }

    /** The subscriber id, when this app may read it; null otherwise. */
    public static SimInfo getSimInfo(Context context) {
        SimInfo sim = new SimInfo();
        try {
            // Without permission to read the phone state the call throws and imsi stays null; the
            // returned object is never null.
            sim.imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception ignored) {
        }
        return sim;
    }
}
