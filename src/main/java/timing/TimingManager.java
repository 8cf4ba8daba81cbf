package timing;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The network the device is on, as the stats name it ("WIFI", "MOBILE_4G", "OFFLINE", ...). */
public class TimingManager {

    private static TimingManager instance;

    private final Context context;

    /** The network name when the manager was made; the download stats start their status with it. */
    public final String prefix;

    private TimingManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefix = getNetworkName();
    }

    public static synchronized TimingManager getInstance(Context context) {
        if (instance == null) {
            instance = new TimingManager(context);
        }
        return instance;
    }

    public String getNetworkName() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "OFFLINE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String subtype = info.getSubtypeName();
            return subtype == null || subtype.isEmpty() ? "MOBILE" : "MOBILE_" + subtype;
        }
        return info.getTypeName();
    }
}
