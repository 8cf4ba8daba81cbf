package app.storage;

import org.json.JSONException;
import org.json.JSONObject;

import app.download.model.MediaType;
import app.parcel.StorageConfig;
import app.timed.BaseRecord;

/**
 * An item handed to the download service: what kind of file it is, its id and name, its size.
 */
public class AdData extends BaseRecord {

    public MediaType storageType;
    public String id;
    public String name;
    public long fileSize;
    /** When the item was last used (ms). */
    public long lastTime;

    public AdData(MediaType type) {
        this.storageType = type;
    }

    public AdData(MediaType type, StorageConfig info) {
        this(type);
        initFromInfo(info);
    }

    /** Takes the id, name and size from the config's extras. */
    public void initFromInfo(StorageConfig info) {
        Object value = info.extras.get("id");
        id = value == null ? id : String.valueOf(value);
        value = info.extras.get("name");
        name = value == null ? name : String.valueOf(value);
        value = info.extras.get("file_size");
        fileSize = value instanceof Number ? ((Number) value).longValue() : fileSize;
    }

    public void readJson(JSONObject obj) {
        id = obj.optString("id", id);
        name = obj.optString("name", name);
        fileSize = obj.optLong("file_size", fileSize);
    }

    public void writeJson(JSONObject obj) throws JSONException {
        obj.put("id", id);
        obj.put("name", name);
        obj.put("file_size", fileSize);
    }

}
