package app.mraid;

import android.content.Context;

import app.ad.AdController;
import app.ad.AdDisplayType;

/** The full-screen form of InlineMraidAdapter: the same HTML ad view over an interstitial controller. */
public class MraidAdapter extends InlineMraidAdapter {

  public MraidAdapter(final Context context) {
    super(context);
    mraid = new AdController(context, AdDisplayType.INTERSTITIAL);
  }
}
