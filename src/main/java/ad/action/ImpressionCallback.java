package ad.action;

import android.view.View;

/**
 * Callback for ImpressionTracker that communicates successful "impressions".
 */
public interface ImpressionCallback {
    /**
     * Called once the View has stayed tracked for at least {@link #getMinVisibleMillis()}.
     */
    void onImpression(View view);

    /**
     * Specifies how many milliseconds the view should remain tracked before {@link
     * ImpressionCallback#onImpression(View)} is invoked.
     */
    int getMinVisibleMillis();

    /**
     * Called right after {@link #onImpression(View)}, before the view stops being tracked.
     */
    void onTrackedView();
}
