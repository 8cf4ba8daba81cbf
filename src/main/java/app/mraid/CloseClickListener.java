/*
 * Finishes the held activity whenever the view this listener is set on is clicked.
 */
package app.mraid;

import android.view.View;

import san.activity.WebViewActivity;

public class CloseClickListener implements View.OnClickListener {

  public final WebViewActivity activity;

  public CloseClickListener(WebViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    activity.finish();
  }
}
