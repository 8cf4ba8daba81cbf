/*
 * Contract for supplying the View that renders an ad.
 */
package app.loader.ad;

import android.view.View;

public interface AdViewProvider {
    View getAdView();
}
