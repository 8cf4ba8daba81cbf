/*
 * A plain record stored by reflection: toJson writes each non-null public instance field, and
 * fromJson reads fields back by name and declared type. AdEventBus keeps it in that form. The
 * reserve state depends on the launch and release times, the current clock and the reserved flag.
 * refresh updates updateTime and can move downloadState off MINI_SITE, while cancel clears the
 * reservation and saves the record right away.
 */
package ad.info;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import ad.event.AdEventBus;

/**
 * The record of an app ad the user met: its download (url, state, record id, stats flags) as the
 * CPI record store keeps it, and its pre-registration ("reserve") as the reserve store keeps it.
 * Extra values the servers and the stats attach live in {@link #extras}.
 */
public class AdInfo {

    public enum DownloadState {
        MINI_SITE, NO_RELEASED, RELEASED_WAITING_DOWNLOAD, DOWNLOADING, DOWNLOAD_PAUSE, DOWNLOADED, INSTALLED
    }

    public enum ReserveState {
        NO_RELEASE_NO_RESERVE, HAD_RELEASE_NO_RESERVE, NO_RELEASE_HAD_RESERVE, OTHER
    }

    public enum Status {
        DOWNLOADING, DOWNLOADED, INSTALL_SUCCESS, ACTIVE
    }

    public enum TrafficType {
        ANY, WIFI
    }

    public enum DownloadCondition {
        ANY_NETWORK(0), WIFI_ONLY(1);

        public final int value;

        DownloadCondition(int value) {
            this.value = value;
        }

        /**
         * An unknown value falls back to WIFI_ONLY; fromValue(5) gives WIFI_ONLY.
         */
        public static DownloadCondition fromValue(int value) {
            for (DownloadCondition c : values()) {
                if (c.value == value) {
                    return c;
                }
            }
            return WIFI_ONLY;
        }
    }

    public String id;
    public String recordId;
    public String packageName;
    public String url;
    public String fallbackUrl;
    public String urlList;
    public String landingUrl;
    public String title;
    public String iconUrl;
    public String portal;
    public String subPortal;
    public String source;
    public String tag;
    public String placementId;
    public String adId;
    public String creativeId;
    public String cid;
    public String md5;
    public String taskKey;
    public String downloadId;
    public String downId;
    public String bookId;
    public String bookInfo;
    public String reserveFrom;
    public String openFrom;
    public int status;
    public int type;
    public int flag;
    public int trackStatus;
    public long time;
    public long timestamp;
    public long startTime;
    public long updateTime;
    public long launchTime;
    public long releaseTime;
    public boolean enabled;
    public boolean reserved;
    public boolean autoReservation;
    public boolean isActive;
    public boolean isDirect;
    public boolean isUpdate;
    public boolean upgrade;
    public boolean reported;
    public boolean statusFlag;
    public boolean immediateReport;
    public boolean dialogPending;
    public DownloadState downloadState = DownloadState.MINI_SITE;
    public TrafficType trafficType = TrafficType.ANY;
    public DownloadCondition downloadCondition = DownloadCondition.WIFI_ONLY;
    /**
     * Starts empty; toJson nests it as an object, and fromJson copies it back.
     */
    public JSONObject extras = new JSONObject();

    public static ReserveState getReserveState(AdInfo info) {
        if (info == null) {
            return ReserveState.OTHER;
        }
        // Released means getDuration is 0, with both launchTime and releaseTime in the past or
        // unset. Not released and not reserved gives NO_RELEASE_NO_RESERVE, released and not
        // reserved gives HAD_RELEASE_NO_RESERVE, not released and reserved gives
        // NO_RELEASE_HAD_RESERVE, and released and reserved gives OTHER.
        boolean released = info.getDuration() <= 0;
        if (!released && !info.reserved) {
            return ReserveState.NO_RELEASE_NO_RESERVE;
        }
        if (released && !info.reserved) {
            return ReserveState.HAD_RELEASE_NO_RESERVE;
        }
        return released ? ReserveState.OTHER : ReserveState.NO_RELEASE_HAD_RESERVE;
    }

    /** Time until the app is launched on the store (0 once it is). */
    public long getDuration() {
        // Uses the later of the two times. With launch 1000, release 5000 and now 3000 the result
        // is 2000; at now 6000 it is 0.
        return Math.max(0L, Math.max(launchTime, releaseTime) - System.currentTimeMillis());
    }


    public boolean isReserved() {
        return reserved;
    }

    /** Marks the reservation current and stamps the change. */
    public void refresh() {
        updateTime = System.currentTimeMillis();
        // Only MINI_SITE is moved, to NO_RELEASED before launch or RELEASED_WAITING_DOWNLOAD after
        // it; any other state is kept.
        if (downloadState == DownloadState.MINI_SITE) {
            downloadState = getDuration() > 0 ? DownloadState.NO_RELEASED : DownloadState.RELEASED_WAITING_DOWNLOAD;
        }
    }

    /** Withdraws the reservation and stores why. */
    public void cancel(String reason) {
        reserved = false;
        putExtra("cancel_reason", reason);
        refresh();
        // Writes to the reserve database on the calling thread.
        AdEventBus.getInstance().save(this);
    }

    public String getExtra(String key) {
        // Gives null, not an empty string, when the key is absent.
        return extras.optString(key, null);
    }

    public int getExtraInt(String key, int def) {
        return extras.optInt(key, def);
    }

    public long getLong(String key, long def) {
        return extras.optLong(key, def);
    }

    public void putExtra(String key, String value) {
        try {
            extras.put(key, value);
        } catch (Exception e) {
        }
    }

    /** Every public field as JSON, as the stores keep it. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // getFields also returns inherited public fields, so a subclass's fields are included.
            for (Field f : getClass().getFields()) {
                // Null fields are left out, so fromJson keeps their default values.
                if (!Modifier.isStatic(f.getModifiers()) && f.get(this) != null) {
                    Object v = f.get(this);
                    // Enums are written by name so fromJson can restore them with Enum.valueOf; a
                    // List becomes a JSONArray.
                    json.put(f.getName(), v instanceof Enum ? ((Enum<?>) v).name() : v instanceof List ? new JSONArray((List<?>) v) : v);
                }
            }
        } catch (Exception e) {
        }
        return json;
    }

    public static AdInfo fromJson(JSONObject json) {
        return fromJson(json, new AdInfo());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends AdInfo> T fromJson(JSONObject json, T info) {
        for (Field f : info.getClass().getFields()) {
            // A field missing from the JSON keeps its current value.
            if (Modifier.isStatic(f.getModifiers()) || !json.has(f.getName())) {
                continue;
            }
            try {
                Class<?> t = f.getType();
                String name = f.getName();
                if (t == String.class) f.set(info, json.getString(name));
                else if (t == int.class) f.setInt(info, json.getInt(name));
                else if (t == long.class) f.setLong(info, json.getLong(name));
                else if (t == boolean.class) f.setBoolean(info, json.getBoolean(name));
                else if (t.isEnum()) f.set(info, Enum.valueOf((Class) t, json.getString(name)));
                else if (t == JSONObject.class) f.set(info, new JSONObject(json.get(name).toString()));
                else if (t == List.class) {
                    JSONArray array = json.getJSONArray(name);
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.getString(i));
                    }
                    f.set(info, list);
                }
            } catch (Exception e) {
            }
        }
        return info;
    }
}
