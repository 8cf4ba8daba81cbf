/*
 * Handles the result of the sync-data/locations API call made from the splash screen. Every
 * outcome logs an api_status analytics event whose bundle names that endpoint and a success flag.
 * A successful HTTP response takes the flag from its body's status. An HTTP error flags false and
 * shows the JSON error message in an OK alert. A network failure flags false and prints the stack
 * trace.
 */
package app.handlers;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.MathUtils;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Splash;
import timemachine.timeunknown.settingpast.status_saver_kotlin.model.BasicResponse;
import timemachine.timeunknown.settingpast.status_saver_kotlin.util.CommonUtility;

/**
 * Retrofit callback for BasicResponse; splash provides the analytics instance, and context is used
 * for the alert dialogs.
 */
public class SyncLocationsCallback implements Callback<BasicResponse> {

    /**
     * The Splash.
     */
    public final Splash splash;
    /**
     * The context.
     */
    public final Context context;

    /**
     * Instantiates a new Sync locations callback.
     *
     * @param splash  the splash
     * @param context the context
     */
    public SyncLocationsCallback(Splash splash, Context context) {
        this.splash = splash;
        this.context = context;
    }

    @Override
    public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
        if (response.isSuccessful()) {
            Bundle bundle;
            // For a successful response, success mirrors the server's status field, so a 200 reply
            // with status false still logs success=false.
            if (response.body().getStatus()) {
                bundle = MathUtils.createBundle("api", "sync-data/locations", "success", true);
            } else {
                bundle = MathUtils.createBundle("api", "sync-data/locations", "success", false);
            }
            splash.analytics.logEvent("api_status", bundle);
        } else {
            Bundle bundle = MathUtils.createBundle("api", "sync-data/locations", "success", false);
            splash.analytics.logEvent("api_status", bundle);
            try {
                // The error body must parse as a JSON object with a message key; for example
                // {"message":"x"} shows an alert reading x.
                JSONObject jObjError = new JSONObject(response.errorBody().string());
                CommonUtility.showAlertOK(context, jObjError.getString("message"));
            } catch (Exception e) {
                CommonUtility.showAlertOK(context, e.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Call<BasicResponse> call, Throwable t) {
        Bundle bundle = MathUtils.createBundle("api", "sync-data/locations", "success", false);
        splash.analytics.logEvent("api_status", bundle);
        t.printStackTrace();
    }
}
