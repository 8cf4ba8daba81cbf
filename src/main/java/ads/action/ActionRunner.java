package ads.action;

import android.content.Context;

import ad.util.AdLauncher;

/**
 * Runs an action value: opens the URL or deep link it holds in a browser, with the given intent
 * flags added.
 */
public final class ActionRunner {
    private ActionRunner() {
    }

    public static boolean run(Context context, String value, int flags) {
        return AdLauncher.openExternalBrowser(context, value, true, flags);
    }
}
