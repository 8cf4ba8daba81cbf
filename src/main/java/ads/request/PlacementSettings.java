/*
 * Parses placement settings from JSON with defaults and joins an id array into one comma-separated
 * string.
 */
package ads.request;

import org.json.JSONObject;

public class PlacementSettings {

    public int downloadCond;

    public long appLaunchTime;

    public boolean autoReservation;

    public String ids;

    public String extraInfo;

    public PlacementSettings(JSONObject json) {
        this.downloadCond = json.optInt("download_cond", 1);
        // Seconds become milliseconds, e.g. 90 gives 90000; a missing key gives 0.
        this.appLaunchTime = json.optLong("app_launch_time") * 1000;
        this.autoReservation = json.optInt("auto_reservation", 0) == 1;
        this.extraInfo = json.optString("");
    }


    /**
     * A null or empty array gives an empty string; {"a","b","c"} gives "a,b,c".
     */
    public void setIds(String[] ids) {
        if (ids == null || ids.length == 0) {
            this.ids = "";
            return;
        }
        this.ids = ids[0];
        for (int i = 1; i < ids.length; i++) {
            this.ids = this.ids + "," + ids[i];
        }
    }

}
