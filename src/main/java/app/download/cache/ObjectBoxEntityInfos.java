/*
 * Describes two stored entity types, DownloadDataModel and RemoteFileInfo, with io.objectbox
 * Property objects, through one class whose entityIndex picks the answer in every overridden
 * method. Each entity has its own shared static CursorFactory, id getter, ObjectBoxEntityInfos
 * instance and Property array, and the instance methods return these by index. The arrays are
 * filled in static blocks, and since static fields initialize top to bottom, their order in the
 * text matters. Any index other than 0 takes the RemoteFileInfo branch, so index 1 and index 7
 * behave alike.
 */
package app.download.cache;

import app.core.engines.downloader.DownloadDataModel;
import app.core.engines.downloader.RemoteFileInfo;
import app.core.engines.objectbox.Lz4MapStringsConverter;
import app.core.engines.objectbox.Lz4StringConverter;
import io.objectbox.b_2;
import io.objectbox.internal.IdGetter;

import io.objectbox.Property;
import io.objectbox.j_2;

import java.util.Map;

public final class ObjectBoxEntityInfos implements b_2 {
    // 0 describes DownloadDataModel, any other value RemoteFileInfo
    public final int entityIndex;

    /**
     * There is no range check: any int is accepted, and each method treats every value but 0 as
     * RemoteFileInfo.
     */
    public ObjectBoxEntityInfos(int i) {
        this.entityIndex = i;
    }

    @Override
    public Class A() {
        switch (this.entityIndex) {
            case 0:
                return DownloadDataModel.class;
            default:
                return RemoteFileInfo.class;
        }
    }

