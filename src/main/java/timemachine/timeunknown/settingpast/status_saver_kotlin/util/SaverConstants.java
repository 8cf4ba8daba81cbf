package timemachine.timeunknown.settingpast.status_saver_kotlin.util;

public final class SaverConstants {
    /** The social apps whose notifications are stored as synced ("1"); the log's tab candidates. */
    public static final String[] SOCIAL_TAB_PACKAGES = {"com.whatsapp", "com.facebook.katana",
            "com.facebook.orca", "com.instagram.android", "com.twitter.android",
            "org.thoughtcrime.securesms", "org.telegram.messenger"};

    private SaverConstants() {
    }
}
