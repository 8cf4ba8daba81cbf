/*
 * Finishes the splash step that asks the server for a sector for each installed package. On a
 * reply with success true, each returned package is saved to the splash database with its sector
 * and removed from the shared map. Every package left unmatched is then saved unsynced under
 * Others. Each outcome logs one api_status event tagged sector-for-packages, and HTTP errors also
 * show the server's message in an alert. splash.proceed() runs at the end of every path, so the
 * splash flow moves on whatever the reply.
 */
package app.handlers;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Splash;
import timemachine.timeunknown.settingpast.status_saver_kotlin.model.AppList;
import timemachine.timeunknown.settingpast.status_saver_kotlin.model.SectorResponse;
import timemachine.timeunknown.settingpast.status_saver_kotlin.util.CommonUtility;

public class SectorCallback implements Callback<SectorResponse> {
    public final Context context;
    /**
     * Keyed by package name with AppList values; matched entries are removed here, so afterwards
     * the map holds only the unmatched packages.
     */
    public final LinkedHashMap packageMap;
    public final Splash splash;

    @Override
    public void onResponse(Call<SectorResponse> call, Response<SectorResponse> response) {
        Bundle bundle;
        JSONObject json;
        int tmp;

        if (response.isSuccessful()) {
            // The body is stored on the splash before the success check, so it is kept there even
            // when success is false.
            this.splash.sectorResponse = response.body();
            if (this.splash.sectorResponse.getSuccess()) {
                List data = this.splash.sectorResponse.getData();
                try {
                    for (tmp = 0; tmp < data.size(); tmp++) {
                        // If a returned package name is not in the map, appList is null and is
                        // passed to addPackages as it is.
                        AppList appList = (AppList) this.packageMap.get(((SectorResponse.SectorData) data.get(tmp)).getPackageName());
                        this.splash.databaseHandler.addPackages(appList, ((SectorResponse.SectorData) data.get(tmp)).getSector());
                        // Removing after saving keeps the next loop from storing the same package
                        // again under Others.
                        this.packageMap.remove(((SectorResponse.SectorData) data.get(tmp)).getPackageName());
                    }

                    AppList appList2;
                    // Packages without a sector from the server are stored as "Others"
                    for (int i = 0; i < this.packageMap.size(); i++) {
                        // Example: the map holds a, b and c and the server returns a and c; after
                        // the first loop only b remains, and it is saved as Others.
                        ArrayList arrayList = new ArrayList(this.packageMap.keySet());
                        appList2 = (AppList) this.packageMap.get(arrayList.get(i));
                        this.splash.databaseHandler.addPackagesUnsync(appList2, "Others");
                    }
                } catch (Exception exception) {
                    // An exception mid-loop skips the remaining saves, but the event below still
                    // records success true, since it follows only the body's success flag.
                    exception.printStackTrace();
                }
                bundle = new Bundle();
                bundle.putString("api", "sector-for-packages");
                bundle.putBoolean("success", true);
            } else {
                bundle = new Bundle();
                bundle.putString("api", "sector-for-packages");
                bundle.putBoolean("success", false);
            }
            this.splash.analytics.logEvent("api_status", bundle);
        } else {
            bundle = new Bundle();
            bundle.putString("api", "sector-for-packages");
            bundle.putBoolean("success", false);
            this.splash.analytics.logEvent("api_status", bundle);

            try {
                // Error bodies are read as JSON with a message field; if reading or parsing fails,
                // the exception's own message is shown instead.
                json = new JSONObject(response.errorBody().string());
                CommonUtility.showAlertOK(this.context, json.getString("message"));
            } catch (Exception exception) {
                CommonUtility.showAlertOK(this.context, exception.getMessage());
            }
        }
        this.splash.proceed();
    }

    @Override
    public void onFailure(Call<SectorResponse> call, Throwable error) {
        error.printStackTrace();
        Bundle bundle = new Bundle();
        bundle.putString("api", "sector-for-packages");
        bundle.putBoolean("success", false);
        this.splash.analytics.logEvent("api_status", bundle);
        this.splash.proceed();
    }

    public SectorCallback(Splash splash, LinkedHashMap packageMap, Context context) {
        this.splash = splash;
        this.packageMap = packageMap;
        this.context = context;
    }
}
