package app.ads.core;

import android.text.TextUtils;

import app.bidding.BidRequest;
import app.bidding.HbAdapter;
import app.bidding.HbListener;
import app.timed.BaseRecord;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AdUnit extends BaseRecord {

    public String group;//组名
    public String layer;//所属层
    public String logKey;//缓存Log Key至本地变量

    public String slotId;
    public String identity;//配置中的占位ID
    public AdConfig adType;//广告位格式枚举对象
    public boolean isAnchor;
    public String idPrefix;
    public String name;//广告网络厂商
    public String sourceTag;//来源标识
    public String extraTag;

    public BannerSize adSize = null;//banner尺寸
    public Map<String, String> extras;
    public long bid = -1;//出价
    public long delayTime = 0;//层间广告请求间隔
    public int index = 0;
    public int level = 0;//广告位分层
    public long startTime = -1;//开始时间
    public long loadStartTime = -1;//广告加载开始时间
    public long lastLoadTime = -1;
    public long endTime = -1;//结束时间
    public HbListener listener;
    public AdError2 networkAd;
    public String loadId;
    public HbAdapter fillChecker;//HB网络用于检查就绪状态
    public BidRequest bidRequest;
    public int state = -1;
    public boolean cacheFlag = false;
    public boolean isHeaderBidding;//网络是否支持hb
    public boolean isLevelMode;//是否为层级模式

    /**
     * For example, the banner prefix followed by "320*50". Units with no size get the bare prefix.
     */
    public String getKey() {
        String suffix = adSize == null ? "" : adSize.toString();
        return adType.prefix + suffix;
    }

    /**
     * Any exception stops filling, so fields after it are missing. For example, a null name drops
     * "plat" and everything after it.
     */
    public JSONObject toJson() {
        JSONObject adLog = new JSONObject();
        try {
            adLog.put("lid", identity);
            adLog.put("i", index);
            adLog.put("level", level);
            adLog.put("st", startTime);
            adLog.put("lst", loadStartTime);
            adLog.put("let", lastLoadTime);
            adLog.put("et", endTime);
            adLog.put("sts", state);
            // Without a stored error this is the string "-1", otherwise an Integer, so readers
            // must accept both types.
            Object errCode = networkAd == null ? "-1" : Integer.valueOf(networkAd.code);
            adLog.put("en", errCode);
            adLog.put("plat", getLowerName());
            adLog.put("bid", bid);
            adLog.put("cache", cacheFlag ? 1 : 0);
       } catch (Exception ignored) {

       }
        return adLog;
    }

    public String getAdTypeName() {
        return adType == null ? "" : adType.name;
    }

    public String getLowerName() {
        return name.toLowerCase(Locale.US);
    }

    /**
     * True for every state from 2 upward, while hasFilled accepts only 2.
     */
    public boolean isFilled() {
        return state == 2 || state >= 3;
    }

    public boolean isReady() {
        return fillChecker != null && fillChecker.isReady();
    }

    public boolean hasFilled() {
        return state == 2;
    }

    public boolean isIdle() {
        return state == -1;
    }

    public boolean isLoading() {
        return state == 1;
    }

    public void setState(int sts) {
        updateState(sts, null, false);
    }

    /**
     * The error is kept even when the state does not change. Setting the same state again never
     * touches the timestamps.
     */
    public void updateState(int sts, AdError2 errObj, boolean fromCache) {
        if (errObj != null) {
            this.networkAd = errObj;
        }
        if (state == sts) {
            return;
        }
        state = sts;
        if (sts == -1) {
            return;
        }

        // Each entry into loading restarts the load clock. Other states stamp lastLoadTime and
        // backfill loadStartTime if loading was never seen.
        if (sts == 1) {
            loadStartTime = System.currentTimeMillis();
        } else {
            if (sts == 2) {
                cacheFlag = fromCache;
            }
            if (loadStartTime <= 0) {
                loadStartTime = System.currentTimeMillis();
            }
            lastLoadTime = System.currentTimeMillis();
        }
    }

    @Override
    public String toString() {
        return "[" + layer + "_" + group + "#" + name + "_"
                + identity + "@"
                + (isLevelMode ? "LevelMode" : "EcpmMode")
                + ", level=" + level
                + ", index=" + index
                + ", bid=" + bid
                + ", intervalToStart=" + (isLevelMode && level >= 0 ? level * delayTime : index * delayTime)
                + ", isAnchor=" + isAnchor
                + ", hasFilled=" + hasFilled()
                + ", loadStats=" + state
                + "]";
    }

    public AdUnit(String layer, String group, JSONObject content) {
        this.layer = layer;
        this.group = group;
        identity = content.optString("identity");
        name = content.optString("name");
        // A name containing "adshonor" marks an anchor and is renamed to "mads".
        isAnchor = name.contains("adshonor");
        if (isAnchor) {
            name = name.replace("adshonor", "mads");
        }
        bid = content.optLong("bid");
        // An absent level gives -1, an absent delay gives 1000, and an absent bid gives 0.
        level = content.optInt("level", -1);
        delayTime = content.optLong("delay_time", 1000);
        content.optLong("wait_time");//待用
        content.optLong("anchor_wait_time");//待用
        isHeaderBidding = content.optInt("hb") == 1;
        isLevelMode = content.optBoolean("support_level");
    }

    /**
     * This constructor leaves name and adType null, so getLowerName and getKey throw until they
     * are set.
     */
    public AdUnit(String layer, String identity, String group) {
        this.layer = layer;
        this.identity = identity;
        this.group = group;
    }


    public String getLogKey() {
        // Built once and cached. Later changes to layer, group, name or identity do not show up
        // here.
        if (TextUtils.isEmpty(logKey)) {
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(layer).append("_")
                    .append(group).append("#")
                    .append(name).append("_")
                    .append(identity).append(")]");
            logKey = sb.toString();
        }
        return logKey;
    }
}
