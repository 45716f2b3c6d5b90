package app.settings.store;

import app.core.engines.settings.AIOSettings;

import objectbox.ObjectBoxManager;

/**
 * The ObjectBox copy of the settings, beside the .dat and .json files.
 */
public final class SettingsBackup {
    private SettingsBackup() {
    }

    /**
     * Puts the settings row in its box. The first put gives the settings their id, so later puts
     * replace that same row.
     */
    public static synchronized void backup(AIOSettings settings) {
        ObjectBoxManager.getStore().boxFor(AIOSettings.class).put(settings);
    }
}
