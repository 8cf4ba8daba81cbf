/*
 * Schedules a background pass that restarts stalled ad APK downloads: app-type tasks keyed
 * "ad_apk_download_url" whose status is ERROR, AUTO_PAUSE, WAITING or USER_PAUSE are collected and
 * handed back to the registered download controller in one batch. isEnable reads a cloud config
 * that gates the pass by device brand and SDK level, and ConfigUtils must also allow auto-resume
 * before anything is scheduled. Inside the pass, the store's task list is merged with the
 * controller's database queue by id, and ad records are tagged with a resume source and reason
 * before submission. Static counters cursor and stateIndex are updated as the code runs, and
 * decodeString builds strings from the encodedBytes table.
 */
package app.download3;

import android.os.Build;
import android.text.TextUtils;

import app.applist2.AdDownloadHelper;
import app.storage.AdInfo;
import app.config.ConfigUtils;
import app.database.TaskDatabase;
import app.download.DownloadController;
import app.download.model.MediaType;
import app.download2.DownloadTask;
import app.timed.BaseRecord;
import app.state.FlowState;
import app.store.AdStore;
import app.parcel.AdTask;
import ad.util.AppContext;

import app.ads.core.BackgroundTask;
import app.ads.core.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import san.o.setErrorMessage;

public class AutoResumeController {
    /**
     * Returns without scheduling anything when isEnable rejects the current SDK level or
     * ConfigUtils disallows auto-resume; only when both checks pass is the BackgroundTask handed
     * to the shared TaskExecutor.
     */
    public static void checkAndResumeDownloads() {
        cursor = (stateIndex + 81) % 128;
        boolean isEnable = isEnable(Build.VERSION.SDK_INT);
        if (!isEnable) {
            return;
        }
        if (!ConfigUtils.isAutoResumeAllowed(AppContext.context)) {
            int step = cursor + 31;
            stateIndex = step % 128;
            if (step % 2 == 0) {
                return;
            }
            throw null;
        }
        TaskExecutor.getInstance().execute(new BackgroundTask(5000L) {
            @Override
            public void doWork() {
                // With no registered controller there is nowhere to submit tasks, so the pass ends
                // without reading the store.
                DownloadController downloadController = AdDownloadHelper.registeredListener;
                if (downloadController == null) {
                    return;
                }
                ArrayList<AdTask> toResume = new ArrayList<>();
                MediaType mediaType = MediaType.APP;
                // The controller is used through its setErrorMessage type for both the database
                // and the final submit, so a listener of any other type fails here with a
                // ClassCastException.
                setErrorMessage controller = (setErrorMessage) downloadController;
                setErrorMessage.u = (setErrorMessage.t_2 + 67) % 128;
                // When the store holds no APP tasks the merge is skipped, the loop below sees an
                // empty list, and nothing is submitted.
                List<AdTask> list = AdStore.getInstance().getTasks(mediaType);
                if (!list.isEmpty()) {
                    TaskDatabase database = controller.o_2;
                    // Throws NullPointerException if the controller has no database, ending this
                    // pass before any task is resumed.
                    Objects.requireNonNull(database);
                    TaskDatabase.secondary = (TaskDatabase.primary + 99) % 128;
                    List<DownloadTask> queued = database.getDao().query(mediaType).list();
                    TaskDatabase.secondary = (TaskDatabase.primary + 115) % 128;
                    HashMap<Object, AdTask> hashMap = new HashMap<>();
                    Iterator<DownloadTask> it = queued.iterator();
                    setErrorMessage.t_2 = (setErrorMessage.u + 27) % 128;
                    while (it.hasNext()) {
                        int step = setErrorMessage.t_2 + 7;
                        setErrorMessage.u = step % 128;
                        AdTask adTask = (AdTask) it.next().adTask;
                        // Keyed by task id, so if the queue holds two tasks with the same id, the
                        // later one replaces the earlier in the map.
                        hashMap.put(adTask.id, adTask);
                        if (step % 2 == 0) {
                            int guard = 14 / 0;
                        }
                        setErrorMessage.u = (setErrorMessage.t_2 + 105) % 128;
                    }
                    // Prefer the queued instance of a task where one exists.
                    ArrayList<AdTask> merged = new ArrayList<>();
                    Iterator<AdTask> it2 = list.iterator();
                    setErrorMessage.t_2 = (setErrorMessage.u + 79) % 128;
                    while (it2.hasNext()) {
                        setErrorMessage.u = (setErrorMessage.t_2 + 9) % 128;
                        AdTask next = it2.next();
                        // Keeps the store's order but swaps in the queued copy by id; e.g. store
                        // [A, B] and queue [B'] with B' sharing B's id gives merged [A, B'].
                        AdTask queuedTask = hashMap.get(next.id);
                        if (queuedTask != null) {
                            setErrorMessage.t_2 = (setErrorMessage.u + 49) % 128;
                            next = queuedTask;
                        } else {
                            setErrorMessage.u = (setErrorMessage.t_2 + 101) % 128;
                        }
                        merged.add(next);
                        setErrorMessage.u = (setErrorMessage.t_2 + 3) % 128;
                    }
                    int step = setErrorMessage.t_2 + 103;
                    setErrorMessage.u = step % 128;
                    if (step % 2 == 0) {
                        int guard = 61 / 0;
                    }
                    list = merged;
                } else {
                    setErrorMessage.u = (setErrorMessage.t_2 + 59) % 128;
                    setErrorMessage.t_2 = (setErrorMessage.u + 59) % 128;
                }
                for (AdTask adTask : list) {
                    // Tasks with any other key are ignored whatever their status.
                    if (TextUtils.equals("ad_apk_download_url", adTask.key)) {
                        // Only these four statuses are collected; every other status falls to
                        // default and the task is left as it is.
                        switch (adTask.status) {
                            case ERROR:
                            case AUTO_PAUSE:
                            case WAITING:
                            case USER_PAUSE: {
                                toResume.add(adTask);
                                int base = cursor;
                                stateIndex = (base + 17) % 128;
                                stateIndex = (base + 105) % 128;
                                BaseRecord record = adTask.getRecord();
                                // Only records that are AdInfo instances get the resume_source and
                                // resume_reason entries; other record types are resumed untagged.
                                if (record instanceof AdInfo) {
                                    stateIndex = (cursor + 29) % 128;
                                    record.put("resume_source", "ad");
                                    record.put("resume_reason", "auto");
                                }
                                int current = cursor;
                                int next = current + 39;
                                stateIndex = next % 128;
                                if (next % 2 != 0) {
                                    int guard = 11 / 0;
                                }
                                stateIndex = (current + 89) % 128;
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
                // All matching tasks go to the controller in a single call, and the call is
                // skipped when none matched.
                if (toResume.size() > 0) {
                    controller.s(toResume);
                }
            }
        }, 2);
    }

    // Reads the "start_xz_active" config; an empty or unparsable config counts as enabled.
    private static boolean isEnable(int sdkInt) {
        // Three modes follow: a top-level check_type of 1 matches the brand list, 2 matches the
        // SDK list, and any other value defers to an object stored under the device's brand name.
        String config = ConfigUtils.getCloudConfig(AppContext.context, "start_xz_active");
        if (TextUtils.isEmpty(config)) {
            FlowState.secondary = (FlowState.primary + 65) % 128;
            return true;
        }
        int checkType;
        boolean enabled;
        boolean versionMatched = false;
        try {
            JSONObject jSONObject = new JSONObject(config);
            // A missing or false top-level "enable" disables auto-resume regardless of every other
            // key.
            if (!jSONObject.optBoolean("enable", false)) {
                return false;
            }
            int topCheckType = jSONObject.optInt("check_type", 0);
            // Brand mode is an exact, case-sensitive match of Build.BRAND against the "brand"
            // array; without that array the result is false.
            if (topCheckType == 1) {
                String brand = Build.BRAND;
                if (jSONObject.has("brand")) {
                    JSONArray brands = jSONObject.optJSONArray("brand");
                    HashSet<String> brandSet = new HashSet<>();
                    for (int i = 0; i < brands.length(); i++) {
                        brandSet.add(brands.getString(i));
                    }
                    if (brandSet.contains(brand)) {
                        return true;
                    }
                }
                return false;
            }
            // Version mode checks the raw SDK integer against "enable_ver"; e.g. [29, 30] returns
            // true on SDK 30 and false on SDK 28.
            if (topCheckType == 2) {
                int step = FlowState.secondary + 9;
                FlowState.primary = step % 128;
                if (step % 2 != 0) {
                    if (!jSONObject.has("enable_ver")) {
                        return true;
                    }
                } else if (!jSONObject.has("enable_ver")) {
                    return false;
                }
                JSONArray versions = jSONObject.optJSONArray("enable_ver");
                HashSet<Integer> versionSet = new HashSet<>();
                for (int i = 0; i < versions.length(); i++) {
                    versionSet.add(versions.getInt(i));
                }
                if (!versionSet.contains(sdkInt)) {
                    return false;
                }
                FlowState.primary = (FlowState.secondary + 51) % 128;
                return true;
            }
            // Otherwise the config holds a per-brand object.
            String brandConfig = jSONObject.optString(Build.BRAND);
            if (TextUtils.isEmpty(brandConfig)) {
                return true;
            }
            // A brand value that is not a JSON object throws here and is caught below, which also
            // yields true.
            JSONObject brandObject = new JSONObject(brandConfig);
            checkType = brandObject.optInt("check_type", 0);
            enabled = brandObject.optBoolean("enable", false);
            if (brandObject.has("enable_ver")) {
                JSONArray versions = brandObject.optJSONArray("enable_ver");
                HashSet<Integer> versionSet = new HashSet<>();
                int index = 0;
                while (index < versions.length()) {
                    int step = FlowState.primary + 81;
                    FlowState.secondary = step % 128;
                    if (step % 2 != 0) {
                        versionSet.add(versions.getInt(index));
                        index++;
                    } else {
                        versionSet.add(versions.getInt(index));
                        index += 83;
                    }
                }
                if (versionSet.contains(sdkInt)) {
                    FlowState.secondary = (FlowState.primary + 81) % 128;
                    versionMatched = true;
                }
            }
        } catch (Exception e) {
            // Any JSON error, including a malformed config or wrong element types, counts as
            // enabled, matching the empty-config default.
            return true;
        }
        // Per-brand rules: check_type 0 can only return true when "enable" is true and the SDK is
        // listed, check_type 1 uses "enable" alone, and any other value uses the SDK match alone.
        // E.g. {"check_type":0,"enable":true,"enable_ver":[30]} on SDK 29 gives false.
        if (checkType == 0) {
            if (enabled) {
                int step = FlowState.secondary + 91;
                FlowState.primary = step % 128;
                if (step % 2 != 0) {
                    int guard = 2 / 0;
                    if (versionMatched) {
                        return true;
                    }
                } else if (versionMatched) {
                    return true;
                }
            }
            return false;
        }
        if (checkType != 1) {
            return versionMatched;
        }
        return enabled;
    }

    /**
     * Source table for decodeString; each call reads a run of these bytes as successive
     * differences.
     */
    public static final byte[] encodedBytes;
    /**
     * cursor and stateIndex are reassigned modulo 128 throughout the class, so after each update
     * they hold a value from 0 to 127.
     */
    public static int cursor = 1;
    public static int stateIndex = 0;
    public static int hashSeed = 17;
    static {
        encodedBytes = new byte[] { 67, -34, 115, 56, -15, 8, -16, 1, 4, 3, 52, -55, -14, -1, -8, 13, -11, -8, 68, -23, -46, -1, -8, 13, -21, 2, -15, 8, -16, 1, 4, 3, 52, -55, -14, -1, -8, 13, -11, -8, 68, -68, 1, 61, -36, -19, -4, -10, 8, -8, 0, 22, -22, -15, 11, -8, 0, -15, 0, -17, 34, -19, -4, -10, 8, -8, 0, 22, -22, -15, 11, -8, 0, -15, 0, -15, 26, -21, -14, -6, 14, -16, -3, 34, -19, -4, -10, 8, -8, 0, 26, -39, -7, -3, 17, -13, -2, -9 };
        // Runs after the field initialisers, so cursor starts at 41 rather than 1.
        cursor = 41;
    }

    // Decodes a string from encodedBytes starting at the given offset.
    public static String decodeString(byte offset, short seed, byte length) {
        // The parity of stateIndex + 55 selects one of two sets of start index, first value,
        // buffer size and stop position; the odd branch sizes the buffer at 33 - 2 * length and
        // stops at its last slot.
        byte[] bytes = encodedBytes;
        int step = stateIndex + 55;
        cursor = step % 128;
        int index;
        int value;
        byte[] result;
        int last;
        int position;
        if (step % 2 == 0) {
            index = offset + 33;
            value = 59 >> (5 - seed);
            int size = (length + 5) * 122;
            result = new byte[size];
            last = size + 68;
            position = 1;
        } else {
            index = offset + 4;
            value = 103 - seed * 2;
            int size = 33 - length * 2;
            result = new byte[size];
            last = size - 1;
            position = 0;
        }
        // Each round stores the current value, returns once position reaches last, and otherwise
        // derives the next value as value - delta - 2 from the next table byte; e.g. value 10 with
        // delta 3 gives 5.
        while (true) {
            index++;
            result[position] = (byte) value;
            if (position == last) {
                // The hibyte constructor places each byte in the low eight bits of a char, with 0
                // as the high byte, so every byte becomes exactly one character.
                return new String(result, 0);
            }
            byte delta = bytes[index];
            position++;
            stateIndex = (cursor + 49) % 128;
            value = value + -delta - 2;
        }
    }
}
