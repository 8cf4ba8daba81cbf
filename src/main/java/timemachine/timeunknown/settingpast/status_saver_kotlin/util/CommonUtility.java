/*
 * Static helpers that share no state: string checks that treat blank or "null" text as empty, a
 * date formatter, a Firebase Analytics screen_view event, and builders for several AlertDialog
 * shapes. The dialog builders differ in their buttons, in whether the dialog can be cancelled, in
 * whether the message is parsed as HTML and in whether the dialog is returned to the caller.
 */
package timemachine.timeunknown.settingpast.status_saver_kotlin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers the screens share: string checks, dates, screen-view events and dialogs.
 */
public final class CommonUtility {
    private CommonUtility() {
    }

    /** True for a string with content: not null, not blank and not the text "null". */
    public static boolean chkString(String value) {
        // Trims before both checks, so "  null " and "   " fail while " a " passes.
        return value != null && !value.trim().isEmpty() && !value.trim().equalsIgnoreCase("null");
    }

    /** The string, or "" where it is null or the text "null". */
    public static String correctStringNull(String value) {
        // A value that passes is returned untrimmed; for example, " a " stays " a ".
        return chkString(value) ? value : "";
    }

    /** A time in milliseconds as the date and time the lists show. */
    public static String formatLong(long millis) {
        // A new formatter is built on each call, so callers share no formatter state. The month
        // name follows the default locale, and the hour uses a 12-hour clock with an AM/PM marker.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date(millis));
    }

    public static void recordScreenView(Context context, String screenName, String screenClass) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        bundle.putString("screen_class", screenClass);
        FirebaseAnalytics.getInstance(context).logEvent("screen_view", bundle);
    }

    public static void showAlertOK(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss()).show();
    }

    public static AlertDialog showAlertOKSpannedListner(Context context, String title, String message,
            DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // The message is parsed as HTML, and the dialog can't be dismissed by the back key or an
        // outside tap, so it closes only through one of its buttons. It is returned so the caller
        // can dismiss it.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(Html.fromHtml(message))
                .setCancelable(false).setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", cancelListener).show();
    }

    public static void showDoubleButton(Activity activity, String title, String message,
            DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // Unlike the spanned variant, this dialog stays cancelable and shows its message as plain
        // text.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("OK", okListener).setNegativeButton("Cancel", cancelListener).show();
    }

    public static void showSingleButton(Activity activity, String title, String message,
            DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("OK", okListener).show();
    }

    public static AlertDialog showpermissionButton(Activity activity, String title, String message,
            DialogInterface.OnClickListener okListener) {
        // The only button is "Allow" and the dialog can't be cancelled, so the user must tap that
        // button to close it.
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setCancelable(false).setPositiveButton("Allow", okListener).show();
    }
}
