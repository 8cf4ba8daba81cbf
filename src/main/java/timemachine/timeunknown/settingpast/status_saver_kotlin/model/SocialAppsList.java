package timemachine.timeunknown.settingpast.status_saver_kotlin.model;

/** A social app the notification log can show a tab for: its package, name and tab icons. */
public class SocialAppsList {
    private final String packageName;
    private final String packageApp;
    private final int packageIcon;
    private final int packageIconSelected;

    public SocialAppsList(String packageName, String packageApp, int packageIcon, int packageIconSelected) {
        this.packageName = packageName;
        this.packageApp = packageApp;
        this.packageIcon = packageIcon;
        this.packageIconSelected = packageIconSelected;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageApp() {
        return packageApp;
    }

    public int getPackageIcon() {
        return packageIcon;
    }

    public int getPackageIconSelected() {
        return packageIconSelected;
    }
}
