package timemachine.timeunknown.settingpast.status_saver_kotlin.model;

/** The backend's plain reply: whether the call was accepted. */
public class BasicResponse {
    private boolean status;
    private String message;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
