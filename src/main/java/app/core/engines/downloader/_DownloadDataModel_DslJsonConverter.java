/*
 * Registers one DownloadDataModelJsonAdapter as the reader, writer and binder for
 * DownloadDataModel, so all three JSON operations share one adapter instance.
 */
package app.core.engines.downloader;

import generated.DownloadDataModelJsonAdapter;

import json.AdapterRegistry;
import json.DslJsonConfigurer;

public class _DownloadDataModel_DslJsonConverter implements DslJsonConfigurer {
    @SuppressWarnings("unchecked")
    @Override
    public final void register(AdapterRegistry r) {
        Class<DownloadDataModel> type = DownloadDataModel.class;
        // The adapter receives the registry so it can look up converters for its nested types.
        DownloadDataModelJsonAdapter converter = new DownloadDataModelJsonAdapter(r);
        r.registerReader(type, converter);
        r.registerWriter(DownloadDataModel.class, converter);
        r.registerBinder(DownloadDataModel.class, converter);
    }
}
