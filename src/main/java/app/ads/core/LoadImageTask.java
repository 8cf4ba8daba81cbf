/*
 * Loads an image into an ImageView in two stages: doWork, on a pool thread, replaces the key with
 * SourceUtils.toLocalPath(url), and onDelayed, posted to the handler with zero delay, builds a
 * Glide request for that key with the placeholder, DATA disk caching and optional rounded corners.
 * Submit it through TaskExecutor so the handler gets attached; otherwise onDelayed never runs.
 */
package app.ads.core;

import android.content.Context;
import android.widget.ImageView;

import app.callback.AdUtils;
import app.source.SourceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class LoadImageTask extends BackgroundTask.DelayedTask {

    public final String url;
    public String key;
    public final int resId;
    public final int cornerRadius;
    public final boolean roundCorners;
    public final Context context;
    public final RequestListener listener;
    public final ImageView imageView;

    public LoadImageTask(String url, int resId, int cornerRadius, boolean roundCorners, Context context,
                         RequestListener listener, ImageView imageView) {
        this.url = url;
        this.resId = resId;
        this.cornerRadius = cornerRadius;
        this.roundCorners = roundCorners;
        this.context = context;
        this.listener = listener;
        this.imageView = imageView;
        // If toLocalPath throws, onError still posts onDelayed, which then loads the raw URL held
        // here.
        this.key = url;
    }

    @Override
    public void doWork() {
        this.key = SourceUtils.toLocalPath(this.url);
    }

    @Override
    public void onDelayed() {
        try {
            RequestOptions requestOptions = new RequestOptions().placeholder(resId);
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
            // Corners are rounded only when both hold; a radius of 0 with roundCorners true leaves
            // the image square.
            if (cornerRadius > 0 && roundCorners) {
                requestOptions.transform(new RoundedCorners(cornerRadius));
            }
            Context lc = this.context;
            // Glide.with on a destroyed activity throws, so a dead activity context falls back to
            // the application context.
            if (AdUtils.isActivityDead(this.context)) {
                lc = lc.getApplicationContext();
            }
            RequestManager requestManager = Glide.with(lc);
            RequestBuilder requestBuilder = requestManager.asDrawable().listener(this.listener);
            requestBuilder.load(this.key);
            requestBuilder.apply(requestOptions).into(this.imageView);
        } catch (Exception e) {
            AdUtils.logErrorWithTrace("San.ImageLoader", "load url failed: ", e);
        }
    }
}
