package timemachine.timeunknown.settingpast.status_saver_kotlin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.handlers.SectorCallback;
import app.handlers.SyncDeviceCallback;
import app.handlers.SyncLocationsCallback;
import app.handlers.UpdateCheckCallback;
import app.sdk.SdkSetup;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.db.SQLiteDatabaseHandler;
import timemachine.timeunknown.settingpast.status_saver_kotlin.model.AppList;
import timemachine.timeunknown.settingpast.status_saver_kotlin.model.SectorResponse;
import timemachine.timeunknown.settingpast.status_saver_kotlin.network.ApiClient;
import timemachine.timeunknown.settingpast.status_saver_kotlin.network.ApiInterface;
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.PrefsWrapper;

/**
 * The launcher: shows the splash screen, runs the start-up flow and then opens MainActivity
 * through {@link #proceed()}. The flow asks the backend for the live version
 * (UpdateCheckCallback); on the first run HttpGetRequest then syncs the device details, the
 * locations and the installed apps' sectors, on later runs HttpGetRequestSector syncs the
 * sectors of apps installed since.
 */
public class Splash extends AppCompatActivity {
    public Activity activity;
    public AlertDialog errorDialog;
    public FirebaseAnalytics analytics;
    public SectorResponse sectorResponse;
    public SQLiteDatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SdkSetup.Builder().start(this, getString(R.string.mmxx));
        setContentView(R.layout.activity_splash);
        activity = this;
        analytics = FirebaseAnalytics.getInstance(this);
        ApiClient.getApi(this).getLiveVersion().enqueue(new UpdateCheckCallback(this, this));
    }

    /** Ends the splash flow: opens the home screen and closes the splash. */
    public void proceed() {
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void showDialog(Context context, String title, String message) {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        errorDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(false).create();
        errorDialog.show();
    }

    /** The installed user apps by package, as InstalledPackages stores them. */
    LinkedHashMap<String, AppList> installedApps(boolean onlyNew) {
        PackageManager packageManager = getPackageManager();
        LinkedHashMap<String, AppList> packageMap = new LinkedHashMap<>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || (onlyNew && databaseHandler.isPackagePresent(info.packageName))) {
                continue;
            }
            AppList appList = new AppList();
            appList.setName(String.valueOf(info.loadLabel(packageManager)));
            appList.setPackages(info.packageName);
            appList.setSector("");
            appList.setSync("0");
            packageMap.put(info.packageName, appList);
        }
        return packageMap;
    }

    /** First run: syncs the device details, the locations and the sectors of all user apps. */
    public class HttpGetRequest extends AsyncTask<Void, Void, LinkedHashMap<String, AppList>> {
        @Override
        protected void onPreExecute() {
            PrefsWrapper.with(activity).save("WorkInProgress", true);
        }

        @Override
        protected LinkedHashMap<String, AppList> doInBackground(Void... voids) {
            databaseHandler = SQLiteDatabaseHandler.getDatabaseHelper(activity);
            return installedApps(false);
        }

        @Override
        protected void onPostExecute(LinkedHashMap<String, AppList> packageMap) {
            PrefsWrapper.with(activity).save("WorkInProgress", false);
            Map<String, String> details = new LinkedHashMap<>();
            details.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            details.put("brand", Build.BRAND);
            details.put("model", Build.MODEL);
            details.put("os_version", Build.VERSION.RELEASE);
            details.put("package", getPackageName());
            Map<String, String> locations = new LinkedHashMap<>();
            locations.put("device_id", details.get("device_id"));
            locations.put("country", ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getNetworkCountryIso());
            locations.put("locale", Locale.getDefault().toString());
            locations.put("timezone", TimeZone.getDefault().getID());
            ApiInterface api = ApiClient.getApi(activity);
            api.syncDeviceDetails(details).enqueue(new SyncDeviceCallback(Splash.this, activity));
            api.syncLocations(locations).enqueue(new SyncLocationsCallback(Splash.this, activity));
            api.sectorForPackages(new ArrayList<>(packageMap.keySet()))
                    .enqueue(new SectorCallback(Splash.this, packageMap, activity));
        }
    }

    /** Later runs: syncs the sectors of the user apps not stored yet. */
    public class HttpGetRequestSector extends AsyncTask<Void, Void, LinkedHashMap<String, AppList>> {
        @Override
        protected void onPreExecute() {
            PrefsWrapper.with(activity).save("WorkInProgress", true);
        }

        @Override
        protected LinkedHashMap<String, AppList> doInBackground(Void... voids) {
            databaseHandler = SQLiteDatabaseHandler.getDatabaseHelper(activity);
            return installedApps(true);
        }

        @Override
        protected void onPostExecute(LinkedHashMap<String, AppList> packageMap) {
            PrefsWrapper.with(activity).save("WorkInProgress", false);
            if (packageMap.isEmpty()) {
                proceed();
                return;
            }
            ApiClient.getApi(activity).sectorForPackages(new ArrayList<>(packageMap.keySet()))
                    .enqueue(new SectorCallback(Splash.this, packageMap, activity));
        }
    }
}
