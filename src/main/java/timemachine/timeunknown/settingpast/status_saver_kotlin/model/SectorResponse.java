package timemachine.timeunknown.settingpast.status_saver_kotlin.model;

import java.util.List;

/** The backend's sectors for the packages it was sent; packages it does not know are left out. */
public class SectorResponse {
    private boolean success;
    private List<SectorData> data;

    public boolean getSuccess() {
        return success;
    }

    public List<SectorData> getData() {
        return data;
    }

    public static class SectorData {
        private String packageName;
        private String sector;

        public String getPackageName() {
            return packageName;
        }

        public String getSector() {
            return sector;
        }
    }
}
