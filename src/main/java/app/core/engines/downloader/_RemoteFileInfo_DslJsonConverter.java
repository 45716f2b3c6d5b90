/*
 * Registers one RemoteFileInfoJsonAdapter as the reader, writer and binder for RemoteFileInfo, so
 * all three JSON operations share one adapter instance.
 */
package app.core.engines.downloader;

import app.download.cache.RemoteFileInfoJsonAdapter;

import json.AdapterRegistry;
import json.DslJsonConfigurer;

public class _RemoteFileInfo_DslJsonConverter implements DslJsonConfigurer {
    @SuppressWarnings("unchecked")
    @Override
    public final void register(AdapterRegistry r) {
        Class<RemoteFileInfo> type = RemoteFileInfo.class;
        // The adapter receives the registry so it can look up converters for its nested types.
        RemoteFileInfoJsonAdapter converter = new RemoteFileInfoJsonAdapter(r);
        r.registerReader(type, converter);
        r.registerWriter(RemoteFileInfo.class, converter);
        r.registerBinder(RemoteFileInfo.class, converter);
    }
}
