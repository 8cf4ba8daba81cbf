/*
 * Provides shared error constants, each a code and a message. Several codes are used by two
 * constants: 1000, 1001, 2001 and 3001. Because of this, comparing codes alone cannot tell, for
 * example, NO_AD from NO_FILL. Each constant is a single static instance, so a networkId set on
 * one is seen by every other holder of that constant.
 */
package app.ads.core;

/**
 * An ad load or show error: a code and a message. Thrown inside a placement load and handed to
 * the listeners.
 */
public class AdError2 extends RuntimeException {

    /**
     * Codes fall into ranges. The 1000s cover load, format, VAST and placement or spot limits. The
     * 2000s cover server, readiness, request-build, load and exception failures. The 3000s cover
     * other and unknown errors.
     */
    public static final AdError2 NETWORK_ERROR = new AdError2(1000, "Network Error");
    public static final AdError2 NO_NETWORK = new AdError2(1000, "No Network");
    public static final AdError2 NO_AD = new AdError2(1001, "No Ad return");
    public static final AdError2 NO_FILL = new AdError2(1001, "No Fill");
    public static final AdError2 LOADING = new AdError2(1002, "Ad is loading");
    public static final AdError2 INVALID_AD = new AdError2(1003, "Invalid ad");
    public static final AdError2 NO_AD_DATA = new AdError2(1004, "No ad data");
    public static final AdError2 UNSUPPORTED_FORMAT = new AdError2(1005, "Unsupported ad format");
    public static final AdError2 AD_TYPE_MISMATCH = new AdError2(1006, "Ad type mismatch");
    public static final AdError2 TIMEOUT = new AdError2(1007, "Load timeout");
    public static final AdError2 VAST_ERROR = new AdError2(1008, "Vast error");
    public static final AdError2 VAST_TIMEOUT = new AdError2(1009, "Vast timeout");
    public static final AdError2 INVALID_PARAM = new AdError2(1010, "Invalid param");
    public static final AdError2 INVALID_PLACEMENT = new AdError2(1011, "Invalid placement");
    public static final AdError2 PLACEMENT_OUT_OF_CAP = new AdError2(1012, "Placement out of cap");
    public static final AdError2 PLACEMENT_IN_PACING = new AdError2(1013, "Placement in pacing");
    public static final AdError2 SPOT_OUT_OF_CAP = new AdError2(1014, "Spot out of cap");
    public static final AdError2 SPOT_IN_PACING = new AdError2(1015, "Spot in pacing");
    public static final AdError2 NO_STRATEGY = new AdError2(1016, "No load strategy");
    public static final AdError2 NOT_SUPPORT = new AdError2(1017, "Ad network not supported");
    public static final AdError2 SERVER_ERROR = new AdError2(2000, "Server Error");
    public static final AdError2 AD_NOT_READY = new AdError2(2001, "Ad not ready");
    public static final AdError2 NOT_READY = new AdError2(2001, "Not ready");
    public static final AdError2 BUILD_ERROR = new AdError2(2002, "Build request error");
    public static final AdError2 LOAD_FAILED = new AdError2(2004, "Load failed");
    public static final AdError2 EXCEPTION = new AdError2(2005, "Exception");
    public static final AdError2 OTHER_ERROR = new AdError2(3000, "Other Error");
    public static final AdError2 UNKNOWN_ERROR = new AdError2(3001, "Unknown Error");
    public static final AdError2 UNKNOWN = new AdError2(3001, "Unknown");

    public final int code;
    /**
     * Kept next to the message passed to super, so getMessage and this field hold the same string.
     */
    public final String message;
    /** The id of the ad network that gave the error, 0 for the SDK itself. */
    public int networkId;

    public AdError2(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // Replaces Throwable's format, so the class name does not appear and networkId is not
        // shown. For example, TIMEOUT prints AdError{code=1007, message='Load timeout'}.
        return "AdError{code=" + code + ", message='" + message + "'}";
    }
}
