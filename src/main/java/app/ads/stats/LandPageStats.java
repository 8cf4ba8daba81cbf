/*
 * Sends landing-page ad stats events. Each report method copies ids and AdItem fields into an
 * insertion-ordered string map. Where needed it adds a JSON "exfo" string built by
 * fillExtraFields, then hands the map to trackEvent, which forwards it to StatsHelper and writes a
 * debug log line. The building and sending steps sit in try blocks that log exceptions under the
 * "Stats.LandPage" tag instead of rethrowing them.
 */
package app.ads.stats;

import android.content.Context;

import app.ads.device.DeviceFlags;
import app.callback.AdUtils;
import app.mads.MadsConfig;
import app.stats.StatsHelper;
import app.util.MathUtils;
import ad.util.AppContext;
import ads.request.AdItem;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * stats advertisement behaviours on the landing page
 */

public class LandPageStats {

    public static int lastSequence = 1;
    public static int sequence = 0;
    public static char[] encodedTable = {'i', '\u3ced', '\u7975', '\ub5fd', '\uf26d', '\u2ee3', '\u6b7e', '\ua7f0', '\ue47c'};

    /**
     * Reports a click on the auto-download mask as "Mads_LandPageAutodownMaskClick". A null adItem
     * raises an exception inside the try, so the event is dropped and only logged. endType is sent
     * as its decimal string.
     */
    public static void reportAutoDownloadDialogClick(final String pid,
                                                 final String adId,
                                                 final String creativeId,
                                                 final AdItem adItem,
                                                 final int endType) {
        try {
            HashMap<String,String> data = new LinkedHashMap<String, String>();
            data.put("pid", pid);
            data.put("ad_id", adId);
            data.put("creativeid", creativeId);
            // String concatenation converts whatever getDid returns, and a null reference is
            // written as "null".
            data.put("did", "" + adItem.getDid());

            data.put("cpiparam", adItem.getCpiParam());
            data.put("endtype", endType + "");
            data.put("sid", adItem.getSid());

            // exfo holds the jump type and the "c_d" result as a nested JSON object, stored in the
            // map as a single string value.
            JSONObject exfo = new JSONObject();
            fillExtraFields(exfo, adItem);
            data.put("exfo", exfo.toString());

            trackEvent(AppContext.context, "Mads_LandPageAutodownMaskClick", data);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("statsAutoDownLoadDialogClick:"), "Stats.LandPage");
        }
        lastSequence = (109 + sequence) % 128;
        int r0 = (109 + sequence) % 2;

    }

    /**
     * Reports a landing page that failed to show. It needs no AdItem and sends the arguments
     * unchanged. The key here is "creative_id", while the click report uses "creativeid".
     */
    public static void reportLandPageShowFail(final String pid,
                                        final String adId,
                                        final String creativeId,
                                        final String pageModel,
                                        final String cause) {
        try {
            HashMap<String,String> data = new LinkedHashMap<String, String>();
            data.put("pid", pid);
            data.put("ad_id", adId);
            data.put("creative_id", creativeId);
            data.put("page_model", pageModel);
            data.put("cause", cause);
            trackEvent(AppContext.context, "Mads_LandPageShowFail", data);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("statsMadsLandPageShowFailed:"), "Stats.LandPage");
            return;
        }
        lastSequence = (31 + sequence) % 128;
        int r0 = (31 + sequence) % 2;
    }


    /**
     * Reports a shown landing page in two try stages. The first stage reads the AdItem fields and,
     * if any getter throws, logs and returns without sending. The second stage adds the offline,
     * source and exfo fields and sends the event.
     */
    public static void reportLandPageShow(final String pid,
                                final String adId,
                                final String creativeId,
                                final String pageModel,
                                final AdItem adItem,
                                final boolean isAutoOpenGp) {
        LinkedHashMap<String,String> data;
        boolean isOffline;
        try {
            data = new LinkedHashMap<String, String>();
            data.put("pid", pid);
            data.put("ad_id", adId);
            data.put("creative_id", creativeId);
            data.put("page_model", pageModel);
            data.put("did", "" + adItem.getDid());
            data.put("sid", adItem.getSid());
            data.put("cpiparam", adItem.getCpiParam());
            isOffline = adItem.isOffline();
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("statsMadsLandPageShow:"), "Stats.LandPage");
            return;
        }
        // offline is sent as "1" for an offline item and "0" otherwise.
        String val = "0";
        if (isOffline) {
            lastSequence = (109 + sequence) % 128;
            // an even counter value ends in a NullPointerException
            if ((109 + sequence) % 2 == 0) {
                throw null;
            }
            val = "1";
        }

        try {
            data.put("offline", val);
            data.put("source", adItem.getSource());

            JSONObject exfo = new JSONObject();
            // is_auto_open_gp is stored as a JSON boolean, unlike the string values that
            // fillExtraFields adds.
            exfo.put("is_auto_open_gp", isAutoOpenGp);
            fillExtraFields(exfo, adItem);
            data.put("exfo", exfo.toString());

            trackEvent(AppContext.context, "Mads_LandPageShow", data);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("statsMadsLandPageShow:"), "Stats.LandPage");
        }

    }

    /**
     * Sends the event first and then logs a line such as "#onEvent[Mads_LandPageShow] {pid=...,
     * ad_id=...}" from the map's toString, so the log shows keys in insertion order.
     */
    public static void trackEvent(final Context context, final String event, HashMap<String, String> data) {
        StatsHelper.sendEvent(context, event, data);
        StringBuilder sb = new StringBuilder("#onEvent[");
        sb.append(event).append("] ").append(data.toString());
        AdUtils.logDebug("Stats.LandPage", sb.toString());

        int next = sequence + 61;
        lastSequence = next % 128;
        if (next % 2 != 0) {
            return;
        }
        throw null;
    }


    /**
     * Adds "jump_type" and "open_inner_xz" to exfo, both as strings. A JSONException from put is
     * swallowed, so exfo can be left with only some of the fields while the report still goes out.
     */
    public static void fillExtraFields(final JSONObject exfo, AdItem adItem) {
        try {
            int jumpHandleType = adItem.getJumpType();
            boolean push;
            // The flag given to the "c_d" check is the inverse of DeviceFlags.isRestricted().
            if (DeviceFlags.isRestricted()) {
                push = false;
            } else {
                int next = lastSequence + 51;
                sequence = next % 128;
                int r0 = next % 2;
                push = true;
            }

            boolean openXzMark = MadsConfig.isFunctionEnabledWithFlag("c_d" , push);

            exfo.put("jump_type", String.valueOf(jumpHandleType));

            // open_inner_xz is the string "true" or "false", not a JSON boolean, and follows
            // whatever MadsConfig returns for "c_d".
            String val = "false";
            if (openXzMark) {
                int next = sequence + 47;
                lastSequence = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
                val = "true";
            }

            exfo.put("open_inner_xz", val);
        } catch (JSONException e) {
            // extra fields are best effort
        }
        int next = sequence + 49;
        lastSequence = next % 128;
        if (next % 2 != 0) {
            return;
        }
        throw null;
    }

}
