package app.settings.store;

import app.core.engines.settings.AIOSettings;

import io.objectbox.internal.IdGetter;

/**
 * Returns the entity's id field. The entity must be an AIOSettings, or the cast throws.
 */
public final class AIOSettingsIdGetter implements IdGetter {
    @Override
    public final long getId(Object entity) {
        return ((AIOSettings) entity).id;
    }
}
