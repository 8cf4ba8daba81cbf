package app.ads.core;

import android.content.Context;
import android.widget.ImageView;

import app.callback.AdUtils;
import app.source.SourceUtils;
import ad.util.RoundCornerTransform;

/**
 * Resolves the image key off the main thread, then starts the load in onDelayed on the handler
 * TaskExecutor attaches.
 */
public class LoadImageTask extends BackgroundTask.DelayedTask {

    public final String url;
    public String key;
    public final int resId;
    public final int cornerRadius;
    public final boolean roundCorners;
    public final Context context;
    public final b.c.a.q.e_2 listener;
    public final ImageView imageView;

    public LoadImageTask(String url, int resId, int cornerRadius, boolean roundCorners, Context context,
                         b.c.a.q.e_2 listener, ImageView imageView) {
        this.url = url;
        this.resId = resId;
        this.cornerRadius = cornerRadius;
        this.roundCorners = roundCorners;
        this.context = context;
        this.listener = listener;
        this.imageView = imageView;
        // Key starts as the raw url, so it stays the url if doWork throws.
        this.key = url;
    }

    @Override
    public void doWork() {
        this.key = SourceUtils.toLocalPath(this.url);
    }

    @Override
    public void onDelayed() {
        try {
            b.c.a.q.f_2 requestOptions = new b.c.a.q.f_2().l(resId);
            requestOptions = requestOptions.f(b.c.a.m.u.k_2.c);
            // Corners are rounded only when the flag is set and the radius is positive.
            if (cornerRadius > 0 && roundCorners) {
                requestOptions.r(new RoundCornerTransform(cornerRadius), true);
            }
            Context lc = this.context;
            // A dead activity context is swapped for the application context before the load
            // starts.
            if (AdUtils.isActivityDead(this.context)) {
                lc = lc.getApplicationContext();
            }
            b.c.a.h_2 requestManager = b.c.a.b_2.e(lc);
            requestManager.w.add(this.listener);
            b.c.a.g_2 requestBuilder = requestManager.m();
            requestBuilder.S = this.key;
            requestBuilder.V = true;
            requestBuilder.a(requestOptions).z(this.imageView);
        } catch (Exception e) {
            AdUtils.logErrorWithTrace("San.ImageLoader", "load url failed: ", e);
        }
    }
}
