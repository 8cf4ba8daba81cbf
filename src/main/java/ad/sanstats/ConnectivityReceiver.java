package ad.sanstats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timing.NetworkInfo;

/**
 * Registered by SanStatsManager for connectivity changes: once the device is online again, the
 * stored events get a dispatch.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    public final SanStatsManager manager;

    public ConnectivityReceiver(SanStatsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo.NetworkType type = NetworkInfo.getCurrent(context).type;
        if (type != NetworkInfo.NetworkType.OFFLINE && type != NetworkInfo.NetworkType.UNKNOWN) {
            manager.executor.submit(new DispatchTask(manager, UploadPolicy.Trigger.DEFAULT, "net_changed"));
        }
    }
}
