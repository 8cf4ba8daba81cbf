/*
 * Pager adapter that turns a list of file paths into pages. Each page inflates a layout. A path
 * ending in the localized mp4 string shows a scaled frame of the video with a play icon, and a
 * click opens the player. Any other path is loaded as an image whose click toggles the controls
 * layout. Video pages also colour the status bar by the dark-theme preference and make the
 * controls visible. getItemPosition reports every page as changed, so replacing uris and calling
 * notifyDataSetChanged rebuilds all pages.
 */
package app.slider.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.ads2.AdUtils;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.util.ArrayList;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.AppPreferences;

/**
 * Pager adapter showing images and video thumbnails.
 */
public final class VideoPagerAdapter extends PagerAdapter {
    /**
     * The Context.
     */
    public final Context context;
    /**
     * The Uris.
     */
    public ArrayList<String> uris;
    /**
     * The Window.
     */
    public final Window window;
    /**
     * The Controls layout.
     */
    public final LinearLayout controlsLayout;
    /**
     * The Inflater.
     */
    public final LayoutInflater inflater;
    /**
     * The Controls visible.
     */
    public boolean controlsVisible;

    /**
     * Instantiates a new Video pager adapter.
     *
     * @param ctx          the ctx
     * @param imageList    the image list
     * @param videoList    the video list
     * @param window       the window
     * @param linearLayout the linear layout
     */
    public VideoPagerAdapter(Context ctx, ArrayList<String> imageList, ArrayList<String> videoList, Window window, LinearLayout linearLayout) {
        Intrinsics.checkNotNullParameter(ctx, "context");
        Intrinsics.checkNotNullParameter(imageList, "uri");
        Intrinsics.checkNotNullParameter(window, "window");
        Intrinsics.checkNotNullParameter(linearLayout, "linearLayout");
        context = ctx;
        // The caller's list object itself is stored, so later changes to it show up through
        // getCount once notifyDataSetChanged is called.
        uris = imageList;
        this.window = window;
        controlsLayout = linearLayout;

        LayoutInflater from = LayoutInflater.from(ctx);
        Intrinsics.checkNotNullExpressionValue(from, "from(context)");
        inflater = from;
        // Controls start visible, so the first ControlsToggleListener click hides them.
        controlsVisible = true;
    }

