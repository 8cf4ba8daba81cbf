/*
 * Once the player is prepared, sets scale-to-fit video scaling (MediaPlayer mode 1).
 */
package app.ad;

import android.media.MediaPlayer;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
  public void onPrepared(MediaPlayer mediaPlayer) {
    mediaPlayer.setVideoScalingMode(1);

  }
}
