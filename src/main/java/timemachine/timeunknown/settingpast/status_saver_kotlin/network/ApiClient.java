package timemachine.timeunknown.settingpast.status_saver_kotlin.network;

import android.content.Context;

import androidx.core.content.ContextCompat;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

/**
 * Builds the backend's Retrofit service. The base URL is the string resource api_base_url; the
 * system property "api.base.url" overrides it. Replies are handed on on the main thread.
 */
public final class ApiClient {
    private ApiClient() {
    }

    public static ApiInterface getApi(Context context) {
        String baseUrl = System.getProperty("api.base.url", context.getString(R.string.api_base_url));
        return new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .build().create(ApiInterface.class);
    }
}
