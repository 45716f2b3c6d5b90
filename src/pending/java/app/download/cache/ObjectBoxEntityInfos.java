package app.download.cache;

import app.core.engines.downloader.DownloadDataModel;
import app.core.engines.downloader.RemoteFileInfo;
import app.core.engines.objectbox.Lz4MapStringsConverter;
import app.core.engines.objectbox.Lz4StringConverter;
import boxinternal.EntityCursorFactory;
import boxinternal.EntityIdGetter;
import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.Map;

/**
 * Metadata for the two stored entity types, chosen by entityIndex. Every accessor below branches
 * on the index, so adding an entity type means adding a case to each accessor and giving it its
 * own static tables.
 */
public final class ObjectBoxEntityInfos implements EntityInfo {
    // 0 describes DownloadDataModel, any other value RemoteFileInfo
    public final int entityIndex;

    /**
     * There is no range check. Any index other than 0, including negatives, selects
     * RemoteFileInfo, so 1 and 7 behave the same.
     */
    public ObjectBoxEntityInfos(int i) {
        this.entityIndex = i;
    }

    @Override
    public Class A() {
        // Keep this in step with Z and with the property table that o returns for the same index.
        switch (this.entityIndex) {
            case 0:
                return DownloadDataModel.class;
            default:
                return RemoteFileInfo.class;
        }
    }

    @Override
    public EntityCursorFactory E() {
        // Returns the CursorFactory built with the matching index (0 or 1). The fields it reads
        // are named IdGetter, but their declared type is CursorFactory.
        switch (this.entityIndex) {
            case 0:
                return downloadIdGetter;
            default:
                return remoteFileIdGetter;
        }
    }

    @Override
    public int F() {
        switch (this.entityIndex) {
            case 0:
                return 9;
            default:
                return 6;
        }
    }

    @Override
    public EntityIdGetter N() {
        // Returns the DownloadIdExtractor or RemoteFileInfoIdSelector instance. The fields holding
        // them are named CursorFactory, but the declared types are what matter here.
        switch (this.entityIndex) {
            case 0:
                return downloadCursorFactory;
            default:
                return remoteFileCursorFactory;
        }
    }

    @Override
    public String Z() {
        // These strings match the simple names of the classes that A returns.
        switch (this.entityIndex) {
            case 0:
                return "DownloadDataModel";
            default:
                return "RemoteFileInfo";
        }
    }

    @Override
    public Property[] o() {
        // Returns the shared static array itself, not a copy, so anything written into it changes
        // the table for every caller.
        switch (this.entityIndex) {
            case 0:
                return downloadProperties;
            default:
                return remoteFileProperties;
        }
    }

    /**
     * Static fields initialize in textual order, so these three are set before the first static
     * block runs. The constructor only stores an index, so building downloadEntityInfo this early
     * needs none of the tables.
     */
    public static final CursorFactory downloadIdGetter = new CursorFactory(0);
    public static final DownloadIdExtractor downloadCursorFactory = new DownloadIdExtractor();
    public static final ObjectBoxEntityInfos downloadEntityInfo = new ObjectBoxEntityInfos(0);
    public static final Property[] downloadProperties;

    /**
     * Initialized before the block below, because static initializers run top to bottom. The block
     * copies this object into slot 0.
     */
    public static final Property downloadIdProperty = new Property();

