package app.ads.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;

import app.callback.AdUtils;
import app.source.SourceUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class ImageLoader {

    public static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public final void loadImage(Context context, String url, ImageView iv, int defaultResId, ImageLoadCallback callback) {
        // An empty url with no default still goes on to the loader.
        if (TextUtils.isEmpty(url) && defaultResId != 0) {
            iv.setImageResource(defaultResId);
            return;
        }
        TaskExecutor.getInstance().execute(new BackgroundTask.DelayedTask() {

            String resolvedUrl = url;

            @Override
            public void doWork() {
                // Resolving the local path runs in doWork, before onDelayed builds the request
                // from its result.
                resolvedUrl = SourceUtils.toLocalPath(url);
            }

            @Override
            public void onDelayed() {
                // Glide rejects a destroyed activity, so the application context is used in its
                // place.
                Context storedContext = AdUtils.isActivityDead(context) ? context.getApplicationContext() : context;
                String realFileName = toRealFileName(resolvedUrl);
                // The type is chosen by file name. For example, "a.GIF" loads as a GIF.
                boolean isGif = realFileName != null && realFileName.toLowerCase().endsWith("gif");

                RequestManager glide = Glide.with(storedContext);
                RequestBuilder drawableTypeRequest = isGif ? glide.asGif() :
                        glide.asDrawable();

                // Placeholder and request options apply only when a default resource is given.
                if (defaultResId != 0) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(defaultResId).diskCacheStrategy(DiskCacheStrategy.DATA).set(HttpGlideUrlLoader.TIMEOUT, 3000);
                    drawableTypeRequest.apply(options);
                }
                drawableTypeRequest.load(resolvedUrl);

                RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                        // Returning false leaves Glide to update the target as usual. The callback
                        // only reports the outcome.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                        return false;
                    }
                };
                drawableTypeRequest.listener(null);
                // Replacing the list leaves exactly this one listener on the request.
                List<RequestListener> list = new ArrayList<>();
                list.add(listener);
                drawableTypeRequest.listener(listener);

                drawableTypeRequest.into(iv);
            }
        }, 2);
    }

    /**
     * For a network url the guessed file name is used, falling back to the url when the guess is
     * empty. Local paths pass through unchanged.
     */
    private String toRealFileName(String urlOrFileName) {
        String realFileName = urlOrFileName;
        if (URLUtil.isNetworkUrl(urlOrFileName)) {
            realFileName = URLUtil.guessFileName(urlOrFileName, null, null);
            if (TextUtils.isEmpty(realFileName)) {
                realFileName = urlOrFileName;
            }
        }

        return realFileName;
    }

    public void loadImageSimple(final Context context, final String url, ImageView iv) {
        loadImage(context, url, iv, 0, null);
    }

    public void loadImageAsync(final Context context, final String url, final ImageView iv,
                               final int resId, int retryCount) {
        TaskExecutor.getInstance().execute(
                new LoadImageTask(
                        url, resId, retryCount, true, context, null, iv), 2);
    }

    public interface ImageLoadCallback {
        void onResult(boolean success);
    }

}
