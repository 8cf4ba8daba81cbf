/*
 * Produces a blurred, one-fifth-size copy of a bitmap and shows it as the background image of a
 * full-screen ad. doWork shrinks the source, blurs its pixel array in two passes of parallel jobs
 * on a shared executor, and stores the result in blurredBitmap. onDelayed then hands that field to
 * the callback's view, so it relies on doWork having run first.
 */
package ad.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import app.callback.AdUtils;
import ads.fullscreen.NativeFullScreen;
import ads.fullscreen.ScreenshotCallback;
import app.ads.core.BackgroundTask;

public final class BlurTask extends BackgroundTask.DelayedTask {
    public final Bitmap sourceBitmap;
    public final BlurUtils.Callback callback;
    /**
     * Stays null when the source is null, the scaled copy is too small, or the wait for the jobs
     * is interrupted.
     */
    public Bitmap blurredBitmap = null;

    @Override
    public void doWork() {
        Bitmap source = this.sourceBitmap;
        if (source == null) {
            AdUtils.logVerbose("BlurUtils", "blurImage: bmp = null");
        } else {
            long startTime = System.currentTimeMillis();
            // Example: a 1000x600 source becomes 200x120, so the blur works on 25 times fewer
            // pixels.
            float scale = 1.0F / 5;
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            Bitmap scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
            Bitmap blurred = null;
            // A 25x25 source scales to 5x5 and fails this check, leaving the result null.
            if (scaled.getWidth() > 5 && scaled.getHeight() > 5) {
                int width = scaled.getWidth();
                int height = scaled.getHeight();
                int[] pixels = new int[width * height];
                scaled.getPixels(pixels, 0, width, 0, 0, width, height);
                int threadCount = BlurUtils.threadCount;
                ArrayList<BlurUtils.Blur.Job> firstPass = new ArrayList<>(threadCount);
                ArrayList<BlurUtils.Blur.Job> secondPass = new ArrayList<>(threadCount);
                for (int i = 0; i < threadCount; i++) {
                    // Every job shares the same pixels array and gets its index and the job count,
                    // so the jobs of one pass work on the array in place.
                    firstPass.add(new BlurUtils.Blur.Job(pixels, width, height, 5, threadCount, i, 1));
                    secondPass.add(new BlurUtils.Blur.Job(pixels, width, height, 5, threadCount, i, 2));
                }
                try {
                    ExecutorService executor = BlurUtils.executor;
                    executor.invokeAll(firstPass);
                    // invokeAll waits for every first-pass job, so the second pass starts only on
                    // fully first-pass pixels.
                    executor.invokeAll(secondPass);
                    blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
                } catch (InterruptedException e) {
                    blurred = null;
                }
            }
            // Recycles only the intermediate copy, never the caller's source bitmap.
            if (!scaled.equals(source)) {
                scaled.recycle();
            }
            AdUtils.logVerbose("BlurUtils", "blurImage: usedTime = " + (System.currentTimeMillis() - startTime));
            source = blurred;
        }
        blurredBitmap = source;
    }

    @Override
    public void onDelayed() {
        if (callback == null) {
            return;
        }
        Bitmap bitmap = blurredBitmap;
        // Expects the callback to be a ScreenshotCallback; a null result still clears the view and
        // makes it visible.
        NativeFullScreen screen = ((ScreenshotCallback) callback).fullScreen;
        ImageView view = screen.backgroundImage;
        if (view != null) {
            view.setImageBitmap(bitmap);
            screen.backgroundImage.setVisibility(View.VISIBLE);
        }
    }

    public BlurTask(Bitmap source, BlurUtils.Callback callback) {
        this.sourceBitmap = source;
        this.callback = callback;
    }
}
