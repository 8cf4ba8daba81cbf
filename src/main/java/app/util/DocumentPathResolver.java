package app.util;

import android.content.Context;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

/**
 * The file path behind a document of a storage tree: "primary:rel/path" is
 * the external storage directory (/storage/emulated/<user>)/rel/path, any other volume id "id:rel/path" is /storage/id/rel/path.
 */
public final class DocumentPathResolver {
    private DocumentPathResolver() {
    }

    public static String getFilePath(DocumentFile document, Context context) {
        String id = DocumentsContract.getDocumentId(document.getUri());
        int colon = id.indexOf(':');
        String volume = colon < 0 ? id : id.substring(0, colon);
        String relative = colon < 0 ? "" : id.substring(colon + 1);
        String root = "primary".equalsIgnoreCase(volume) ? Environment.getExternalStorageDirectory().getPath() : "/storage/" + volume;
        return relative.isEmpty() ? root : root + "/" + relative;
    }
}
