/*
 * Sends user feedback by email through a singleton with a static context. showFeedbackDialog lists
 * canned messages, and picking one runs FeedbackTextListener, which calls sendEmail. sendEmail
 * builds a body with device details and starts an email send intent, aimed at Gmail when the
 * static activity is set and Gmail is installed. setContext must run before either call, or
 * getAppContext throws.
 */
package app.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import app.ads2.AdUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.list.DialogListExtKt;

import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.Objects;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public final class FeedbackHelper {
    public static final FeedbackHelper INSTANCE = new FeedbackHelper();
    public static Activity activity;
    public static Context appContext;

    /**
     * Synchronized on INSTANCE and returns it, so calls can be chained, as in
     * FeedbackHelper.INSTANCE.setContext(ctx).showFeedbackDialog(subject).
     */
    public final synchronized FeedbackHelper setContext(Context windowContext) {
        appContext = windowContext;
        return this;
    }

    public final void showFeedbackDialog(String emailSubject) {
        List items = CollectionsKt.listOf(new String[]{"Best app for saving status", "I like this app👍", "Showing old status", "Other"});
        MaterialDialog dialog = new MaterialDialog(getAppContext(), MaterialDialog.Companion.getDEFAULT_BEHAVIOR());
        dialog.cornerRadius(Float.valueOf(16.0f), null);
        dialog.title(null, "Select your message");
        FeedbackTextListener feedbackTextListener = new FeedbackTextListener(emailSubject);
        // The chosen item's text goes to FeedbackTextListener together with the subject passed in
        // here.
        DialogListExtKt.listItems(dialog, null, items, null, true, feedbackTextListener);
        dialog.show();
    }

    public final void sendEmail(String message, String emailSubject) {
        String emailText = "";
        try {
            String version = getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName(), 0).versionName;
            // A null versionName throws here and takes the same path as a failed lookup.
            Objects.requireNonNull(version);
            emailText = message + "\n\n-----------------------------\n Please don't remove this information \n Device OS version: " + Build.VERSION.RELEASE + "\n App Version: " + version + "\n Device Brand: " + Build.BRAND + "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: " + Build.MANUFACTURER;
        } catch (Exception e) {
            // The mail text stays empty when the app version can't be read
        }
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            // The message/rfc822 type narrows the targets to apps that handle email.
            intent.setType("message/rfc822");
            String[] recipients = new String[1];
            recipients[0] = appContext.getString(R.string.email);
            intent.putExtra("android.intent.extra.EMAIL", recipients);
            intent.putExtra("android.intent.extra.SUBJECT", emailSubject);
            intent.putExtra("android.intent.extra.TEXT", emailText);
            // The value is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed when starting an
            // activity from a context that is not an Activity.
            intent.setFlags(268435456);
            Activity currentActivity = activity;
            boolean isGmailInstalled = false;
            if (currentActivity != null) {
                PackageManager packageManager = currentActivity.getPackageManager();
                try {
                    // Gmail is looked up by package name. When it is absent, the exception is
                    // reported and the intent is left open to any email app.
                    packageManager.getPackageInfo("com.google.android.gm", 1);
                    isGmailInstalled = true;
                } catch (PackageManager.NameNotFoundException e) {
                    AdUtils.reportCrash(e);
                }
            }
            if (isGmailInstalled) {
                intent.setPackage("com.google.android.gm");
            }
            getAppContext().startActivity(intent);
        } catch (Exception ex) {
            // Failures while opening the mail app are ignored
        }
    }

    public final Context getAppContext() {
        // Throws NullPointerException with the message "context" when setContext has not been
        // called.
        return Objects.requireNonNull(appContext, "context");
    }
}
