/*
 * Abstract event that copies start time and name from an EventRecord, lets subclasses parse the
 * record's extras, and caches their validity result.
 */
package events;

import app.util.MathUtils;

import org.json.JSONObject;

public abstract class Event {
    public Boolean cachedExpected;
    public long startTs;
    public String name;

    public Event(EventRecord record) {
        this.startTs = record.startTs;
        name = record.name;
        // readFields runs inside this constructor, before subclass field initializers, so any such
        // initializer would overwrite what it reads.
        readFields(record.extras);
    }

    public Event() {
    }

    public boolean isExpected() {
        if (cachedExpected == null)
            cachedExpected = computeExpected();
        return cachedExpected;
    }

    public abstract boolean computeExpected();

    public abstract void readFields(JSONObject json);

    @Override
    public String toString() {
        StringBuilder builder = MathUtils.newBuilder("{");
        builder.append(startTs);
        builder.append(" ").append(name);
        builder.append('}');
        return builder.toString();
    }
}
