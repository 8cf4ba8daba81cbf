package ads.reserve;

import org.json.JSONArray;

import ad.event.AdEventBus;
import ad.info.AdInfo;

/** The apps the user has booked (reserve records marked reserved), which the ad request names. */
public class ReservedAppManager {

    private static final ReservedAppManager INSTANCE = new ReservedAppManager();

    public static ReservedAppManager getInstance() {
        return INSTANCE;
    }

    /** The package names of the booked apps. */
    public JSONArray getReservedApps() {
        JSONArray apps = new JSONArray();
        AdEventBus bus = AdEventBus.getInstance();
        for (AdInfo info : bus.reserveDao.queryAll(bus.getReadableDatabase())) {
            if (info.isReserved()) {
                apps.put(info.packageName);
            }
        }
        return apps;
    }
}
