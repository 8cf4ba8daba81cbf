/*
 * FrameLayout holding one companion listener, null until setCompanionViewListener; the click and
 * web-client handlers read it to forward events.
 */
package ads.fullscreen2;

import android.content.Context;
import android.widget.FrameLayout;

public class CompanionView extends FrameLayout {

    public interface CompanionListener {

    }

    public CompanionListener listener;

    public CompanionView(Context context) {
        super(context);

    }

    public void setCompanionViewListener(CompanionListener companionListener) {
        this.listener = companionListener;
    }

}
