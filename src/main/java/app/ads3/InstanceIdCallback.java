/*
 * Handles the server's reply to uploading a token from the home screen. Only a successful HTTP
 * response whose body status is true stores the token in preferences under KEY_FIREBASE_TOKEN.
 * Each outcome logs one api_status analytics event tagged instance with a success flag: true
 * status, false status, HTTP error or transport failure.
 */
package app.ads3;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timemachine.timeunknown.settingpast.status_saver_kotlin.HOMEFragment;
import timemachine.timeunknown.settingpast.status_saver_kotlin.model.BasicResponse;
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.PrefsWrapper;

public class InstanceIdCallback implements Callback<BasicResponse> {
    /**
     * The fragment's activity is read when the reply arrives, not when this callback is built, and
     * it supplies the context for the preferences save.
     */
    public final HOMEFragment fragment2;
    /**
     * Saved only after the server confirms it, so the stored value is the last token the server
     * accepted.
     */
    public final String token;
    public final FirebaseAnalytics analytics;

    @Override
    public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
        if (response.isSuccessful()) {
            Bundle bundle;
            // A successful response is expected to carry a parsed body at this point.
            if (response.body().getStatus()) {
                Context context = fragment2.getActivity();
                PrefsWrapper.with(context).save("KEY_FIREBASE_TOKEN", token);
                bundle = new Bundle();
                bundle.putString("api", "instance");
                bundle.putBoolean("success", true);
            } else {
                bundle = new Bundle();
                bundle.putString("api", "instance");
                bundle.putBoolean("success", false);
            }
            analytics.logEvent("api_status", bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("api", "instance");
            bundle.putBoolean("success", false);
            analytics.logEvent("api_status", bundle);

            try {
                new JSONObject(response.errorBody().string());
            } catch (Exception exception) {
                // Unreadable error bodies are ignored
            }
        }
    }

    @Override
    public void onFailure(Call<BasicResponse> call, Throwable throwable) {
        Bundle bundle = new Bundle();
        bundle.putString("api", "instance");
        bundle.putBoolean("success", false);
        analytics.logEvent("api_status", bundle);
    }

    public InstanceIdCallback(HOMEFragment fragment, String token, FirebaseAnalytics analytics) {
        this.fragment2 = fragment;
        this.token = token;
        this.analytics = analytics;
    }
}
