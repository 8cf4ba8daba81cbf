/*
 * Opens an ad's store destination and reports the outcome. `open` first launches action data built
 * from the request, then picks a URL and opens it with the package name and ad id. Last, it
 * reports the tracker and calls back, but only when a callback is given. `Builder` supplies the
 * handler list, which is a single `NoOpHandler` unless `withHandler` swaps in one other handler.
 */
package ad.action;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import ad.util.AdLauncher;
import app.applist2.AdDownloadHelper;
import app.callback.AdUtils;
import app.callback.Launcher;
import app.jump.NoOpHandler;

public class ActionDispatcher {
    public final List<ActionHandler> handlers;

    public ActionDispatcher(Builder builder) {
        this.handlers = builder.handlers;
    }

    public interface ResultCallback {
        void onResult(boolean success, boolean reported, String resultUrl);
    }

    public final void open(final Context context, final String packageName, final AdWrapper request,
                      final ResultCallback callback) {
        Launcher.launch(context, AdUtils.buildActionData(request.ad, request.extra,
                request.url));
        final String url;
        if (AdDownloadHelper.isPlayStoreUrl(request.url)) {
            url = request.url;
        } else {
            url = "https://play.google.com/store/apps/details?id=" + packageName;
        }
        // With no ad, an empty id is passed rather than null.
        final String id = request.ad != null ? request.ad.getAdId() : "";
        AdLauncher.launchUrl(context, url, packageName, id);

        // With a null callback neither the tracker report nor the result happens. The result
        // always claims success with reported=false, and it carries the original request URL, not
        // the URL that was opened.
        if (callback != null) {
            AdUtils.reportActionTracker(request);
            callback.onResult(true, false, request.url);
        }
    }

    public static class Builder {
        public List<ActionHandler> handlers;

        public Builder() {
            // `Arrays.asList` gives a fixed-size list, so callers that need to add handlers assign
            // a new mutable list to `handlers` instead.
            this.handlers = Arrays.asList(new NoOpHandler());
        }

        public Builder withHandler(ActionHandler handler) {
            // Replaces the whole list with just this handler; it does not append to the default.
            this.handlers = Arrays.asList(handler);
            return this;
        }
    }
}
