/*
 * Checked exception that carries an integer code along with either a message or a cause. The code
 * is a public mutable field that getCode also returns, and toString prints the code and the
 * localized message together in one bracketed line.
 */
package app.download2;

public class DownloadException extends Exception {
    public int code;

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DownloadException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Example: code 404 with message "gone" prints as the class name followed by ": [ code = 404,
     * msg = gone]". When built from a cause, msg is the message Throwable derives from that cause.
     */
    @Override
    public String toString() {
        String localizedMessage = getLocalizedMessage();
        StringBuilder builder = new StringBuilder();
        builder.append(this.getClass().getName());
        builder.append(": [ code = ");
        builder.append(this.code);
        builder.append(", msg = ");
        builder.append(localizedMessage);
        builder.append("]");
        return builder.toString();
    }
}
