/*
 * Carries a failed download's outcome as a checked exception, so a runner can throw it and a
 * listener can read errorCode and errorDesc. The one-argument constructor takes its description
 * from messageOf.
 */
package app.download2;

/**
 * How a download ended when it did not succeed: a code and its description.
 */
public class DownloadResult extends Exception {

    public static final int NO_SOURCE = 0;
    public static final int HTTP_ERROR = 5;
    public static final int IO_ERROR = 6;
    public static final int CANCELED = 8;
    public static final int NO_STORAGE = 12;
    public static final int TIMEOUT = 19;

    public int errorCode;
    public String errorDesc;

    public DownloadResult(int code) {
        // For example, new DownloadResult(IO_ERROR) gets "read or write failed" as both its
        // exception message and errorDesc.
        this(code, messageOf(code));
    }

    public DownloadResult(int code, String desc) {
        super(desc);
        this.errorCode = code;
        this.errorDesc = desc;
    }

    public static String messageOf(int code) {
        switch (code) {
            case NO_SOURCE:
                return "no source to download";
            case HTTP_ERROR:
                return "server answered with an error";
            case IO_ERROR:
                return "read or write failed";
            case CANCELED:
                return "canceled";
            case NO_STORAGE:
                return "no storage to download to";
            case TIMEOUT:
                return "timed out";
            // A code outside the listed ones, say 3, reads "download error 3".
            default:
                return "download error " + code;
        }
    }

    /**
     * Returns the field rather than the message given to super, so a later change to errorDesc
     * shows up here.
     */
    @Override
    public String getMessage() {
        return errorDesc;
    }
}
