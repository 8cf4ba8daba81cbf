/*
 * Ad event with a list of per-layer entries parsed from the record's extras. readFields fills the
 * event's own timing and winner fields, then turns each JSON object in the layer array into a
 * LayerInfo that copies the parent's ids and start time and measures its delay against the
 * parent's startTs2. The event and each layer are checked by separate shared checkers, and
 * toString nests every layer's text inside the event's.
 */
package events;

import android.text.TextUtils;

import app.ads.validate.EventChecker;
import app.ads.validate.RunningLayerChecker;
import app.util.MathUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayeredAdEvent extends AdEvent {

    public int layerType;
    public String adType;
    public String winnerName;
    public String winnerVersion;
    public List<LayerInfo> layers;

    /**
     * Picks which winner label toString prints when layerType is 1.
     */
    public boolean cachedWinner;

    public LayeredAdEvent(EventRecord record) {
        super(record);
    }

    @Override
    public boolean computeExpected() {
        // lazily created shared checker
        if (EventChecker.instance3 == null) {
            synchronized (EventChecker.class) {
                if (EventChecker.instance3 == null) {
                    EventChecker.instance3 = new EventChecker();
                }
            }
        }
        return EventChecker.instance3.isValid(this);
    }

    @Override
    public void readFields(JSONObject json) {
        super.readFields(json);
        adType = json.optString("ad_type");
        layerType = json.optInt("");
        winnerName = json.optString("");
        winnerVersion = json.optString("");
        startTs2 = json.optLong("", 0);
        endTs = json.optLong("", 0);

        cachedWinner = json.optBoolean("");
        // Missing timestamps default to 0, so a record without either gives a duration of 0, and
        // one with only an end time gives the whole end value.
        duration = endTs - startTs2;

        String layers = json.optString("");
        if (!TextUtils.isEmpty(layers)) {
            JSONArray layerArray;
            try {
                layerArray = new JSONArray(layers);
            } catch (JSONException e) {
                // A malformed layer string abandons only the layer list; the fields read above
                // stay set and layers stays null.
                return;
            }
            if (layerArray.length() != 0) {
                for (int i = 0; i < layerArray.length(); i++) {
                    JSONObject obj;
                    try {
                        obj = layerArray.getJSONObject(i);
                    } catch (JSONException e) {
                        // Entries that are not JSON objects are skipped, so the list can be
                        // shorter than the array.
                        continue;
                    }
                    LayerInfo info = new LayerInfo();
                    info.processId = processId;
                    info.slotId = slotId;
                    info.requestId = requestId;
                    // startTs was set by the Event constructor before readFields ran, so the
                    // parent's record time is already available here.
                    info.startTs = startTs;
                    info.platform = obj.optString("plat");
                    info.placement = obj.optString("");
                    info.sort = obj.optInt("");
                    info.level = obj.optInt("level");
                    info.mode = obj.optInt("");
                    info.expireTs = obj.optLong("");
                    info.startTs2 = obj.optLong("", 0);
                    // A layer with no start gets 0 delay; otherwise, with the parent's startTs2 at
                    // 1000 and the layer's at 1250, the delay is 250, and an end of 1400 gives a
                    // duration of 150.
                    info.delayDuration = info.startTs2 == 0 ? 0 : info.startTs2 - startTs2;
                    info.endTs = obj.optLong("let", 0);
                    info.duration = info.endTs - info.startTs2;
                    info.isCached = obj.optInt("cache") == 1;
                    info.winnerTag = obj.optString("");
                    // The list is created on the first parsed layer, so it stays null when no
                    // layer object was found.
                    if (this.layers == null)
                        this.layers = new ArrayList<LayerInfo>();
                    this.layers.add(info);
                }
            }
        }
    }


    @Override
    public String toString() {
        StringBuilder builder = MathUtils.newBuilder("{");
        builder.append(startTs2);
        builder.append(" ").append(name);
        builder.append(" ").append(processId);
        builder.append("_").append(adType);
        builder.append(", isExpected=").append(isExpected());
        if (!isExpected()) {
            StringBuilder sb = MathUtils.newBuilder(" [");
            builder.append(MathUtils.appendWithSuffix(sb, unexpectedReason, "]"));
        }
        builder.append("").append(layerType);
        if (layerType == 1) {
            builder.append(cachedWinner ? ", cachedWinner='" : ", winner='").append(winnerName).append('_').append(winnerVersion).append('\'');
        }
        builder.append(", duration=").append(duration);
        builder.append(", endTs=").append(endTs);
        builder.append("");
        MathUtils.appendQuoted(builder, requestId, '\'', "");
        MathUtils.appendQuoted(builder, slotId, '\'', ", layerInfoList=");
        // Appends the list's text, which calls each LayerInfo.toString, or "null" when no layers
        // were parsed.
        builder.append(layers);
        builder.append('}');
        return builder.toString();
    }


    /**
     * Per-layer entry built through the no-argument constructor, so its own readFields never runs
     * and its fields come only from the parent's assignments.
     */
    public static class LayerInfo extends AdEvent {
        public String platform;
        public String placement;
        public int sort;
        public int level;
        public int mode;
        public long delayDuration;
        public long expireTs;

        public boolean isCached;
        public String winnerTag;

        /**
         * Layers are checked by RunningLayerChecker rather than by the event-level checker.
         */
        @Override
        public boolean computeExpected() {
            // lazily created shared checker
            if (RunningLayerChecker.instance2 == null) {
                synchronized (RunningLayerChecker.class) {
                    if (RunningLayerChecker.instance2 == null) {
                        RunningLayerChecker.instance2 = new RunningLayerChecker();
                    }
                }
            }
            return RunningLayerChecker.instance2.isValid(this);
        }


        @Override
        public String toString() {
            StringBuilder builder = MathUtils.newBuilder("{").append(startTs2).append(" ").append(platform).append("_").append(placement);
            builder.append(", isExpected=").append(isExpected());
            if (!isExpected()) {
                builder.append(MathUtils.appendWithSuffix(MathUtils.newBuilder(" ["), unexpectedReason, "]"));
            }
            builder.append("").append(mode);
            // Mode 2 shows the cached flag and mode 3 the winner tag; other modes show neither.
            if (mode == 2)
                builder.append(", isCached=").append(isCached);
            else if (mode == 3)
                builder.append("").append(winnerTag).append('\'');
            builder.append(", endTs=").append(endTs);
            builder.append(", sort=").append(sort);
            builder.append(", level=").append(level);
            builder.append(", delayDuration=").append(delayDuration);
            builder.append('}');
            return builder.toString();
        }
    }
}
