package android.support.media;

import java.io.IOException;

/**
 * Stands in for the support library's ExifInterface (com.android.support:exifinterface, not on
 * Maven Central), which subsampling-scale-image-view reads an image's orientation with: the two
 * members it calls, answered by the platform's android.media.ExifInterface.
 */
public class ExifInterface {
    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
