/*
 * Restores a stored set of system UI visibility flags on a decor view whenever the system reports
 * the fullscreen bit cleared.
 */
package app.handlers;

import android.view.View;

public
final
class DecorViewVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final View decorView;
    public final int visibilityFlags;

    public DecorViewVisibilityListener(View decorView, int visibilityFlags) {
        this.decorView = decorView;
        this.visibilityFlags = visibilityFlags;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        View view = this.decorView;
        int flags = this.visibilityFlags;
        // Re-apply the flags once the fullscreen flag is cleared
        if ((visibility & 4) == 0) {
            // Example: a change to 0 passes the test and re-applies the flags, while a change to 4
            // leaves the view untouched.
            view.setSystemUiVisibility(flags);
        }
    }
}
