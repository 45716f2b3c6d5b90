/*
 * Gives ObjectBox the id of a RemoteFileInfo by casting the object and reading its id field.
 */
package app.download.cache;

import io.objectbox.internal.IdGetter;
import app.core.engines.downloader.RemoteFileInfo;

public final class RemoteFileInfoIdSelector implements IdGetter {
    @Override
    public final long getId(Object obj) {
        // A non-RemoteFileInfo argument throws ClassCastException, and a null one throws
        // NullPointerException.
        return ((RemoteFileInfo) obj).id;
    }
}
