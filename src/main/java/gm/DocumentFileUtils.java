package gm;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

/**
 * Path helpers for DocumentFile.
 */
public final class DocumentFileUtils {
    private DocumentFileUtils() {
    }

    /**
     * The file-system path of a DocumentFile: the path of a file:// uri; for any other uri, the
     * uri's path as given by the provider (context is the one resolving it).
     */
    public static String getFilePath(DocumentFile file, Context context) {
        Uri uri = file.getUri();
        return uri.getPath();
    }
}
