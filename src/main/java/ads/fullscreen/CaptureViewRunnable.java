/*
 * Renders the background image view into its drawing cache at low quality, copies it at half
 * scale, and releases the cache. The copy goes to a BlurTask run through TaskExecutor, and
 * ScreenshotCallback receives the result. If the view was released or no cache was built, the task
 * still runs with a null source.
 */
package ads.fullscreen;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import ad.util.BlurUtils;
import ad.util.BlurTask;
import app.ads.core.TaskExecutor;

public final class CaptureViewRunnable implements Runnable {
    public final NativeFullScreen fullScreen;

    public CaptureViewRunnable(NativeFullScreen fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public final void run() {
        View currentView = fullScreen.backgroundImage;
        ScreenshotCallback callback = new ScreenshotCallback(fullScreen);
        int quality = BlurUtils.DEFAULT_QUALITY;

        Bitmap source = null;
        if (currentView != null) {
            currentView.setDrawingCacheEnabled(true);
            currentView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
            currentView.buildDrawingCache();
            Bitmap drawingCache = currentView.getDrawingCache();
            if (drawingCache != null) {
                Matrix matrix = new Matrix();
                // The width and height select the whole view, and the 0.5 matrix scales the copy,
                // so a 1080×566 view yields a new 540×283 bitmap. Because the copy is separate,
                // the cache can be destroyed right away.
                matrix.setScale(0.5F, 0.5F);
                source = Bitmap.createBitmap(drawingCache,
                        0,
                        0,
                        currentView.getWidth(),
                        currentView.getHeight(),
                        matrix,
                        false);
                currentView.setDrawingCacheEnabled(false);
                currentView.destroyDrawingCache();
            }
        }
        //blur image
        BlurTask mBlurTask = new BlurTask(source, callback);
        TaskExecutor.getInstance().execute(mBlurTask, 2);
    }
}