    @Override
    public io.objectbox.internal.CursorFactory E() {
        // Returns the CursorFactory built with the matching index (0 or 1).
        switch (this.entityIndex) {
            case 0:
                return downloadCursorFactory;
            default:
                return remoteFileCursorFactory;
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
    public IdGetter N() {
        // Returns the DownloadIdExtractor or RemoteFileInfoIdSelector instance.
        switch (this.entityIndex) {
            case 0:
                return downloadIdGetter;
            default:
                return remoteFileIdGetter;
        }
    }

    @Override
    public String Z() {
        switch (this.entityIndex) {
            case 0:
                return "DownloadDataModel";
            default:
                return "RemoteFileInfo";
        }
    }

    @Override
    public Property[] o() {
        switch (this.entityIndex) {
            case 0:
                return downloadProperties;
            default:
                return remoteFileProperties;
        }
    }

    /**
     * Download-side objects initialize in this textual order, before the static block below fills
     * downloadProperties.
     */
    public static final CursorFactory downloadCursorFactory = new CursorFactory(0);
    public static final DownloadIdExtractor downloadIdGetter = new DownloadIdExtractor();
    /**
     * Shared instance with entityIndex 0; its methods read the static fields when called, so once
     * class initialization has passed both static blocks every accessor returns a filled value.
     */
    public static final ObjectBoxEntityInfos downloadEntityInfo = new ObjectBoxEntityInfos(0);
    public static final Property[] downloadProperties;

    /**
     * Must stay above the static block, which copies it into slot 0; declared below the block, it
     * would still be null when read and slot 0 would stay null.
     */
    public static final Property downloadIdProperty = new j_2();

    static {
        // Sized to exactly 70 slots, 0 to 69, all filled below; adding a property means growing
        // the array, and any slot left unfilled stays null.
        Property[] properties = new Property[70];
        // The static field points at the array before filling, so writes through properties and
        // through downloadProperties land in the same array.
        downloadProperties = properties;
        properties[0] = downloadIdProperty;
        // From here each slot k gets id k + 1, e.g. slot 1 has id 2 and slot 39, fileSize, has id
        // 40, while slot 0 uses the no-argument constructor.
        Property downloadId = new j_2(2, "downloadId");
        downloadProperties[1] = downloadId;
        Property status = new j_2(3, "status");
        downloadProperties[2] = status;
        Property isRunning = new j_2(4, "isRunning");
        downloadProperties[3] = isRunning;
        Property isComplete = new j_2(5, "isComplete");
        downloadProperties[4] = isComplete;
        Property isDeleted = new j_2(6, "isDeleted");
        downloadProperties[5] = isDeleted;
        Property isRemoved = new j_2(7, "isRemoved");
        downloadProperties[6] = isRemoved;
        Property isWentToPrivateFolder = new j_2(8, "isWentToPrivateFolder");
        downloadProperties[7] = isWentToPrivateFolder;
        Property isFileUrlExpired = new j_2(9, "isFileUrlExpired");
        downloadProperties[8] = isFileUrlExpired;
        Property isYtdlpHavingProblem = new j_2(10, "isYtdlpHavingProblem");
        downloadProperties[9] = isYtdlpHavingProblem;
        // Five-argument form: id, the name twice, Lz4StringConverter and String.class; properties
        // built with the two-argument form name no converter.
        Property ytdlpProblemMsg = new j_2(11, "ytdlpProblemMsg", "ytdlpProblemMsg", Lz4StringConverter.class, String.class);
        downloadProperties[10] = ytdlpProblemMsg;
        Property isDestinationFileNotExisted = new j_2(12, "isDestinationFileNotExisted");
        downloadProperties[11] = isDestinationFileNotExisted;
        Property isFileChecksumValidationFailed = new j_2(13, "isFileChecksumValidationFailed");
        downloadProperties[12] = isFileChecksumValidationFailed;
        Property isWaitingForNetwork = new j_2(14, "isWaitingForNetwork");
        downloadProperties[13] = isWaitingForNetwork;
        Property isFailedToAccessFile = new j_2(15, "isFailedToAccessFile");
        downloadProperties[14] = isFailedToAccessFile;
        Property isExpiredURLDialogShown = new j_2(16, "isExpiredURLDialogShown");
        downloadProperties[15] = isExpiredURLDialogShown;
        Property isSmartCategoryDirProcessed = new j_2(17, "isSmartCategoryDirProcessed");
        downloadProperties[16] = isSmartCategoryDirProcessed;
        Property msgToShowUserViaDialog = new j_2(18, "msgToShowUserViaDialog", "msgToShowUserViaDialog", Lz4StringConverter.class, String.class);
        downloadProperties[17] = msgToShowUserViaDialog;
        Property isDownloadFromBrowser = new j_2(19, "isDownloadFromBrowser");
        downloadProperties[18] = isDownloadFromBrowser;
        Property isBasicYtdlpModelInitialized = new j_2(20, "isBasicYtdlpModelInitialized");
        downloadProperties[19] = isBasicYtdlpModelInitialized;
        // The only property given Lz4MapStringsConverter, paired with Map.class instead of
        // String.class.
        Property additionalWebHeaders = new j_2(21, "additionalWebHeaders", "additionalWebHeaders", Lz4MapStringsConverter.class, Map.class);
        downloadProperties[20] = additionalWebHeaders;
        Property fileName = new j_2(22, "fileName", "fileName", Lz4StringConverter.class, String.class);
        downloadProperties[21] = fileName;
        Property fileURL = new j_2(23, "fileURL", "fileURL", Lz4StringConverter.class, String.class);
        downloadProperties[22] = fileURL;
        Property siteReferrer = new j_2(24, "siteReferrer", "siteReferrer", Lz4StringConverter.class, String.class);
        downloadProperties[23] = siteReferrer;
        Property fileDirectory = new j_2(25, "fileDirectory", "fileDirectory", Lz4StringConverter.class, String.class);
        downloadProperties[24] = fileDirectory;
        Property fileMimeType = new j_2(26, "fileMimeType", "fileMimeType", Lz4StringConverter.class, String.class);
        downloadProperties[25] = fileMimeType;
        Property fileContentDisposition = new j_2(27, "fileContentDisposition", "fileContentDisposition", Lz4StringConverter.class, String.class);
        downloadProperties[26] = fileContentDisposition;
        Property siteCookieString = new j_2(28, "siteCookieString", "siteCookieString", Lz4StringConverter.class, String.class);
        downloadProperties[27] = siteCookieString;
        Property thumbPath = new j_2(29, "thumbPath", "thumbPath", Lz4StringConverter.class, String.class);
        downloadProperties[28] = thumbPath;
        Property thumbnailUrl = new j_2(30, "thumbnailUrl", "thumbnailUrl", Lz4StringConverter.class, String.class);
        downloadProperties[29] = thumbnailUrl;
        Property tempYtdlpDestinationFilePath = new j_2(31, "tempYtdlpDestinationFilePath", "tempYtdlpDestinationFilePath", Lz4StringConverter.class, String.class);
        downloadProperties[30] = tempYtdlpDestinationFilePath;
        Property tempYtdlpStatusInfo = new j_2(32, "tempYtdlpStatusInfo", "tempYtdlpStatusInfo", Lz4StringConverter.class, String.class);
        downloadProperties[31] = tempYtdlpStatusInfo;
        Property fileDirectoryURI = new j_2(33, "fileDirectoryURI", "fileDirectoryURI", Lz4StringConverter.class, String.class);
        downloadProperties[32] = fileDirectoryURI;
        Property fileCategoryName = new j_2(34, "fileCategoryName", "fileCategoryName", Lz4StringConverter.class, String.class);
        downloadProperties[33] = fileCategoryName;
        Property startTimeDateInFormat = new j_2(35, "startTimeDateInFormat", "startTimeDateInFormat", Lz4StringConverter.class, String.class);
        downloadProperties[34] = startTimeDateInFormat;
        // No converter here, unlike startTimeDateInFormat in slot 34; StartTimeComparator orders
        // models by the DownloadDataModel field of this name.
        Property startTimeDate = new j_2(36, "startTimeDate");
        downloadProperties[35] = startTimeDate;
        Property lastModifiedTimeDateInFormat = new j_2(37, "lastModifiedTimeDateInFormat", "lastModifiedTimeDateInFormat", Lz4StringConverter.class, String.class);
        downloadProperties[36] = lastModifiedTimeDateInFormat;
        Property lastModifiedTimeDate = new j_2(38, "lastModifiedTimeDate");
        downloadProperties[37] = lastModifiedTimeDate;
        Property isUnknownFileSize = new j_2(39, "isUnknownFileSize");
        downloadProperties[38] = isUnknownFileSize;
        Property fileSize = new j_2(40, "fileSize");
        downloadProperties[39] = fileSize;
        Property fileChecksum = new j_2(41, "fileChecksum", "fileChecksum", Lz4StringConverter.class, String.class);
        downloadProperties[40] = fileChecksum;
        Property fileSizeInFormat = new j_2(42, "fileSizeInFormat", "fileSizeInFormat", Lz4StringConverter.class, String.class);
        downloadProperties[41] = fileSizeInFormat;
        Property averageSpeed = new j_2(43, "averageSpeed");
        downloadProperties[42] = averageSpeed;
        Property maxSpeed = new j_2(44, "maxSpeed");
        downloadProperties[43] = maxSpeed;
        Property realtimeSpeed = new j_2(45, "realtimeSpeed");
        downloadProperties[44] = realtimeSpeed;
        Property averageSpeedInFormat = new j_2(46, "averageSpeedInFormat", "averageSpeedInFormat", Lz4StringConverter.class, String.class);
        downloadProperties[45] = averageSpeedInFormat;
        Property maxSpeedInFormat = new j_2(47, "maxSpeedInFormat", "maxSpeedInFormat", Lz4StringConverter.class, String.class);
        downloadProperties[46] = maxSpeedInFormat;
        Property realtimeSpeedInFormat = new j_2(48, "realtimeSpeedInFormat", "realtimeSpeedInFormat", Lz4StringConverter.class, String.class);
        downloadProperties[47] = realtimeSpeedInFormat;
        Property isResumeSupported = new j_2(49, "isResumeSupported");
        downloadProperties[48] = isResumeSupported;
        Property isMultiThreadSupported = new j_2(50, "isMultiThreadSupported");
        downloadProperties[49] = isMultiThreadSupported;
        Property resumeSessionRetryCount = new j_2(51, "resumeSessionRetryCount");
        downloadProperties[50] = resumeSessionRetryCount;
        Property totalTrackedConnectionRetries = new j_2(52, "totalTrackedConnectionRetries");
        downloadProperties[51] = totalTrackedConnectionRetries;
        Property progressPercentage = new j_2(53, "progressPercentage");
        downloadProperties[52] = progressPercentage;
        Property progressPercentageInFormat = new j_2(54, "progressPercentageInFormat", "progressPercentageInFormat", Lz4StringConverter.class, String.class);
        downloadProperties[53] = progressPercentageInFormat;
        Property downloadedByte = new j_2(55, "downloadedByte");
        downloadProperties[54] = downloadedByte;
        Property downloadedByteInFormat = new j_2(56, "downloadedByteInFormat", "downloadedByteInFormat", Lz4StringConverter.class, String.class);
        downloadProperties[55] = downloadedByteInFormat;
        Property partStartingPoint = new j_2(57, "partStartingPoint");
        downloadProperties[56] = partStartingPoint;
        Property partEndingPoint = new j_2(58, "partEndingPoint");
        downloadProperties[57] = partEndingPoint;
        Property partChunkSizes = new j_2(59, "partChunkSizes");
        downloadProperties[58] = partChunkSizes;
        Property partsDownloadedByte = new j_2(60, "partsDownloadedByte");
        downloadProperties[59] = partsDownloadedByte;
        Property partProgressPercentage = new j_2(61, "partProgressPercentage");
        downloadProperties[60] = partProgressPercentage;
        Property timeSpentInMilliSec = new j_2(62, "timeSpentInMilliSec");
        downloadProperties[61] = timeSpentInMilliSec;
        Property remainingTimeInSec = new j_2(63, "remainingTimeInSec");
        downloadProperties[62] = remainingTimeInSec;
        Property timeSpentInFormat = new j_2(64, "timeSpentInFormat", "timeSpentInFormat", Lz4StringConverter.class, String.class);
        downloadProperties[63] = timeSpentInFormat;
        Property remainingTimeInFormat = new j_2(65, "remainingTimeInFormat", "remainingTimeInFormat", Lz4StringConverter.class, String.class);
        downloadProperties[64] = remainingTimeInFormat;
        Property statusInfo = new j_2(66, "statusInfo", "statusInfo", Lz4StringConverter.class, String.class);
        downloadProperties[65] = statusInfo;
        Property executionCommand = new j_2(67, "executionCommand", "executionCommand", Lz4StringConverter.class, String.class);
        downloadProperties[66] = executionCommand;
        Property mediaFilePlaybackDuration = new j_2(68, "mediaFilePlaybackDuration", "mediaFilePlaybackDuration", Lz4StringConverter.class, String.class);
        downloadProperties[67] = mediaFilePlaybackDuration;
        Property isSyncToCloudBackup = new j_2(69, "isSyncToCloudBackup");
        downloadProperties[68] = isSyncToCloudBackup;
        // Last slot, 69 with id 70, so the array length of 70 equals this final index plus one.
        Property hasUserOpenedTheFile = new j_2(70, "hasUserOpenedTheFile");
        downloadProperties[69] = hasUserOpenedTheFile;
    }

    /**
     * Remote-file objects initialize after the whole download block above, in this textual order.
     */
    public static final CursorFactory remoteFileCursorFactory = new CursorFactory(1);
    public static final RemoteFileInfoIdSelector remoteFileIdGetter = new RemoteFileInfoIdSelector();
    /**
     * Shared instance with entityIndex 1, which, like any non-zero index, selects the
     * RemoteFileInfo branches.
     */
    public static final ObjectBoxEntityInfos remoteFileEntityInfo = new ObjectBoxEntityInfos(1);
    public static final Property remoteFileDownloadIdProperty;
    public static final Property[] remoteFileProperties;

    static {
        // Exactly 9 slots, 0 to 8, all filled below; a new property needs a larger array.
        Property[] properties = new Property[9];
        remoteFileProperties = properties;
        // Slot 0 again uses the no-argument constructor and is a separate object from
        // downloadIdProperty.
        Property idProperty = new j_2();
        properties[0] = idProperty;
        // Slot 1 carries 10 instead of following its slot number. remoteFileDownloadIdProperty
        // exposes this same object, not the one in slot 0.
        Property downloadDataModelDBId = new j_2(10, "downloadDataModelDBId");
        remoteFileDownloadIdProperty = downloadDataModelDBId;
        remoteFileProperties[1] = downloadDataModelDBId;
        // After slot 1, slot k again gets id k, up to slot 8 with id 8.
        Property isFileForbidden = new j_2(2, "isFileForbidden");
        remoteFileProperties[2] = isFileForbidden;
        Property errorMessage = new j_2(3, "errorMessage", "errorMessage", Lz4StringConverter.class, String.class);
        remoteFileProperties[3] = errorMessage;
        Property fileName = new j_2(4, "fileName", "fileName", Lz4StringConverter.class, String.class);
        remoteFileProperties[4] = fileName;
        Property fileSize = new j_2(5, "fileSize");
        remoteFileProperties[5] = fileSize;
        Property fileChecksum = new j_2(6, "fileChecksum", "fileChecksum", Lz4StringConverter.class, String.class);
        remoteFileProperties[6] = fileChecksum;
        Property isSupportsMultipart = new j_2(7, "isSupportsMultipart");
        remoteFileProperties[7] = isSupportsMultipart;
        Property isSupportsResume = new j_2(8, "isSupportsResume");
        remoteFileProperties[8] = isSupportsResume;
    }
}
