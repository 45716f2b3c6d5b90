package fileutil;

import java.io.File;

/**
 * Keys for the model files: the file name without its extension, so "12_download.json" and
 * "12_download.dat" share the key "12_download".
 */
public final class FileNames {
    private FileNames() {
    }

    public static String keyFor(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
