/*
 * Starts playback of a NativeMediaView on click, first setting manualStarted so the visibility
 * auto-pause in onProgressUpdate leaves it running.
 */
package ad.nativemedia;

import android.view.View;

public class MediaClickListener implements View.OnClickListener {

    public final NativeMediaView mediaView;

    public MediaClickListener(NativeMediaView view) {
        this.mediaView = view;
    }

    @Override
    public void onClick(View view) {
        mediaView.manualStarted = true;
        mediaView.startPlay();
    }
}
