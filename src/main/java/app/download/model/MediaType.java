/*
 * Media kinds of a download, each tied to the lowercase string that toString returns and fromValue
 * matches.
 */
package app.download.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;

public
enum MediaType {
        APP("app"),
        PIC("pic"),
        VIDEO("video"),
        FILE("file");

    public String value;

    MediaType(String value) {
        this.value = value;
    }

    @SuppressLint ("DefaultLocale")
    public static MediaType fromValue(String v) {
        if (!TextUtils.isEmpty(v)) {
            for (MediaType type : values()) {
                // Lowercases the input with the default locale, so "VIDEO" maps to VIDEO; empty,
                // null or unknown input returns null.
                if (type.value.equals(v.toLowerCase())) {
                    return type;
                }
            }
        }
        return null;
    }

    public String toString() {
        return this.value;
    }
}
