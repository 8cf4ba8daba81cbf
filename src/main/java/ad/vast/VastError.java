/*
 * Wraps an error message, and PARAMS_ERROR is a single shared instance created during class
 * initialization.
 */
package ad.vast;

import android.text.TextUtils;

public class VastError {
    public static final VastError PARAMS_ERROR;

    static {
        TextUtils.isEmpty("Network Error");
        TextUtils.isEmpty("File size < 0");
        TextUtils.isEmpty("url error");
        PARAMS_ERROR = new VastError("params error");
        TextUtils.isEmpty("exception");
        TextUtils.isEmpty("io exception");
    }

    // The message is only checked, not stored.
    public VastError(String message) {
        TextUtils.isEmpty(message);
    }
}
