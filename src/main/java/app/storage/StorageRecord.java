/*
 * Abstract base that sets storageType, then calls a subclass hook, initFromInfo or readJson, to
 * fill itself from a config object or JSON.
 */
package app.storage;

import org.json.JSONObject;

import app.download.model.MediaType;
import app.parcel.StorageConfig;
import app.timed.BaseRecord;

public abstract class StorageRecord  extends BaseRecord
{

    abstract public void initFromInfo(StorageConfig info);
    abstract public void readJson(JSONObject obj);

    public StorageRecord(MediaType type, StorageConfig info) {
        // The hook runs inside this constructor, before subclass field initializers, so an
        // initializer can overwrite a field the hook set.
        storageType = type;
        initFromInfo(info);
    }

    public StorageRecord(MediaType type, JSONObject obj) {
        storageType = type;
        readJson(obj);
    }

    public String value;
    public boolean valid;
    public String key;
    public String label;
    public app.download.model.MediaType storageType;

}
