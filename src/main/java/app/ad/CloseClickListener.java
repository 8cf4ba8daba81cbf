/*
 * Closes the ad screen on click by casting the video controller's listener to AdActivity and
 * finishing it, so that listener must be an AdActivity.
 */
package app.ad;

import android.view.View;

import san.ui.AdActivity;

public class CloseClickListener implements View.OnClickListener  {
  public final VideoViewController videoController;

  public void onClick(View view) {
    ((AdActivity)this.videoController.listener).finish();
  }

  public CloseClickListener(VideoViewController argVideoViewController) {
    this.videoController = argVideoViewController;
  }

}
