package app.storage;

import app.download.model.MediaType;
import app.timed.BaseRecord;

/**
 * An item handed to the download service: what kind of file it is, its id and name, its size.
 */
public class AdData extends BaseRecord {

    public MediaType storageType;
    public String id;
    public String name;
    public long fileSize;

    public AdData(MediaType type) {
        this.storageType = type;
    }
}
