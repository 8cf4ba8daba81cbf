/*
 * A plain FrameLayout container for the rendered banner; BannerListener declares no methods.
 */
package ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout{

    public BannerView(final Context context) {
        super(context);
    }

    public interface BannerListener {
    }
}
