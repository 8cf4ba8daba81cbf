/*
 * Base ad event that reads its ids from a record's extras and reports validity through a shared
 * BaseChecker, whose result Event.isExpected caches.
 */
package events;

import app.ads.validate.BaseChecker;
import app.util.MathUtils;

import org.json.JSONObject;

public class AdEvent extends Event {
    public String processId;
    public String slotId;
    public String requestId;
    public long startTs2;
    public long endTs;
    public long duration;

    public String unexpectedReason;

    /**
     * Subclasses override this to use their own checker; the double null check lets only the first
     * caller create the instance.
     */
    @Override
    public boolean computeExpected() {
        // lazily created shared checker
        if (BaseChecker.instance == null) {
            synchronized (BaseChecker.class) {
                if (BaseChecker.instance == null) {
                    BaseChecker.instance = new BaseChecker();
                }
            }
        }
        return BaseChecker.instance.isValid(this);
    }

    public AdEvent() {
    }

    public AdEvent(EventRecord record) {
        super(record);
    }

    @Override
    public void readFields(JSONObject json) {
        // optString gives an empty string rather than null when a key is absent, so these fields
        // hold a string after reading.
        processId = json.optString("pid");
        slotId = json.optString("");
        requestId = json.optString("");
    }


    /**
     * Calling isExpected here runs the checker once and caches the answer; the bracketed
     * unexpectedReason is added only for events that fail the check.
     */
    @Override
    public String toString() {
        StringBuilder builder = MathUtils.newBuilder("{");
        builder.append(startTs2);
        builder.append(" ").append(name);
        builder.append(" ").append(processId);
        builder.append(", isExpected=").append(isExpected());
        if (!isExpected()) {
            StringBuilder sb = MathUtils.newBuilder(" [");
            builder.append(MathUtils.appendWithSuffix(sb, unexpectedReason, "]"));
        }
        builder.append("");
        MathUtils.appendQuoted(builder, requestId, '\'', "");
        MathUtils.appendQuoted(builder, slotId, '\'', ", duration=");
        builder.append(duration);
        builder.append('}');
        return builder.toString();
    }
}