    /**
     * Extracts a frame of the video, scaled down to at most 512 px on its longer side.
     *
     * @param pathUri the path uri
     * @return the bitmap, or null if no frame could be read
     */
    public final Bitmap extractVideoFrame(String pathUri) {
        Bitmap frameAtTime;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(pathUri);
            // A negative time makes the retriever return any frame it considers representative
            // instead of one at a set time.
            frameAtTime = mediaMetadataRetriever.getFrameAtTime(-1);
        } catch (IllegalArgumentException e) {
            AdUtils.reportCrash(e);
            AdUtils.reportLog("bitmap_retriever_null : " + e);
            frameAtTime = null;
        } catch (RuntimeException ex) {
            AdUtils.reportCrash(ex);
            AdUtils.reportLog("bitmap_retriever_null : " + ex);
            frameAtTime = null;
        } finally {
            // The finally block releases the retriever whatever happened above; release failures
            // are only reported and never replace the frame result.
            try {
                mediaMetadataRetriever.release();
            } catch (IOException | RuntimeException e) {
                AdUtils.reportCrash(e);
                AdUtils.reportLog("bitmap_retriever_null : " + e);

            }
        }
        // Without a frame, this logs bitmap_null and returns null; instantiateItem turns that null
        // into an exception.
        if (frameAtTime == null) {
            FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
            Intrinsics.checkNotNullExpressionValue(instance, "getInstance()");
            instance.log("bitmap_null");
            AdUtils.reportLog("bitmap_null");
            return null;
        }
        int width = frameAtTime.getWidth();
        int height = frameAtTime.getHeight();
        int max = Math.max(width, height);
        // Scales by 512 over the longer side. For example, a 1920x1080 frame gives f ≈ 0.2667 and
        // becomes 512x288, while a 400x300 frame is returned unchanged.
        if (max > 512) {
            float f = 512.0f / max;
            frameAtTime = Bitmap.createScaledBitmap(frameAtTime, Math.round(width * f), Math.round(height * f), true);
        }
        return frameAtTime;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(obj, "object");
        // Each page's key is the root view that instantiateItem returns, so a view matches only
        // itself.
        return Intrinsics.areEqual(view, obj);
    }

    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        Intrinsics.checkNotNullParameter(viewGroup, "container");
        Intrinsics.checkNotNullParameter(obj, "object");
        viewGroup.removeView((View) obj);
    }

    @Override
    public int getItemPosition(Object obj) {
        Intrinsics.checkNotNullParameter(obj, "object");
        // -2 is PagerAdapter.POSITION_NONE. Every existing page is treated as gone on
        // notifyDataSetChanged, so removing a path from uris never leaves a page showing the old
        // item.
        return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "view");
        // The view is not attached here; addView at the end attaches it.
        View inflate = inflater.inflate(R.layout.slidingimages_layout, viewGroup, false);
        ImageView imageView = inflate.findViewById(R.id.playIv);
        SubsamplingScaleImageView subsamplingScaleImageView = inflate.findViewById(R.id.image);

        String path = uris.get(i);
        Intrinsics.checkNotNullExpressionValue(path, "uri[position]");
        String mp4text = context.getString(R.string.mp4);
        Intrinsics.checkNotNullExpressionValue(mp4text, "context.getString(R.string.mp4)");
        // A case-sensitive suffix test against the localized mp4 string decides between video and
        // image handling.
        if (StringsKt.endsWith(path, mp4text, false)) {
            imageView.setImageResource(R.drawable.ic_play);
            imageView.setBackgroundResource(R.drawable.color_gray_trans_circle);

            if (AppPreferences.INSTANCE.isDark()) {
                Log.i("logTag", "theme applied : dark");
                this.window.setStatusBarColor(context.getColor(R.color.grey950));
            } else {
                Log.i("logTag", "theme applied : light");
                this.window.setStatusBarColor(context.getColor(R.color.colorDarkAccentDark));
            }

            // Creating any video page, including one built before it is shown, makes the controls
            // visible again and sets the flag to match.
            controlsLayout.setVisibility(View.VISIBLE);
            controlsVisible = true;
            try {
                Bitmap extractVideoFrame = extractVideoFrame(uris.get(i));
                // A missing frame throws here. The RuntimeException catch reports it and shows the
                // download-again toast, leaving the page with no image and no click listener.
                Intrinsics.checkNotNull(extractVideoFrame);
                subsamplingScaleImageView.setImage(ImageSource.bitmap(extractVideoFrame));
                subsamplingScaleImageView.setOnClickListener(new OpenVideoClickListener(this, i));

            } catch (RuntimeException e) {
                AdUtils.reportCrash(e);
                AdUtils.reportLog("video_activity_exception " + e);
                String download_video_once_again = context.getString(R.string.download_video_once_again);
                Intrinsics.checkNotNullExpressionValue(download_video_once_again, "context.getString(R.string.download_video_once_again)");
                AdUtils.showToastOrDefault(context, download_video_once_again, 0, 2);
            }
        } else {
            // Images are decoded by the scale view straight from the path; their click toggles the
            // controls instead of opening a player.
            subsamplingScaleImageView.setImage(ImageSource.uri(uris.get(i)));
            subsamplingScaleImageView.setOnClickListener(new ControlsToggleListener(this));
        }
        // The page is inserted at index 0, and the same view is returned as the key that
        // isViewFromObject compares against.
        viewGroup.addView(inflate, 0);

        Intrinsics.checkNotNullExpressionValue(inflate, "imageLayout");
        return inflate;
    }

}
