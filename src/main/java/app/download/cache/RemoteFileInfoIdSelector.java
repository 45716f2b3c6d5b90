package app.download.cache;

import app.core.engines.downloader.RemoteFileInfo;
import bg.d_2;

/**
 * Uses RemoteFileInfo.id as the long key. Any other object type fails the cast.
 */
public final class RemoteFileInfoIdSelector implements d_2 {
    @Override // bg.d_2
    public final long a(Object obj) {
        return ((RemoteFileInfo) obj).id;
    }
}
