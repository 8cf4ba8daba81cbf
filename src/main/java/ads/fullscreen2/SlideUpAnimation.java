package ads.fullscreen2;

import android.view.ViewGroup;

/** The card slide of the full-screen video: the view, where it starts and how long it takes. */
public class SlideUpAnimation {
    public ViewGroup view;
    public float startTranslationY;
    public long duration;
}
