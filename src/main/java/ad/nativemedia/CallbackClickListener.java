/*
 * Turns a view click into a ProgressClickCallback call, and every click reports onChanged with
 * both flags false.
 */
package ad.nativemedia;

import android.view.View;

public class CallbackClickListener implements View.OnClickListener {

    public final TextProgressBar.ProgressClickCallback callback;

    public CallbackClickListener(TextProgressBar.ProgressClickCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onClick(View view) {
        callback.onChanged(false, false);
    }
}
