package ads.fullscreen2;

import android.view.ViewGroup;

/**
 * Option for rendering companion ad.
 */
public class CompanionConfig {

    /**
     * Container to add the companion view.
     */
    public ViewGroup container;

    /**
     * Index to add the companion view.
     */
    public int index;

    /**
     * Default is 1000.
     */
    public long displayDelay = 1000L;

}
