/*
 * A FILE-type stored record that, on top of the parent's fields, restores a last_time timestamp
 * and an orientation value from JSON, then writes last_time back after the parent's own output.
 */
package app.storage;

import org.json.JSONException;
import org.json.JSONObject;

import app.download.model.MediaType;
import app.parcel.StorageConfig;
import lombok.SneakyThrows;

public class OrientationRecord  extends AdData
{
    public OrientationRecord(StorageConfig info) {
        super(MediaType.FILE, info);
    }

    @Override
    public void initFromInfo(StorageConfig info) {
        super.initFromInfo(info);
    }

    @Override
    @SneakyThrows
    public void readJson(JSONObject obj) {
        super.readJson(obj);
        // Each key is optional, and a missing one leaves lastTime or the stored orientation
        // unchanged. getLong and getInt throw JSONException on non-numeric values, which
        // SneakyThrows lets escape undeclared.
        if (obj.has("last_time")) {
            long time = 0;
            time = obj.getLong("last_time");
            lastTime = time;
        }
        if (obj.has("orientation")) {
            int value = 0;
            value = obj.getInt("orientation");
            put("orientation", value);
        }

    }

    @Override
    public void writeJson(JSONObject obj) throws JSONException {
        super.writeJson(obj);
        // This method writes only last_time, not orientation.
        obj.put("last_time", lastTime);
    }

}
