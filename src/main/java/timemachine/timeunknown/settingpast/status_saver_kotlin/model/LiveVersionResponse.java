package timemachine.timeunknown.settingpast.status_saver_kotlin.model;

/** The backend's live version of the app: the versionCode on the store, as text. */
public class LiveVersionResponse {
    private String version;

    public String getVersion() {
        return version;
    }
}