    static {
        // 70 slots, numbered 0 to 69. Each named property's first argument is its slot plus one:
        // slot 1 holds 2 (downloadId) and slot 69 holds 70 (hasUserOpenedTheFile). A new property
        // needs a larger array and the next pair, slot 70 with 71.
        Property[] properties = new Property[70];
        // The field is assigned before filling, so writes through the local and through
        // downloadProperties land in the same array.
        downloadProperties = properties;
        properties[0] = downloadIdProperty;
        Property downloadId = new Property(2, "downloadId");
        downloadProperties[1] = downloadId;
        Property status = new Property(3, "status");
        downloadProperties[2] = status;
        Property isRunning = new Property(4, "isRunning");
        downloadProperties[3] = isRunning;
        Property isComplete = new Property(5, "isComplete");
        downloadProperties[4] = isComplete;
        Property isDeleted = new Property(6, "isDeleted");
        downloadProperties[5] = isDeleted;
        Property isRemoved = new Property(7, "isRemoved");
        downloadProperties[6] = isRemoved;
        Property isWentToPrivateFolder = new Property(8, "isWentToPrivateFolder");
        downloadProperties[7] = isWentToPrivateFolder;
        Property isFileUrlExpired = new Property(9, "isFileUrlExpired");
        downloadProperties[8] = isFileUrlExpired;
        Property isYtdlpHavingProblem = new Property(10, "isYtdlpHavingProblem");
        downloadProperties[9] = isYtdlpHavingProblem;
        // The five-argument form names a converter class and the in-memory type. Every
        // String-typed property here goes through Lz4StringConverter; the two-argument properties
        // carry no converter.
        Property ytdlpProblemMsg = new Property(11, "ytdlpProblemMsg", "ytdlpProblemMsg", Lz4StringConverter.class, String.class);
        downloadProperties[10] = ytdlpProblemMsg;
        Property isDestinationFileNotExisted = new Property(12, "isDestinationFileNotExisted");
        downloadProperties[11] = isDestinationFileNotExisted;
        Property isFileChecksumValidationFailed = new Property(13, "isFileChecksumValidationFailed");
        downloadProperties[12] = isFileChecksumValidationFailed;
        Property isWaitingForNetwork = new Property(14, "isWaitingForNetwork");
        downloadProperties[13] = isWaitingForNetwork;
        Property isFailedToAccessFile = new Property(15, "isFailedToAccessFile");
        downloadProperties[14] = isFailedToAccessFile;
        Property isExpiredURLDialogShown = new Property(16, "isExpiredURLDialogShown");
        downloadProperties[15] = isExpiredURLDialogShown;
        Property isSmartCategoryDirProcessed = new Property(17, "isSmartCategoryDirProcessed");
        downloadProperties[16] = isSmartCategoryDirProcessed;
        Property msgToShowUserViaDialog = new Property(18, "msgToShowUserViaDialog", "msgToShowUserViaDialog", Lz4StringConverter.class, String.class);
        downloadProperties[17] = msgToShowUserViaDialog;
        Property isDownloadFromBrowser = new Property(19, "isDownloadFromBrowser");
        downloadProperties[18] = isDownloadFromBrowser;
        Property isBasicYtdlpModelInitialized = new Property(20, "isBasicYtdlpModelInitialized");
        downloadProperties[19] = isBasicYtdlpModelInitialized;
        // This is the only Map-typed property, so it uses Lz4MapStringsConverter rather than the
        // String converter.
        Property additionalWebHeaders = new Property(21, "additionalWebHeaders", "additionalWebHeaders", Lz4MapStringsConverter.class, Map.class);
        downloadProperties[20] = additionalWebHeaders;
        Property fileName = new Property(22, "fileName", "fileName", Lz4StringConverter.class, String.class);
        downloadProperties[21] = fileName;
        Property fileURL = new Property(23, "fileURL", "fileURL", Lz4StringConverter.class, String.class);
        downloadProperties[22] = fileURL;
        Property siteReferrer = new Property(24, "siteReferrer", "siteReferrer", Lz4StringConverter.class, String.class);
        downloadProperties[23] = siteReferrer;
        Property fileDirectory = new Property(25, "fileDirectory", "fileDirectory", Lz4StringConverter.class, String.class);
        downloadProperties[24] = fileDirectory;
        Property fileMimeType = new Property(26, "fileMimeType", "fileMimeType", Lz4StringConverter.class, String.class);
        downloadProperties[25] = fileMimeType;
        Property fileContentDisposition = new Property(27, "fileContentDisposition", "fileContentDisposition", Lz4StringConverter.class, String.class);
        downloadProperties[26] = fileContentDisposition;
        Property siteCookieString = new Property(28, "siteCookieString", "siteCookieString", Lz4StringConverter.class, String.class);
        downloadProperties[27] = siteCookieString;
        Property thumbPath = new Property(29, "thumbPath", "thumbPath", Lz4StringConverter.class, String.class);
        downloadProperties[28] = thumbPath;
        Property thumbnailUrl = new Property(30, "thumbnailUrl", "thumbnailUrl", Lz4StringConverter.class, String.class);
        downloadProperties[29] = thumbnailUrl;
        Property tempYtdlpDestinationFilePath = new Property(31, "tempYtdlpDestinationFilePath", "tempYtdlpDestinationFilePath", Lz4StringConverter.class, String.class);
        downloadProperties[30] = tempYtdlpDestinationFilePath;
        Property tempYtdlpStatusInfo = new Property(32, "tempYtdlpStatusInfo", "tempYtdlpStatusInfo", Lz4StringConverter.class, String.class);
        downloadProperties[31] = tempYtdlpStatusInfo;
        Property fileDirectoryURI = new Property(33, "fileDirectoryURI", "fileDirectoryURI", Lz4StringConverter.class, String.class);
        downloadProperties[32] = fileDirectoryURI;
        Property fileCategoryName = new Property(34, "fileCategoryName", "fileCategoryName", Lz4StringConverter.class, String.class);
        downloadProperties[33] = fileCategoryName;
        Property startTimeDateInFormat = new Property(35, "startTimeDateInFormat", "startTimeDateInFormat", Lz4StringConverter.class, String.class);
        downloadProperties[34] = startTimeDateInFormat;
        // The model field with this name is the one StartTimeComparator orders by.
        Property startTimeDate = new Property(36, "startTimeDate");
        downloadProperties[35] = startTimeDate;
        Property lastModifiedTimeDateInFormat = new Property(37, "lastModifiedTimeDateInFormat", "lastModifiedTimeDateInFormat", Lz4StringConverter.class, String.class);
        downloadProperties[36] = lastModifiedTimeDateInFormat;
        Property lastModifiedTimeDate = new Property(38, "lastModifiedTimeDate");
        downloadProperties[37] = lastModifiedTimeDate;
        Property isUnknownFileSize = new Property(39, "isUnknownFileSize");
        downloadProperties[38] = isUnknownFileSize;
        Property fileSize = new Property(40, "fileSize");
        downloadProperties[39] = fileSize;
        Property fileChecksum = new Property(41, "fileChecksum", "fileChecksum", Lz4StringConverter.class, String.class);
        downloadProperties[40] = fileChecksum;
        Property fileSizeInFormat = new Property(42, "fileSizeInFormat", "fileSizeInFormat", Lz4StringConverter.class, String.class);
        downloadProperties[41] = fileSizeInFormat;
        Property averageSpeed = new Property(43, "averageSpeed");
        downloadProperties[42] = averageSpeed;
        Property maxSpeed = new Property(44, "maxSpeed");
        downloadProperties[43] = maxSpeed;
        Property realtimeSpeed = new Property(45, "realtimeSpeed");
        downloadProperties[44] = realtimeSpeed;
        Property averageSpeedInFormat = new Property(46, "averageSpeedInFormat", "averageSpeedInFormat", Lz4StringConverter.class, String.class);
        downloadProperties[45] = averageSpeedInFormat;
        Property maxSpeedInFormat = new Property(47, "maxSpeedInFormat", "maxSpeedInFormat", Lz4StringConverter.class, String.class);
        downloadProperties[46] = maxSpeedInFormat;
        Property realtimeSpeedInFormat = new Property(48, "realtimeSpeedInFormat", "realtimeSpeedInFormat", Lz4StringConverter.class, String.class);
        downloadProperties[47] = realtimeSpeedInFormat;
        Property isResumeSupported = new Property(49, "isResumeSupported");
        downloadProperties[48] = isResumeSupported;
        Property isMultiThreadSupported = new Property(50, "isMultiThreadSupported");
        downloadProperties[49] = isMultiThreadSupported;
        Property resumeSessionRetryCount = new Property(51, "resumeSessionRetryCount");
        downloadProperties[50] = resumeSessionRetryCount;
        Property totalTrackedConnectionRetries = new Property(52, "totalTrackedConnectionRetries");
        downloadProperties[51] = totalTrackedConnectionRetries;
        Property progressPercentage = new Property(53, "progressPercentage");
        downloadProperties[52] = progressPercentage;
        Property progressPercentageInFormat = new Property(54, "progressPercentageInFormat", "progressPercentageInFormat", Lz4StringConverter.class, String.class);
        downloadProperties[53] = progressPercentageInFormat;
        Property downloadedByte = new Property(55, "downloadedByte");
        downloadProperties[54] = downloadedByte;
        Property downloadedByteInFormat = new Property(56, "downloadedByteInFormat", "downloadedByteInFormat", Lz4StringConverter.class, String.class);
        downloadProperties[55] = downloadedByteInFormat;
        Property partStartingPoint = new Property(57, "partStartingPoint");
        downloadProperties[56] = partStartingPoint;
        Property partEndingPoint = new Property(58, "partEndingPoint");
        downloadProperties[57] = partEndingPoint;
        Property partChunkSizes = new Property(59, "partChunkSizes");
        downloadProperties[58] = partChunkSizes;
        Property partsDownloadedByte = new Property(60, "partsDownloadedByte");
        downloadProperties[59] = partsDownloadedByte;
        Property partProgressPercentage = new Property(61, "partProgressPercentage");
        downloadProperties[60] = partProgressPercentage;
        Property timeSpentInMilliSec = new Property(62, "timeSpentInMilliSec");
        downloadProperties[61] = timeSpentInMilliSec;
        Property remainingTimeInSec = new Property(63, "remainingTimeInSec");
        downloadProperties[62] = remainingTimeInSec;
        Property timeSpentInFormat = new Property(64, "timeSpentInFormat", "timeSpentInFormat", Lz4StringConverter.class, String.class);
        downloadProperties[63] = timeSpentInFormat;
        Property remainingTimeInFormat = new Property(65, "remainingTimeInFormat", "remainingTimeInFormat", Lz4StringConverter.class, String.class);
        downloadProperties[64] = remainingTimeInFormat;
        Property statusInfo = new Property(66, "statusInfo", "statusInfo", Lz4StringConverter.class, String.class);
        downloadProperties[65] = statusInfo;
        Property executionCommand = new Property(67, "executionCommand", "executionCommand", Lz4StringConverter.class, String.class);
        downloadProperties[66] = executionCommand;
        Property mediaFilePlaybackDuration = new Property(68, "mediaFilePlaybackDuration", "mediaFilePlaybackDuration", Lz4StringConverter.class, String.class);
        downloadProperties[67] = mediaFilePlaybackDuration;
        Property isSyncToCloudBackup = new Property(69, "isSyncToCloudBackup");
        downloadProperties[68] = isSyncToCloudBackup;
        Property hasUserOpenedTheFile = new Property(70, "hasUserOpenedTheFile");
        downloadProperties[69] = hasUserOpenedTheFile;
    }

