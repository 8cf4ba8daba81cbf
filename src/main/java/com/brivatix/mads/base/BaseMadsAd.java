/*
 * Gives this network's ads a shared base that derives reporting values from the ad item each
 * subclass returns through getAdData. Stats extras, detail text, the database and offline flags
 * and the bid all read that item. When it is null, they fall back to untouched maps, an empty
 * string, false or the parent's bid.
 */
package com.brivatix.mads.base;

import android.content.Context;
import android.text.TextUtils;

import app.loader.ad.BaseAd;
import app.ads.device.DeviceFlags;
import app.mads.MadsConfig;

import java.util.Map;

import ads.request.AdItem;
import ads.request.AdMaterial;

public abstract class BaseMadsAd extends BaseAd {

    private static final String TAG = "BaseMadsAd";
    public static final String NETWORK_ID = "Mads";
    public Context mContext;

    public BaseMadsAd(Context context, String spotId, Map<String, Object> params) {
        super(context, spotId, params);
        mContext = context;
    }

    @Override
    public String getNetworkId() {
        return NETWORK_ID;
    }

    /**
     * Adds the current ad's details to the given stats maps.
     */
    public void genStatsInfo(Map<String, String> pubExtras, Map<String, String> ragExtras) {
        // A null public map means nothing is written, even when the second map is given; an absent
        // ad item also leaves both maps untouched.
        if (pubExtras == null) {
            return;
        }
        AdItem adItem = getAdData();
        if (adItem == null) {
            return;
        }
        pubExtras.put("dtp", String.valueOf(adItem.getPlatformId()));
        pubExtras.put("did", String.valueOf(adItem.getAdId()));
        pubExtras.put("source", adItem.getSource());
        pubExtras.put("offline", adItem.isOffline() ? "1" : "0");
        if (ragExtras != null) {
            int jumpType = adItem.getJumpType();
            boolean inner = MadsConfig.isFunctionEnabledWithFlag("c_d", !DeviceFlags.isRestricted());
            ragExtras.put("amp_app_id", adItem.getAmpAppId());
            ragExtras.put("jump_type", String.valueOf(jumpType));
            ragExtras.put("open_inner_xz", inner ? "true" : "false");
        }
    }
    @Override
    public String getTrackKey() {
        return "";
    }
    public abstract AdItem getAdData();

    @Override
    public String getAdDetail() {
        // The detail is the title and at most the first 100 characters of the description, joined
        // by &&; with no item or material it is empty.
        AdMaterial data = getAdData() == null ? null : getAdData().getAdMaterial();
        if (data == null) {
            return "";
        }
        String title = getAdData().getTitle();
        String subtitle = data.getDescription();
        String subDesc = getSubString(subtitle, 100);

        return new StringBuilder().append(title).append("&&").append(subDesc).toString();
    }

    public String getSubString(String string, int length) {
        // Null or empty input is returned as given. Shorter text comes back whole: length 40 with
        // limit 100 keeps all 40. Any exception returns the input unchanged.
        try {
            return TextUtils.isEmpty(string)
                    ? string
                    : string.substring(0, Math.min(string.length(), length));
        } catch (Exception e) {
            return string;
        }
    }
    public boolean isFromDB() {
        AdItem adItem = getAdData();
        if (adItem == null) {
            return false;
        }
        return adItem.fromDb;
    }

    public boolean isOfflineAd() {
        AdItem adItem = getAdData();
        return adItem != null && adItem.isOffline();
    }
    @Override
    public long getBid() {
        AdItem adItem = getAdData();
        // An absent item and an item that reports -1 are treated alike, and both defer to the
        // parent class for the bid.
        long bid = adItem == null ? -1 : adItem.getBid();
        if (bid == -1) {
            return super.getBid();
        }
        return bid;
    }
}
