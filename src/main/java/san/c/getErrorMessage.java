package san.c;

import android.app.Activity;
import android.os.Bundle;

import app.ads.core.TaskExecutor;
import app.install3.PromotionNotifier;

/**
 * Opened from an install notification that carries an APK ("payload", its path) and the package
 * it installs ("n"): installs it and closes.
 */
public class getErrorMessage extends Activity {

    /** The package of the app to install. */
    public String n;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        n = getIntent().getStringExtra("intent_pkg");
        TaskExecutor.getInstance().execute(new PromotionNotifier(this, getIntent().getStringExtra("payload")), 2);
        finish();
    }
}
