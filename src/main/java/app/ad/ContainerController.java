/*
 * Base for ad view controllers. It keeps a context and a content-view listener, which is checked
 * through AdUtils.checkNotNull, and creates an empty RelativeLayout root on that context for
 * subclasses to fill.
 */
package app.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.callback.AdUtils;

public abstract class ContainerController {
  public final RelativeLayout rootLayout;
  public final Context context;
  public final ContentViewListener listener;
  public ContainerController(Context context, ContentViewListener listener) {
    AdUtils.checkNotNull(listener);
    this.context = context;
    this.listener = listener;
    this.rootLayout = new RelativeLayout(context);
  }

  public static abstract interface ContentViewListener {
    public abstract void onSetContentView(View view);
  }
}
