/*
 * Ad event without layers whose duration is taken from the record's "duration" extra instead of
 * being computed from its timestamps.
 */
package events;

import android.text.TextUtils;

import app.util.MathUtils;

import org.json.JSONObject;

public class SimpleAdEvent extends AdEvent {
    public String adType;
    public int layerType;
    public String winnerName;
    public String winnerVersion;

    public boolean cachedWinner;

    public SimpleAdEvent(EventRecord record) {
        super(record);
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

        // Read as given, so it need not equal endTs - startTs2; a missing key gives 0.
        duration = json.optLong("duration", 0);

        TextUtils.equals(json.optString("offline"), "1");
        cachedWinner = json.optBoolean("");
    }

    @Override
    public String toString() {
        StringBuilder builder = MathUtils.newBuilder("{");
        builder.append(startTs2);
        builder.append(" ").append(name);
        builder.append(" ").append(processId);
        builder.append("_").append(adType);
        // isExpected runs the inherited BaseChecker once and caches its answer, since this class
        // does not override computeExpected.
        builder.append(", isExpected=").append(isExpected());
        if (!isExpected()) {
            StringBuilder sb = MathUtils.newBuilder(" [");
            builder.append(MathUtils.appendWithSuffix(sb, unexpectedReason, "]"));
        }
        builder.append("").append(layerType);
        // Winner name and version are printed only for layerType 1, labelled by whether the winner
        // was cached.
        if (layerType == 1) {
            builder.append(cachedWinner ? ", cachedWinner='" : ", winner='").append(winnerName).append('_').append(winnerVersion).append('\'');
        }
        builder.append(", duration=").append(duration);
        builder.append(", endTs=").append(endTs);
        builder.append("");
        MathUtils.appendQuoted(builder, requestId, '\'', "");
        // slotId is appended as is, followed by a closing quote, rather than through appendQuoted
        // as requestId is.
        builder.append(slotId).append('\'');
        builder.append('}');
        return builder.toString();
    }
}
