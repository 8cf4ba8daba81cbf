package app.download.model;

/** The kind of file a download is, which names the storage folder it goes to ("apk"). */
public enum ContentType {
    APK
}
