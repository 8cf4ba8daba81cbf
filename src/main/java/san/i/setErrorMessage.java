/*
 * Shows a small top-anchored popup that promotes installing an app already downloaded, but only
 * when the package name in the launching intent matches the app held by DownloadedAppRegistry.
 * Otherwise it finishes at once. onCreate checks the intent against the registry, then sets the
 * window style and binds the views. The shared click listener then reports an install click or a
 * close to AdDownloadHelper, and both paths end the activity. Show counts and show, click and
 * close events go to InnerProShowTimes and AdDownloadHelper.
 */
package san.i;

import android.app.Activity;
import android.app.NotificationManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.MathUtils;

import ads.download.CpiItem;
import app.crypto.CharLock;
import app.install.DownloadedAppRegistry;
import app.install.InnerProShowTimes;
import app.applist2.AdDownloadHelper;
import app.callback.AdUtils;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class setErrorMessage extends Activity {

    /**
     * Taken from the registry in onCreate, not from the intent. It stays null when lookup throws,
     * and that null sends onCreate down the finish path.
     */
    public CpiItem downloadedApp;
    public String pkgName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on Android 10 and above, where it clears notification 100001 before the popup
        // shows.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            try {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                mNotificationManager.cancel(100001);
            } catch (Exception e) {
                // failing to cancel the notification is not fatal
            }
        }

        try {
            this.pkgName = getIntent().getStringExtra("appPkgName");
            // If either read throws, the fields keep whatever was set so far. A null app or empty
            // package name then falls through to the finish branches below.
            this.downloadedApp = DownloadedAppRegistry.getDownloadedApp();
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("mDownloadedApp parse exception = "), "OutProInstallImproveActivity");
        }
        if (this.downloadedApp == null) {
            // finish() only schedules the close, so onCreate still runs to the end, including the
            // log line after it.
            closeActivity();
            AdUtils.logDebug("OutProInstallImproveActivity", "Activity finish for downloadedApp is null");
        } else if (TextUtils.isEmpty(this.pkgName)) {
            closeActivity();
            AdUtils.logDebug("OutProInstallImproveActivity", "Activity finish for downloadedApp is null");
        } else if (this.pkgName.equals(this.downloadedApp.packageName)) {
            setContentView(R.layout.activity_promotion_az_out_improve);
            try {
                initWindowStyle();
                initViews();
                // Show time and success stats are recorded only if window setup and view binding
                // finished without throwing. Otherwise the failure stat carries the exception
                // message.
                InnerProShowTimes.recordShowTimes(this.pkgName);
                AdDownloadHelper.statsProInstallShow("out_activity", this.pkgName, true, null);
            } catch (Exception e2) {
                AdDownloadHelper.statsProInstallShow("out_activity", this.pkgName, false, e2.getMessage());
            }
        } else {
            closeActivity();
            MathUtils.logMessage(new StringBuilder().append("Activity finish for mPkgName is not equal, mPkgName = ").append(this.pkgName).append(", mDownloadedApp.getPackageName() = "), this.downloadedApp.packageName, "OutProInstallImproveActivity");
        }
    }

    /**
     * Static accessor the anonymous listener uses to reach the current app record.
     */
    public static CpiItem getDownloadedApp(setErrorMessage activity) {
        return activity.downloadedApp;
    }

    public final void initWindowStyle() {
        try {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // 48 is Gravity.TOP, so the popup sits at the top of the screen.
            layoutParams.gravity = 48;
            layoutParams.width = AdDownloadHelper.getScreenWidth(this) - AdDownloadHelper.dpToPx(18);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so height follows the layout content.
            getWindow().setLayout(-1, -2);
            getWindow().setAttributes(layoutParams);
            // Flag 32 is FLAG_NOT_TOUCH_MODAL, so touches outside the popup pass to windows behind
            // it.
            getWindow().setFlags(32, 32);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("initStyle exception = "), "OutProInstallImproveActivity");
        }
    }

    public final void initViews() {
        ImageView iconImage = (ImageView) findViewById(R.id.app_improve_icon);
        TextView nameText = (TextView) findViewById(R.id.app_name_text);
        TextView installText = (TextView) findViewById(R.id.app_improve_install_text);
        TextView descText = (TextView) findViewById(R.id.app_improve_desc_text);
        ImageView closeImage = (ImageView) findViewById(R.id.app_install_close);
        Drawable icon = DownloadedAppRegistry.getAppIcon(this, this.downloadedApp);
        if (!(icon == null || iconImage == null)) {
            iconImage.setImageDrawable(icon);
        }
        nameText.setText(this.downloadedApp.name);
        // All five views share one listener, which decides what to do by view id.
        installText.setOnClickListener(this.clickListener);
        iconImage.setOnClickListener(this.clickListener);
        nameText.setOnClickListener(this.clickListener);
        descText.setOnClickListener(this.clickListener);
        closeImage.setOnClickListener(this.clickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Tapping the description, icon, install text or name counts as an install click.
            if (id == R.id.app_improve_desc_text || id == R.id.app_improve_icon
                    || id == R.id.app_improve_install_text || id == R.id.app_name_text) {
                StringBuilder builder = new StringBuilder();
                // Decode the obfuscated log prefix
                int keyOffset = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 731606180;
                char seed = (char) (-1 - android.os.Process.getGidForName(""));
                char[] keyChars = "".toCharArray();
                char[] encrypted = "".toCharArray();
                char[] stateChars = "".toCharArray();
                String decoded;
                // The decode loop keeps its counter and current char in static CharLock fields.
                // The lock stops two decodes running at once from corrupting each other, and
                // cloning leaves the source arrays untouched.
                synchronized (CharLock.lock) {
                    char[] key = (char[]) keyChars.clone();
                    char[] state = (char[]) stateChars.clone();
                    key[0] = (char) (seed ^ key[0]);
                    state[2] += (char) keyOffset;
                    int length = encrypted.length;
                    char[] result = new char[length];
                    CharLock.index = 0;
                    while (CharLock.index < length) {
                        int index = CharLock.index;
                        int next = (index + 2) % 4;
                        int target = (index + 3) % 4;
                        char mixed = CharLock.current = (char) ((key[index % 4] * 32718 + state[next]) % 65535);
                        state[target] = (char) ((key[target] * 32718 + state[next]) / 65535);
                        key[target] = mixed;
                        result[index] = (char) (int) (encrypted[index] ^ key[target] ^ 0L ^ -190847646 ^ 0);
                        CharLock.index = index + 1;
                    }
                    decoded = new String(result);
                }
                MathUtils.logMessage(builder.append(decoded.intern()), setErrorMessage.getDownloadedApp(setErrorMessage.this).name, "OutProInstallImproveActivity");
                setErrorMessage outProInstallImproveActivity = setErrorMessage.this;
                boolean isInstallButton = id == R.id.app_improve_install_text;
                // Only the install text is reported as "button". The other three views report
                // "non_button".
                String str = isInstallButton ? "button" : "non_button";
                // The promotion is recorded and the click stat sent before the activity closes.
                // Both read downloadedApp, which onCreate guaranteed is non-null on this path.
                DownloadedAppRegistry.recordPromotion("OutProActivityInstall", outProInstallImproveActivity.downloadedApp);
                AdDownloadHelper.statsProInstallClick("out_activity", outProInstallImproveActivity.downloadedApp.packageName, str);
                outProInstallImproveActivity.closeActivity();
            } else if (id == R.id.app_install_close) {
                AdUtils.logDebug("OutProInstallImproveActivity", "close out activity");
                // The close stat is sent after finish() is requested. It still works because
                // finish() does not tear down fields right away.
                setErrorMessage.this.closeActivity();
                AdDownloadHelper.statsProInstallClose("out_activity", setErrorMessage.getDownloadedApp(setErrorMessage.this).packageName);
            }
        }
    };

    /**
     * Every exit path, from both onCreate and the click listener, goes through this single finish
     * wrapper.
     */
    public final void closeActivity() {
        finish();
    }


}