    /**
     * These fields are set only after the first static block has finished; code running inside
     * that block would still see them as null.
     */
    public static final CursorFactory remoteFileIdGetter = new CursorFactory(1);
    public static final RemoteFileInfoIdSelector remoteFileCursorFactory = new RemoteFileInfoIdSelector();
    public static final ObjectBoxEntityInfos remoteFileEntityInfo = new ObjectBoxEntityInfos(1);
    public static final Property remoteFileIdProperty;
    public static final Property[] remoteFileProperties;

    static {
        // Nine slots, numbered 0 to 8. From slot 2 onward the first argument equals the slot
        // number, for example isFileForbidden is 2 in slot 2.
        Property[] properties = new Property[9];
        remoteFileProperties = properties;
        // Unlike the download table, this slot-0 property is held only in the array and has no
        // field of its own.
        Property idProperty = new Property();
        properties[0] = idProperty;
        // Slot 1 carries 10 instead of following its slot number. remoteFileIdProperty exposes
        // this same object, not the one in slot 0.
        Property downloadDataModelDBId = new Property(10, "downloadDataModelDBId");
        remoteFileIdProperty = downloadDataModelDBId;
        remoteFileProperties[1] = downloadDataModelDBId;
        Property isFileForbidden = new Property(2, "isFileForbidden");
        remoteFileProperties[2] = isFileForbidden;
        Property errorMessage = new Property(3, "errorMessage", "errorMessage", Lz4StringConverter.class, String.class);
        remoteFileProperties[3] = errorMessage;
        Property fileName = new Property(4, "fileName", "fileName", Lz4StringConverter.class, String.class);
        remoteFileProperties[4] = fileName;
        Property fileSize = new Property(5, "fileSize");
        remoteFileProperties[5] = fileSize;
        Property fileChecksum = new Property(6, "fileChecksum", "fileChecksum", Lz4StringConverter.class, String.class);
        remoteFileProperties[6] = fileChecksum;
        Property isSupportsMultipart = new Property(7, "isSupportsMultipart");
        remoteFileProperties[7] = isSupportsMultipart;
        Property isSupportsResume = new Property(8, "isSupportsResume");
        remoteFileProperties[8] = isSupportsResume;
    }
}
