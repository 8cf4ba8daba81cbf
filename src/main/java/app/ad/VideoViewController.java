/*
 * Builds a VideoView for an ad, plays the path stored under "video_url" in the bundle, and wires
 * the player callbacks. Preparation applies VideoPreparedListener's scaling. Completion shows the
 * close button and finishes the listener as an AdActivity. An error shows the close button and
 * logs it. The caller must set closeButton before playback ends or fails.
 */
package app.ad;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.VideoView;

import san.ui.AdActivity;
import app.callback.AdUtils;

public class VideoViewController extends ContainerController {
  public final VideoView videoView;
  public ImageButton closeButton;
  public int videoWidth;
  public int videoHeight;

  public VideoViewController(Context context, Bundle


      bundle, ContainerController.ContentViewListener listener) {
    super(context, listener);
    this.videoView = new VideoView(context);

    this.videoView.setOnPreparedListener(new VideoPreparedListener());
    this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      public void onCompletion(MediaPlayer mp) {
        VideoViewController.this.closeButton.setVisibility(0);

        VideoViewController vc = VideoViewController.this;
        ((AdActivity)vc.listener).finish();
      }
    });
    this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      public boolean onError(MediaPlayer mp, int what, int extra) {
        VideoViewController.this.closeButton.setVisibility(0);

        AdUtils.logError("Ads.BaseVideoViewController", "Video cannot be played.");

        // Returning false tells MediaPlayer the error was not handled, so the completion listener
        // also runs and finishes the activity.
        return false;
      }
    });


    String videoUrl = bundle.getString("video_url");
    this.videoView.setVideoPath(videoUrl);
  }



}
