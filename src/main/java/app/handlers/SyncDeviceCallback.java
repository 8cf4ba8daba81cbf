/*
 * Handles the splash screen's device-details sync reply. A successful response with status true
 * clears IS_FIRST_TIME in preferences, logs success and returns without calling splash.proceed().
 * Every other outcome logs failure and then calls proceed(), and HTTP errors also show the
 * server's message in an alert.
 */
package app.handlers;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Splash;
import timemachine.timeunknown.settingpast.status_saver_kotlin.model.BasicResponse;
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.PrefsWrapper;
import timemachine.timeunknown.settingpast.status_saver_kotlin.util.CommonUtility;

public class SyncDeviceCallback implements Callback<BasicResponse> {
    public final Context context;
    public final Splash splash;

    @Override
    public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
        Bundle bundle;
        JSONObject json;

        if (response.isSuccessful()) {
            if (response.body().getStatus()) {
                // Clearing IS_FIRST_TIME makes the update check's start-up branch pick
                // HttpGetRequestSector instead of HttpGetRequest from then on.
                PrefsWrapper.with(this.splash.activity).save("IS_FIRST_TIME", false);
                bundle = new Bundle();
                bundle.putString("api", "sync-data/device_details");
                bundle.putBoolean("success", true);
                this.splash.analytics.logEvent("api_status", bundle);
                // This early return skips the proceed() call at the end, so only the failure paths
                // advance the splash from here.
                return;
            } else {
                bundle = new Bundle();
                bundle.putString("api", "sync-data/device_details");
                bundle.putBoolean("success", false);
                this.splash.analytics.logEvent("api_status", bundle);
            }
        } else {
            bundle = new Bundle();
            bundle.putString("api", "sync-data/device_details");
            bundle.putBoolean("success", false);
            this.splash.analytics.logEvent("api_status", bundle);

            try {
                // The error body is parsed for its message field; any read or parse exception
                // shows that exception's message instead.
                json = new JSONObject(response.errorBody().string());
                CommonUtility.showAlertOK(this.context, json.getString("message"));
            } catch (Exception exception) {
                CommonUtility.showAlertOK(this.context, exception.getMessage());
            }
        }

        this.splash.proceed();
    }

    @Override
    public void onFailure(Call<BasicResponse> call, Throwable error) {
        Bundle bundle = new Bundle();
        bundle.putString("api", "sync-data/device_details");
        bundle.putBoolean("success", false);
        this.splash.analytics.logEvent("api_status", bundle);
        error.printStackTrace();
        this.splash.proceed();
    }

    public SyncDeviceCallback(Splash splash, Context context) {
        this.splash = splash;
        this.context = context;
    }
}
