package ad.reserve;

import ad.event.AdEventBus;
import ad.info.AdInfo;
import app.ads.device.DeviceUtils;

/**
 * Decides whether a reserve ad (an app the user can book before it is out) may be shown: not in
 * the Google Play build, and not once the app is booked (its reserve record is active).
 */
public class ReserveAdManager {

    private static final ReserveAdManager INSTANCE = new ReserveAdManager();

    public static ReserveAdManager getInstance() {
        return INSTANCE;
    }

    public boolean canShowReserveAd(String packageName, String adId, String creativeId) {
        if ("true".equals(DeviceUtils.getInstallSource())) {
            return false;
        }
        AdInfo info = AdEventBus.getInstance().findAdInfo(packageName, adId, creativeId);
        return info == null || !info.isActive;
    }
}
