/*
 * Decides what the splash screen does after the live-version check. If the reply carries a version
 * that parses above the installed versionCode, an update dialog replaces any dialog already
 * showing. Its first button opens the store listing, and its second continues normal start-up.
 * Without a newer version, start-up continues at once: HttpGetRequest on first run,
 * HttpGetRequestSector after that, or a please-wait dialog while WorkInProgress is set. Errors and
 * failures log a failed api_status event and call splash.proceed().
 */
package app.handlers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Splash;
import timemachine.timeunknown.settingpast.status_saver_kotlin.model.LiveVersionResponse;
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.PrefsWrapper;
import timemachine.timeunknown.settingpast.status_saver_kotlin.util.CommonUtility;

public class UpdateCheckCallback implements Callback<LiveVersionResponse> {
    /**
     * Used only for the alert on an HTTP error; the dialogs and store intents use the splash
     * activity itself.
     */
    public final Context context;
    public final Splash splash;

    @Override
    public void onResponse(Call<LiveVersionResponse> call, Response<LiveVersionResponse> response) {
        Bundle bundle;
        JSONObject json;

        if (response.isSuccessful()) {
            LiveVersionResponse liveVersionResponse = response.body();
            // When chkString rejects the version, the comparison is skipped and the failure event
            // and proceed() run instead.
            if (CommonUtility.chkString(liveVersionResponse.getVersion())) {
                try {
                    // versionCode is turned into a String and parsed back, so both sides go
                    // through Integer.parseInt; a non-numeric server version throws
                    // NumberFormatException into the catch below.
                    String currentVersion = String.valueOf(splash.activity.getPackageManager()
                            .getPackageInfo(splash.activity.getPackageName(), 0).versionCode);
                    // Example: server version 42 against installed versionCode 41 shows the
                    // dialog; 41 or lower goes to the start-up branch.
                    if (Integer.parseInt(liveVersionResponse.getVersion()) > Integer.parseInt(currentVersion)) {
                        // Only one dialog is kept on splash.errorDialog, so a visible one is
                        // dismissed before the update dialog takes its place.
                        if (splash.errorDialog != null && splash.errorDialog.isShowing()) {
                            splash.errorDialog.dismiss();
                        }

                        // Show alert dialog prompting user to update the app
                        splash.errorDialog = CommonUtility.showAlertOKSpannedListner(
                                splash.activity,
                                "New Update is Available.",
                                "Status Saver recommends that you update the application to keep enjoying the Apps latest Updates.",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The package name comes from the running app, so the
                                        // listing opened is this app's own.
                                        String packageName = splash.getPackageName();
                                        try {
                                            splash.startActivity(new Intent(
                                                    "android.intent.action.VIEW",
                                                    Uri.parse("market://details?id=" + packageName)
                                            ));
                                        } catch (ActivityNotFoundException anfe) {
                                            // Devices with no handler for the market scheme throw
                                            // ActivityNotFoundException and are sent to the web
                                            // listing instead.
                                            splash.startActivity(new Intent(
                                                    "android.intent.action.VIEW",
                                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                                            ));
                                        }
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The second button repeats the no-update branch below, so
                                        // declining the update follows the same start-up rules.
                                        if (!PrefsWrapper.with(splash.getApplicationContext())
                                                .getBoolean("WorkInProgress", false)) {
                                            // IS_FIRST_TIME defaults to true, so a device with no
                                            // stored value takes the first-run request.
                                            if (PrefsWrapper.with(splash.activity)
                                                    .getBoolean("IS_FIRST_TIME", true)) {
                                                splash.new HttpGetRequest().execute();
                                            } else {
                                                splash.new HttpGetRequestSector().execute();
                                            }
                                        } else {
                                            // While WorkInProgress is true no request starts, and
                                            // only the please-wait dialog is shown.
                                            splash.showDialog(
                                                    splash.activity,
                                                    splash.getString(R.string.appname),
                                                    "Please Wait!\nData Upload in Progress..... App will open an while.."
                                            );
                                        }
                                    }
                                }
                        );

                    } else if (!PrefsWrapper.with(splash.getApplicationContext())
                            .getBoolean("WorkInProgress", false)) {
                        // WorkInProgress is read from the application context's preferences, while
                        // IS_FIRST_TIME is read through the activity.
                        if (PrefsWrapper.with(splash.activity)
                                .getBoolean("IS_FIRST_TIME", true)) {
                            splash.new HttpGetRequest().execute();
                        } else {
                            splash.new HttpGetRequestSector().execute();
                        }
                    } else {
                        splash.showDialog(
                                splash.activity,
                                splash.getString(R.string.appname),
                                "Please Wait!\nData Upload in Progress..... App will open an while.."
                        );
                    }
                } catch (Exception exception) {
                    // Package lookup or number parse failures are printed, logged as a failure,
                    // and the flow continues via proceed().
                    exception.printStackTrace();
                    bundle = new Bundle();
                    bundle.putString("api", "sync-data/device_details");
                    bundle.putBoolean("success", false);
                    splash.analytics.logEvent("api_status", bundle);
                    splash.proceed();
                    // Returning here keeps the success event below from also being sent.
                    return;
                }

                // Reached once the dialog or a start-up request is set up; this path returns
                // without proceed(), leaving the next step to the dialog buttons or the started
                // request.
                bundle = new Bundle();
                bundle.putString("api", "sync-data/device_details");
                bundle.putBoolean("success", true);
                splash.analytics.logEvent("api_status", bundle);
                return;

            } else {
                bundle = new Bundle();
                bundle.putString("api", "sync-data/device_details");
                bundle.putBoolean("success", false);
                splash.analytics.logEvent("api_status", bundle);
            }
        } else {
            // On an HTTP error, the failure event is logged first, then the error body's message
            // field is shown in an alert, or the exception's message if the body can't be read as
            // JSON.
            bundle = new Bundle();
            bundle.putString("api", "sync-data/device_details");
            bundle.putBoolean("success", false);
            splash.analytics.logEvent("api_status", bundle);

            try {
                json = new JSONObject(response.errorBody().string());
                CommonUtility.showAlertOK(context, json.getString("message"));
            } catch (Exception exception) {
                CommonUtility.showAlertOK(context, exception.getMessage());
            }
        }

        // Only the failure paths that fall through reach this call.
        splash.proceed();
    }

    @Override
    public void onFailure(Call<LiveVersionResponse> call, Throwable error) {
        Bundle bundle = new Bundle();
        bundle.putString("api", "sync-data/device_details");
        bundle.putBoolean("success", false);
        splash.analytics.logEvent("api_status", bundle);
        error.printStackTrace();
        splash.proceed();
    }

    public UpdateCheckCallback(Splash splash, Context context) {
        this.splash = splash;
        this.context = context;
    }
}
