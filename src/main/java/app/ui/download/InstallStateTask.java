/*
 * Looks up a package's install state and updates a progress button to match. doWork stores the
 * state from PackageUtils in the state field, and onDelayed maps it onto the button. A state of 1
 * shows INSTALLED, 2 shows UPDATE, and any other state with a download URL attaches a
 * ListenerRegistry and calls n(true); otherwise the button shows NORMAL.
 */
package app.ui.download;

import android.text.TextUtils;

import app.ads.core.BackgroundTask;

import ad.util.PackageUtils;

import com.brivatix.widget.TextProgressButton;

import reserve.check.ListenerRegistry;

public class InstallStateTask extends BackgroundTask.DelayedTask {

    public final TextProgressButton button;

    public final String packageName;

    public final int versionCode;

    public final String downloadUrl;

    /**
     * Zero until doWork runs, so onDelayed before doWork falls through to the URL or NORMAL
     * branch.
     */
    public int state;

    public InstallStateTask(TextProgressButton button, String packageName, int versionCode, String downloadUrl) {
        this.button = button;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void doWork() {
        state = PackageUtils.getInstallState(
                button.getContext(), packageName, versionCode);
    }

    @Override
    public void onDelayed() {
        if (state == 1) {
            TextProgressButton.m(button, TextProgressButton.e_2.INSTALLED);
            button.setProgress(button.q);
            return;
        } else if (state == 2) {
            TextProgressButton.m(button, TextProgressButton.e_2.UPDATE);
            return;
        } else if (!TextUtils.isEmpty(downloadUrl)) {
            button.F = new ListenerRegistry(button);
            button.n(true);
        } else {
            TextProgressButton.m(button, TextProgressButton.e_2.NORMAL);
        }
    }

}
