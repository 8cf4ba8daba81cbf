/*
 * Native ad contract: text fields, an icon URL, and prepare methods binding the ad to a host view
 * and its clickable views.
 */
package app.loader.ad;

import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public interface NativeAdData {

    void prepare(View view, FrameLayout.LayoutParams imageLayoutParams);

    void prepare(View host, List<View> clickViews, FrameLayout.LayoutParams imagePlacement);

    String getTitle();

    String getContent();

    String getCallToAction();

    String getIconUrl();
}
