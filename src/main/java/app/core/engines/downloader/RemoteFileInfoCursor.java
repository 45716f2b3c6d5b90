/*
 * Writes RemoteFileInfo entities to an ObjectBox store through the native cursor API. put sends
 * the fields to the store keyed by the property id constants declared here, using two collect
 * calls. The three strings go through their converters in the first call, and the numbers and
 * booleans go in the second. The id the store returns is written back into the entity, and getId
 * reads that same field, so the next put of the object updates the stored record.
 */
package app.core.engines.downloader;

import app.core.engines.objectbox.Lz4StringConverter;

import app.download.cache.ObjectBoxEntityInfos;
import app.download.cache.RemoteFileInfoIdSelector;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class RemoteFileInfoCursor extends Cursor<RemoteFileInfo> {
    private static final RemoteFileInfoIdSelector ID_GETTER = ObjectBoxEntityInfos.remoteFileIdGetter;

    private static final int __ID_isSupportsResume = 8;
    private static final int __ID_isFileForbidden = 2;

    private static final int __ID_fileSize = 5;

    private static final int __ID_isSupportsMultipart = 7;
    /**
     * Each string property has its own converter instance, and put calls each one only for a
     * non-null value.
     */
    private final Lz4StringConverter errorMessageConverter = new Lz4StringConverter();
    private static final int __ID_errorMessage = 3;
    private final Lz4StringConverter fileNameConverter = new Lz4StringConverter();
    private static final int __ID_fileName = 4;
    private final Lz4StringConverter fileChecksumConverter = new Lz4StringConverter();
    private static final int __ID_fileChecksum = 6;

    private static final int __ID_downloadDataModelDBId = 10;

    public RemoteFileInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ObjectBoxEntityInfos.remoteFileEntityInfo, boxStore);
    }

    @Override
    public long getId(RemoteFileInfo entity) {
        return entity.id;
    }

    @Override
    public long put(RemoteFileInfo entity) {
        String errorMessage = entity.errorMessage;
        // A null string gets property id 0, which marks its slot as unused. The field is then left
        // out of the write and its converter is not called.
        int __id8 = errorMessage != null ? __ID_errorMessage : 0;
        String fileName = entity.fileName;
        int __id4 = fileName != null ? __ID_fileName : 0;
        String fileChecksum = entity.fileChecksum;
        int __id6 = fileChecksum != null ? __ID_fileChecksum : 0;

        // The first call carries only the string slots and is sent with id 0. Numeric fields are
        // not accepted in this call shape and follow in the next call.
        collect430000(this.cursor, 0, 1, 0, null, 0, null, 0, null, 0, null, __id8, __id8 != 0 ? errorMessageConverter.convertToDatabaseValue(errorMessage) : null, __id4, __id4 != 0 ? fileNameConverter.convertToDatabaseValue(fileName) : null, __id6, __id6 != 0 ? fileChecksumConverter.convertToDatabaseValue(fileChecksum) : null);

        // The second call completes the put. An entity.id of 0 makes the store assign a new id,
        // and a nonzero id overwrites that record. Booleans are stored as 1 or 0 in int slots.
        long __assignedId = collect313311(this.cursor, entity.id, 2, 0, null, 0, null, 0, null, 0, null, __ID_downloadDataModelDBId, entity.downloadDataModelDBId, __ID_fileSize, entity.fileSize, __ID_isFileForbidden, entity.isFileForbidden ? 1 : 0, __ID_isSupportsMultipart, entity.isSupportsMultipart ? 1 : 0, __ID_isSupportsResume, entity.isSupportsResume ? 1 : 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.id = __assignedId;
        return __assignedId;
    }
}
