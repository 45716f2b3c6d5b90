/*
 * Immutable holder that keeps a dialog request, a download data model and a settings UI helper
 * together in one value.
 */
package download.model;

import app.core.engines.downloader.DownloadDataModel;


import app.ui.actions2.SettingsUiHelper;

public final class DownloadEntry {
    public final DialogRequest request;
    public final DownloadDataModel model;
    public final SettingsUiHelper state;

    public DownloadEntry(DialogRequest request, DownloadDataModel model, SettingsUiHelper state) {
        this.request = request;
        this.model = model;
        this.state = state;
    }
}
