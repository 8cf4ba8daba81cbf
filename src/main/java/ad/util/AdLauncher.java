/*
 * Opens ad click targets by building an ACTION_VIEW or launch intent and passing it to start,
 * which adds NEW_TASK for non-Activity contexts and turns any failure into false. Each public
 * method falls back step by step: openAppPage tries the installed app, then openUrl. openUrl tries
 * the Play Store app, then any handler. launchMarket finally tries a details URL built from the
 * package name.
 */
package ad.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Opens what an ad's click leads to: a web page, the Play Store page, or the installed app. */
public class AdLauncher {

    private static final String GP_PACKAGE = "com.android.vending";

    private static boolean start(Context context, Intent intent) {
        try {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any failure, such as no app able to handle the intent, is reported as false.
            return false;
        }
    }

    /** Opens url; a Play Store link goes to the Play Store app when it is there. */
    public static boolean openUrl(Context context, String url, String packageName, String title) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Uri uri = intent.getData();
        boolean storeLink = uri != null && ("market".equals(uri.getScheme()) || "play.google.com".equals(uri.getHost()));
        if (storeLink && PackageUtils.isAppInstalled(context, GP_PACKAGE)) {
            intent.setPackage(GP_PACKAGE);
            if (start(context, intent)) {
                return true;
            }
            // The package is cleared so the second attempt lets any app take the link.
            intent.setPackage(null);
        }
        return start(context, intent);
    }

    /** Starts the installed app packageName; falls back to opening url. */
    public static boolean openAppPage(Context context, String title, String url, String packageName) {
        // An empty package, or one with no launchable activity, gives null and goes straight to
        // openUrl.
        Intent launch = TextUtils.isEmpty(packageName) ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null && start(context, launch)) {
            return true;
        }
        return openUrl(context, url, packageName, title);
    }

    /** Opens url in a browser (not in an app that claims the link). */
    public static boolean openExternalBrowser(Context context, String url, boolean newTask, int flags) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // The caller's flags are added as given; newTask adds NEW_TASK on top of them.
        intent.addFlags(flags);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return start(context, intent);
    }

    public static void launchInstalled(Context context, String sourceTag, String marketUrl, String packageName) {
        openAppPage(context, null, marketUrl, packageName);
    }

    public static void launchMarket(Context context, String marketUrl, String packageName, String sourceTag) {
        // The second try runs only when the first failed and a package is known; for example, a
        // null marketUrl fails and the details page of packageName is opened instead.
        if (!openUrl(context, marketUrl, packageName, null) && !TextUtils.isEmpty(packageName)) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName, packageName, null);
        }
    }

    public static void launchUrl(Context context, String url, String packageName, String adId) {
        openUrl(context, url, packageName, null);
    }
}
