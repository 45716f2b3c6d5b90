package filters;

import java.io.File;
import java.io.FileFilter;

/**
 * File filters picked by kind. Kind 2 accepts the saved download models, the
 * {downloadId}_download.json files.
 */
public final class IndexedFileFilter implements FileFilter {
    public final int kind;

    public IndexedFileFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean accept(File file) {
        switch (kind) {
            case 2:
                return file.isFile() && file.getName().endsWith("_download.json");
            default:
                return false;
        }
    }
}
