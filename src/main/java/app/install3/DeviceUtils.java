package app.install3;

import ad.util.AppContext;
import timing.NetworkInfo;

/**
 * The device state that the install reports carry: the current network as a code, the ordinal of
 * its type (OFFLINE, UNKNOWN, WIFI, MOBILE, ETHERNET).
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static int getStatusCode() {
        return NetworkInfo.getCurrent(AppContext.context).type.ordinal();
    }
}
