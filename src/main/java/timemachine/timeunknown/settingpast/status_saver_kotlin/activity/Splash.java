package timemachine.timeunknown.settingpast.status_saver_kotlin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.sdk.SdkSetup;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

/**
 * The launcher: shows the splash screen, runs the start-up flow and then opens MainActivity
 * through {@link #proceed()}.
 */
public class Splash extends AppCompatActivity {
    public Activity activity;
    public AlertDialog errorDialog;
    public FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SdkSetup.Builder().start(this, getString(R.string.mmxx));
        setContentView(R.layout.activity_splash);
        activity = this;
        analytics = FirebaseAnalytics.getInstance(this);
        proceed();
    }

    /** Ends the splash flow: opens the home screen and closes the splash. */
    public void proceed() {
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void showDialog(Context context, String title, String message) {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        errorDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(false).create();
        errorDialog.show();
    }
}
