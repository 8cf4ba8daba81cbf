package app.geo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The device's last known location, kept with the time it was read. */
public class LocationHelper {

    public enum Provider {
        GPS(LocationManager.GPS_PROVIDER), NETWORK(LocationManager.NETWORK_PROVIDER);

        public final String name;

        Provider(String name) {
            this.name = name;
        }
    }

    private static final LocationHelper instance = new LocationHelper();

    public long refreshInterval;
    public Location lastLocation;
    /** elapsedRealtime of the last read. */
    public long lastUpdateTime;

    public static LocationHelper getInstance() {
        return instance;
    }

    /** The provider's last known location; null without permission or fix. */
    @SuppressLint("MissingPermission")
    public static Location getLocation(Context context, Provider provider) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null || !manager.isProviderEnabled(provider.name)) {
                return null;
            }
            return manager.getLastKnownLocation(provider.name);
        } catch (Exception e) {
            return null;
        }
    }
}
