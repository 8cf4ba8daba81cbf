/*
 * Parcelable description of where a download comes from and when it expires. A static initializer
 * computes defaultExpireTime once per process from expire_clear_time, in days, in the
 * "source_load_config" JSON, falling back to seven days. The five-argument constructor uses that
 * default when no positive expireTime is given. writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package app.download.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.callback.AdUtils;
import ad.util.AppContext;

import org.json.JSONObject;

public
class DownloadSource implements Parcelable {

    public String downloadUrl;
    public long expireTime;
    public int priority;
    public String fileType;
    public String extra;

    /**
     * An absolute timestamp fixed at class load, not a duration, so every source created later
     * shares the same deadline. Example: {"expire_clear_time":3} gives load time + 259,200,000 ms.
     */
    public static final long defaultExpireTime;

    static {
        long expireTimeMS = 7L * 24 * 60 * 60 * 1000;
        try {
            String loadConfig = AdUtils.getStringConfigOrEmpty(AppContext.context, "source_load_config");
            if (!TextUtils.isEmpty(loadConfig)) {
                JSONObject jCfg = new JSONObject(loadConfig);
                if (jCfg.has("expire_clear_time")) {
                    // Under has(), optLong still returns 7 when the value is not a number.
                    expireTimeMS = 24L * 60L * 60L * 1000L * jCfg.optLong("expire_clear_time", 7);
                }
            }
        } catch (Exception e) {
            // Malformed JSON keeps the seven-day value (604,800,000 ms) and only logs the message.
            AdUtils.logDebug("SourceConfig", e.getMessage());
        }
        defaultExpireTime = System.currentTimeMillis() + expireTimeMS;
    }

    public DownloadSource() {
    }

    public DownloadSource(Parcel in) {
        downloadUrl = in.readString();
        expireTime = in.readLong();
        priority = in.readInt();
        fileType = in.readString();
        extra = in.readString();
    }

    public DownloadSource(String downloadUrl, long expireTime, int priority, String fileType, String extra) {
        this.downloadUrl = downloadUrl;
        // Zero or a negative value means "use the process-wide default".
        this.expireTime = expireTime > 0 ? expireTime : defaultExpireTime;
        this.priority = priority;
        this.fileType = fileType;
        this.extra = extra;
    }

    /**
     * Fields are assigned in order. A missing key or a bad value stops parsing there, keeps the
     * fields already set and leaves later ones unchanged; the exception is swallowed, and the
     * default expiry is not applied here.
     */
    public void parseJson(String extJson) {
        try {
            JSONObject o = new JSONObject(extJson);
            this.downloadUrl = o.getString("downloadUrl");
            this.expireTime = o.getLong("expire");
            this.priority = o.getInt("priority");
            this.fileType = o.getString("fileType");
            this.extra = o.getString("extra");
        } catch (Exception e) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(downloadUrl);
        dest.writeLong(expireTime);
        dest.writeInt(priority);
        dest.writeString(fileType);
        dest.writeString(extra);
    }

    public static final Parcelable.Creator<DownloadSource> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel in) {
            return new DownloadSource(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new DownloadSource[size];
        }
    };
}
