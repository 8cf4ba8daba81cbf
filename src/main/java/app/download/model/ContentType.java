package app.download.model;

/**
 * The kinds of files the download storage keeps, each in a folder of its name.
 */
public enum ContentType {
    APK, VIDEO, PIC, FILE
}
