package ads.fullscreen;

import android.content.Context;
import android.content.Intent;

import san.ui.AdActivity;

/**
 * Shared holder of the full-screen body that was shown last, for the activity that hosts it
 * (san.ui.AdActivity, opened by show).
 */
public class FullScreenFactory {
    public static FullScreenFactory instance;

    public BaseFullScreen current;

    /** Opens the host activity for current. */
    public void show(Context context) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
