/*
 * Runs in the background queue under the name "Ad.start" and launches the advertised app by its
 * installed package name. The source tag is passed on to the launcher with a null third argument.
 */
package app.reserve;

import android.content.Context;

import ad.util.AdLauncher;
import app.ads.core.BackgroundTask;

/**
 * Starts the advertised app: the installed package, in the background queue.
 */
public class AdStartTask extends BackgroundTask {
    public final Context context;
    public final String packageName;
    public final String sourceTag;

    public AdStartTask(Context context, String packageName, String sourceTag) {
        super("Ad.start");
        this.context = context;
        this.packageName = packageName;
        this.sourceTag = sourceTag;
    }

    @Override
    public void doWork() {
        AdLauncher.launchInstalled(context, sourceTag, null, packageName);
    }
}
