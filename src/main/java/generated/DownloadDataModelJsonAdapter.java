/*
 * Turns a DownloadDataModel into a single JSON object and back through DSL-JSON's read, bind and
 * write interfaces. write emits every field in one fixed order, with numbers and booleans as plain
 * values and absent strings, arrays, maps and nested objects as null. read handles a null literal,
 * then hands a fresh model to bind, which takes members in any order. Video info, video format and
 * settings go through converters built once in the constructor, RemoteFileInfo through whichever
 * codec DslJson has at that moment, and the headers map through two private helpers that keep
 * entry order.
 */
package generated;

import app.core.engines.downloader.DownloadDataModel;
import app.core.engines.downloader.RemoteFileInfo;
import app.core.engines.settings.AIOSettings;
import app.core.engines.video_parser.parsers.VideoFormatConverter;
import app.core.engines.video_parser.parsers.VideoInfoConverter;

import com.dslplatform.json.BoolConverter;
import com.dslplatform.json.DslJson;
import com.dslplatform.json.JsonReader;
import com.dslplatform.json.JsonWriter;
import com.dslplatform.json.NumberConverter;
import com.dslplatform.json.StringConverter;

import json.AdapterRegistry;
import store.AIOSettingsConverter;

import java.util.LinkedHashMap;
import java.util.Map;

import java.io.IOException;

/**
 * DSL-JSON reader, binder and writer for DownloadDataModel: one JSON member per field, the linked
 * video info, format and settings as nested objects, remote file info through its registered codec.
 */
public final class DownloadDataModelJsonAdapter implements JsonReader.ReadObject<DownloadDataModel>, JsonReader.BindObject<DownloadDataModel>, JsonWriter.WriteObject<DownloadDataModel> {
    /**
     * The DslJson instance taken from the registry; it is consulted only for the RemoteFileInfo
     * reader and writer, each time that member is read or written.
     */
    private final DslJson<?> json;
    /**
     * The three nested-object converters are created once per adapter and reused for every model
     * this adapter reads or writes.
     */
    private final VideoInfoConverter videoInfoConverter;
    private final VideoFormatConverter videoFormatConverter;
    private final AIOSettingsConverter settingsConverter;

    /**
     * registry.json is copied into a field here, so later RemoteFileInfo lookups go to this
     * DslJson instance. The converters are built from the same registry before any model is
     * handled.
     */
    public DownloadDataModelJsonAdapter(AdapterRegistry registry) {
        this.json = registry.json;
        this.videoInfoConverter = new VideoInfoConverter(registry);
        this.videoFormatConverter = new VideoFormatConverter(registry);
        this.settingsConverter = new AIOSettingsConverter(registry);
    }

    @Override
    public DownloadDataModel read(JsonReader reader) throws IOException {
        // The reader must sit on the value's first token: a null literal gives null, and anything
        // else is bound onto a new DownloadDataModel. Any member the JSON lacks therefore keeps
        // the value a freshly constructed model has.
        if (reader.wasNull()) return null;
        return bind(reader, new DownloadDataModel());
    }

    /** Members are matched by name; unknown ones are skipped and missing ones keep their value. */
    @Override
    public DownloadDataModel bind(JsonReader reader, DownloadDataModel instance) throws IOException {
        // The opening brace must already be the current token, as read arranges. Anything else,
        // such as an array or a string at this position, is a parse error.
        if (reader.last() != '{') throw reader.newParseError("Expecting '{' for object start");
        // For "{}" the next token is the closing brace, so the instance comes back untouched
        // without reaching the end check below.
        if (reader.getNextToken() == '}') return instance;
        // Each pass handles one member. The loop stops when the token after a value is not a
        // comma, which leaves that token for the closing-brace check.
        while (true) {
            // readKey takes the quoted name together with its colon, leaving the reader on the
            // value's first token.
            String key = reader.readKey();
            // Matching is exact and case-sensitive, so "FileURL" falls to the default branch. A
            // key that appears twice is assigned twice, and its last occurrence wins.
            switch (key) {
                case "id":
                    // Every known member follows one pattern: a converter reads the value, then
                    // getNextToken steps to the comma or closing brace after it, which the loop
                    // end checks.
                    instance.id = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "downloadId":
                    instance.downloadId = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "status":
                    instance.status = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "isRunning":
                    // Booleans use the non-nullable converter, matching the true or false that
                    // write always emits for them.
                    instance.isRunning = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "isComplete":
                    instance.isComplete = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "isDeleted":
                    instance.isDeleted = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "isRemoved":
                    instance.isRemoved = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "isWentToPrivateFolder":
                    instance.isWentToPrivateFolder = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "isFileUrlExpired":
                    instance.isFileUrlExpired = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "isYtdlpHavingProblem":
                    instance.isYtdlpHavingProblem = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "ytdlpProblemMsg":
                    // Text members use the nullable reader, so a null written for an absent string
                    // comes back as null rather than as text.
                    instance.ytdlpProblemMsg = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "isDestinationFileNotExisted":
                    instance.isDestinationFileNotExisted = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "isFileChecksumValidationFailed":
                    instance.isFileChecksumValidationFailed = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "isWaitingForNetwork":
                    instance.isWaitingForNetwork = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "isFailedToAccessFile":
                    instance.isFailedToAccessFile = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "isExpiredURLDialogShown":
                    instance.isExpiredURLDialogShown = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "isSmartCategoryDirProcessed":
                    instance.isSmartCategoryDirProcessed = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "msgToShowUserViaDialog":
                    instance.msgToShowUserViaDialog = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "isDownloadFromBrowser":
                    instance.isDownloadFromBrowser = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "isBasicYtdlpModelInitialized":
                    instance.isBasicYtdlpModelInitialized = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "additionalWebHeaders":
                    // readStringMap returns with the map's closing brace current, so the
                    // getNextToken after it moves on just as for any other value.
                    instance.additionalWebHeaders = readStringMap(reader);
                    reader.getNextToken();
                    break;
                case "fileName":
                    instance.fileName = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "fileURL":
                    instance.fileURL = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "siteReferrer":
                    instance.siteReferrer = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "fileDirectory":
                    instance.fileDirectory = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "fileMimeType":
                    instance.fileMimeType = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "fileContentDisposition":
                    instance.fileContentDisposition = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "siteCookieString":
                    instance.siteCookieString = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "thumbPath":
                    instance.thumbPath = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "thumbnailUrl":
                    instance.thumbnailUrl = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "tempYtdlpDestinationFilePath":
                    instance.tempYtdlpDestinationFilePath = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "tempYtdlpStatusInfo":
                    instance.tempYtdlpStatusInfo = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "fileDirectoryURI":
                    instance.fileDirectoryURI = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "fileCategoryName":
                    instance.fileCategoryName = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "startTimeDateInFormat":
                    instance.startTimeDateInFormat = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "startTimeDate":
                    // Times, sizes, counters and speeds are read as longs, so byte counts past the
                    // int range survive the round trip; a 5 GB fileSize of 5368709120 comes back
                    // intact.
                    instance.startTimeDate = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "lastModifiedTimeDateInFormat":
                    instance.lastModifiedTimeDateInFormat = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "lastModifiedTimeDate":
                    instance.lastModifiedTimeDate = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "isUnknownFileSize":
                    instance.isUnknownFileSize = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "fileSize":
                    instance.fileSize = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "fileChecksum":
                    instance.fileChecksum = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "fileSizeInFormat":
                    instance.fileSizeInFormat = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "averageSpeed":
                    instance.averageSpeed = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "maxSpeed":
                    instance.maxSpeed = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "realtimeSpeed":
                    instance.realtimeSpeed = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "averageSpeedInFormat":
                    instance.averageSpeedInFormat = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "maxSpeedInFormat":
                    instance.maxSpeedInFormat = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "realtimeSpeedInFormat":
                    instance.realtimeSpeedInFormat = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "isResumeSupported":
                    instance.isResumeSupported = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "isMultiThreadSupported":
                    instance.isMultiThreadSupported = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "resumeSessionRetryCount":
                    instance.resumeSessionRetryCount = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "totalTrackedConnectionRetries":
                    instance.totalTrackedConnectionRetries = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "progressPercentage":
                    instance.progressPercentage = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "progressPercentageInFormat":
                    instance.progressPercentageInFormat = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "downloadedByte":
                    instance.downloadedByte = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "downloadedByteInFormat":
                    instance.downloadedByteInFormat = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "partStartingPoint":
                    // The four part arrays of longs and the one of ints are each read whole. Their
                    // lengths come from the JSON, not from any count held in the model.
                    instance.partStartingPoint = NumberConverter.LONG_ARRAY_READER.read(reader);
                    reader.getNextToken();
                    break;
                case "partEndingPoint":
                    instance.partEndingPoint = NumberConverter.LONG_ARRAY_READER.read(reader);
                    reader.getNextToken();
                    break;
                case "partChunkSizes":
                    instance.partChunkSizes = NumberConverter.LONG_ARRAY_READER.read(reader);
                    reader.getNextToken();
                    break;
                case "partsDownloadedByte":
                    instance.partsDownloadedByte = NumberConverter.LONG_ARRAY_READER.read(reader);
                    reader.getNextToken();
                    break;
                case "partProgressPercentage":
                    instance.partProgressPercentage = NumberConverter.INT_ARRAY_READER.read(reader);
                    reader.getNextToken();
                    break;
                case "timeSpentInMilliSec":
                    instance.timeSpentInMilliSec = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "remainingTimeInSec":
                    instance.remainingTimeInSec = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "timeSpentInFormat":
                    instance.timeSpentInFormat = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "remainingTimeInFormat":
                    instance.remainingTimeInFormat = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "statusInfo":
                    instance.statusInfo = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "executionCommand":
                    instance.executionCommand = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "mediaFilePlaybackDuration":
                    instance.mediaFilePlaybackDuration = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "isSyncToCloudBackup":
                    instance.isSyncToCloudBackup = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "hasUserOpenedTheFile":
                    instance.hasUserOpenedTheFile = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "videoInfo":
                    // The nested converters built in the constructor read these objects. Each
                    // result replaces the field outright rather than being merged into the object
                    // the instance already holds.
                    instance.videoInfo = videoInfoConverter.read(reader);
                    reader.getNextToken();
                    break;
                case "videoFormat":
                    instance.videoFormat = videoFormatConverter.read(reader);
                    reader.getNextToken();
                    break;
                case "remoteFileInfo":
                    JsonReader.ReadObject<RemoteFileInfo> remoteReader = remoteFileInfoReader();
                    // A null reader means no codec is registered for RemoteFileInfo.
                    if (remoteReader == null) {
                        // With no reader the value is skipped and the field keeps its current
                        // value. skip already leaves the reader past the value, which is why this
                        // branch and the default one have no getNextToken.
                        reader.skip();
                    } else {
                        instance.remoteFileInfo = remoteReader.read(reader);
                        reader.getNextToken();
                    }
                    break;
                case "globalSettings":
                    // Settings are read by their own converter and replace the instance's settings
                    // object as a whole, the same way as the two video members.
                    instance.globalSettings = settingsConverter.read(reader);
                    reader.getNextToken();
                    break;
                default:
                    // Unknown members are dropped whole, nested objects and arrays included, so
                    // files carrying extra members still load.
                    reader.skip();
                    break;
            }
            // A comma means another member follows; the getNextToken below moves onto its opening
            // quote for the next readKey.
            if (reader.last() != ',') break;
            reader.getNextToken();
        }
        // After the last member the current token must be the closing brace. A missing comma
        // between two members, for example, leaves the next key's quote current here and fails the
        // parse.
        if (reader.last() != '}') throw reader.newParseError("Expecting '}' for object end");
        return instance;
    }

    @Override
    public void write(JsonWriter writer, DownloadDataModel value) {
        // A null model is written as the null literal, which read turns back into null.
        if (value == null) {
            writer.writeNull();
            return;
        }
        // The first label has no comma and every later label carries its own leading comma. The
        // object is therefore well formed whatever the values are, with no trailing comma.
        writer.writeByte(JsonWriter.OBJECT_START);
        writer.writeAscii("\"id\":");
        NumberConverter.serialize(value.id, writer);
        writer.writeAscii(",\"downloadId\":");
        NumberConverter.serialize(value.downloadId, writer);
        writer.writeAscii(",\"status\":");
        NumberConverter.serialize(value.status, writer);
        writer.writeAscii(",\"isRunning\":");
        // Booleans always go out as true or false, matching the non-nullable converter bind uses
        // for them.
        BoolConverter.serialize(value.isRunning, writer);
        writer.writeAscii(",\"isComplete\":");
        BoolConverter.serialize(value.isComplete, writer);
        writer.writeAscii(",\"isDeleted\":");
        BoolConverter.serialize(value.isDeleted, writer);
        writer.writeAscii(",\"isRemoved\":");
        BoolConverter.serialize(value.isRemoved, writer);
        writer.writeAscii(",\"isWentToPrivateFolder\":");
        BoolConverter.serialize(value.isWentToPrivateFolder, writer);
        writer.writeAscii(",\"isFileUrlExpired\":");
        BoolConverter.serialize(value.isFileUrlExpired, writer);
        writer.writeAscii(",\"isYtdlpHavingProblem\":");
        BoolConverter.serialize(value.isYtdlpHavingProblem, writer);
        writer.writeAscii(",\"ytdlpProblemMsg\":");
        // Absent strings go out as the null literal, which the nullable reader in bind turns back
        // into null.
        StringConverter.serializeNullable(value.ytdlpProblemMsg, writer);
        writer.writeAscii(",\"isDestinationFileNotExisted\":");
        BoolConverter.serialize(value.isDestinationFileNotExisted, writer);
        writer.writeAscii(",\"isFileChecksumValidationFailed\":");
        BoolConverter.serialize(value.isFileChecksumValidationFailed, writer);
        writer.writeAscii(",\"isWaitingForNetwork\":");
        BoolConverter.serialize(value.isWaitingForNetwork, writer);
        writer.writeAscii(",\"isFailedToAccessFile\":");
        BoolConverter.serialize(value.isFailedToAccessFile, writer);
        writer.writeAscii(",\"isExpiredURLDialogShown\":");
        BoolConverter.serialize(value.isExpiredURLDialogShown, writer);
        writer.writeAscii(",\"isSmartCategoryDirProcessed\":");
        BoolConverter.serialize(value.isSmartCategoryDirProcessed, writer);
        writer.writeAscii(",\"msgToShowUserViaDialog\":");
        StringConverter.serializeNullable(value.msgToShowUserViaDialog, writer);
        writer.writeAscii(",\"isDownloadFromBrowser\":");
        BoolConverter.serialize(value.isDownloadFromBrowser, writer);
        writer.writeAscii(",\"isBasicYtdlpModelInitialized\":");
        BoolConverter.serialize(value.isBasicYtdlpModelInitialized, writer);
        writer.writeAscii(",\"additionalWebHeaders\":");
        // writeStringMap writes a missing map as null and an empty one as {}, so the two stay
        // distinct after a round trip.
        writeStringMap(value.additionalWebHeaders, writer);
        writer.writeAscii(",\"fileName\":");
        StringConverter.serializeNullable(value.fileName, writer);
        writer.writeAscii(",\"fileURL\":");
        StringConverter.serializeNullable(value.fileURL, writer);
        writer.writeAscii(",\"siteReferrer\":");
        StringConverter.serializeNullable(value.siteReferrer, writer);
        writer.writeAscii(",\"fileDirectory\":");
        StringConverter.serializeNullable(value.fileDirectory, writer);
        writer.writeAscii(",\"fileMimeType\":");
        StringConverter.serializeNullable(value.fileMimeType, writer);
        writer.writeAscii(",\"fileContentDisposition\":");
        StringConverter.serializeNullable(value.fileContentDisposition, writer);
        writer.writeAscii(",\"siteCookieString\":");
        StringConverter.serializeNullable(value.siteCookieString, writer);
        writer.writeAscii(",\"thumbPath\":");
        StringConverter.serializeNullable(value.thumbPath, writer);
        writer.writeAscii(",\"thumbnailUrl\":");
        StringConverter.serializeNullable(value.thumbnailUrl, writer);
        writer.writeAscii(",\"tempYtdlpDestinationFilePath\":");
        StringConverter.serializeNullable(value.tempYtdlpDestinationFilePath, writer);
        writer.writeAscii(",\"tempYtdlpStatusInfo\":");
        StringConverter.serializeNullable(value.tempYtdlpStatusInfo, writer);
        writer.writeAscii(",\"fileDirectoryURI\":");
        StringConverter.serializeNullable(value.fileDirectoryURI, writer);
        writer.writeAscii(",\"fileCategoryName\":");
        StringConverter.serializeNullable(value.fileCategoryName, writer);
        writer.writeAscii(",\"startTimeDateInFormat\":");
        StringConverter.serializeNullable(value.startTimeDateInFormat, writer);
        writer.writeAscii(",\"startTimeDate\":");
        NumberConverter.serialize(value.startTimeDate, writer);
        writer.writeAscii(",\"lastModifiedTimeDateInFormat\":");
        StringConverter.serializeNullable(value.lastModifiedTimeDateInFormat, writer);
        writer.writeAscii(",\"lastModifiedTimeDate\":");
        NumberConverter.serialize(value.lastModifiedTimeDate, writer);
        writer.writeAscii(",\"isUnknownFileSize\":");
        BoolConverter.serialize(value.isUnknownFileSize, writer);
        writer.writeAscii(",\"fileSize\":");
        // Raw numbers and their text forms, such as fileSize and fileSizeInFormat, are stored side
        // by side. This adapter never derives one from the other on read or write.
        NumberConverter.serialize(value.fileSize, writer);
        writer.writeAscii(",\"fileChecksum\":");
        StringConverter.serializeNullable(value.fileChecksum, writer);
        writer.writeAscii(",\"fileSizeInFormat\":");
        StringConverter.serializeNullable(value.fileSizeInFormat, writer);
        writer.writeAscii(",\"averageSpeed\":");
        NumberConverter.serialize(value.averageSpeed, writer);
        writer.writeAscii(",\"maxSpeed\":");
        NumberConverter.serialize(value.maxSpeed, writer);
        writer.writeAscii(",\"realtimeSpeed\":");
        NumberConverter.serialize(value.realtimeSpeed, writer);
        writer.writeAscii(",\"averageSpeedInFormat\":");
        StringConverter.serializeNullable(value.averageSpeedInFormat, writer);
        writer.writeAscii(",\"maxSpeedInFormat\":");
        StringConverter.serializeNullable(value.maxSpeedInFormat, writer);
        writer.writeAscii(",\"realtimeSpeedInFormat\":");
        StringConverter.serializeNullable(value.realtimeSpeedInFormat, writer);
        writer.writeAscii(",\"isResumeSupported\":");
        BoolConverter.serialize(value.isResumeSupported, writer);
        writer.writeAscii(",\"isMultiThreadSupported\":");
        BoolConverter.serialize(value.isMultiThreadSupported, writer);
        writer.writeAscii(",\"resumeSessionRetryCount\":");
        NumberConverter.serialize(value.resumeSessionRetryCount, writer);
        writer.writeAscii(",\"totalTrackedConnectionRetries\":");
        NumberConverter.serialize(value.totalTrackedConnectionRetries, writer);
        writer.writeAscii(",\"progressPercentage\":");
        NumberConverter.serialize(value.progressPercentage, writer);
        writer.writeAscii(",\"progressPercentageInFormat\":");
        StringConverter.serializeNullable(value.progressPercentageInFormat, writer);
        writer.writeAscii(",\"downloadedByte\":");
        NumberConverter.serialize(value.downloadedByte, writer);
        writer.writeAscii(",\"downloadedByteInFormat\":");
        StringConverter.serializeNullable(value.downloadedByteInFormat, writer);
        writer.writeAscii(",\"partStartingPoint\":");
        // A null array becomes the null literal here instead of reaching the converter. A non-null
        // empty array is written as [].
        if (value.partStartingPoint == null) writer.writeNull(); else NumberConverter.serialize(value.partStartingPoint, writer);
        writer.writeAscii(",\"partEndingPoint\":");
        if (value.partEndingPoint == null) writer.writeNull(); else NumberConverter.serialize(value.partEndingPoint, writer);
        writer.writeAscii(",\"partChunkSizes\":");
        if (value.partChunkSizes == null) writer.writeNull(); else NumberConverter.serialize(value.partChunkSizes, writer);
        writer.writeAscii(",\"partsDownloadedByte\":");
        if (value.partsDownloadedByte == null) writer.writeNull(); else NumberConverter.serialize(value.partsDownloadedByte, writer);
        writer.writeAscii(",\"partProgressPercentage\":");
        if (value.partProgressPercentage == null) writer.writeNull(); else NumberConverter.serialize(value.partProgressPercentage, writer);
        writer.writeAscii(",\"timeSpentInMilliSec\":");
        NumberConverter.serialize(value.timeSpentInMilliSec, writer);
        writer.writeAscii(",\"remainingTimeInSec\":");
        NumberConverter.serialize(value.remainingTimeInSec, writer);
        writer.writeAscii(",\"timeSpentInFormat\":");
        StringConverter.serializeNullable(value.timeSpentInFormat, writer);
        writer.writeAscii(",\"remainingTimeInFormat\":");
        StringConverter.serializeNullable(value.remainingTimeInFormat, writer);
        writer.writeAscii(",\"statusInfo\":");
        StringConverter.serializeNullable(value.statusInfo, writer);
        writer.writeAscii(",\"executionCommand\":");
        StringConverter.serializeNullable(value.executionCommand, writer);
        writer.writeAscii(",\"mediaFilePlaybackDuration\":");
        StringConverter.serializeNullable(value.mediaFilePlaybackDuration, writer);
        writer.writeAscii(",\"isSyncToCloudBackup\":");
        BoolConverter.serialize(value.isSyncToCloudBackup, writer);
        writer.writeAscii(",\"hasUserOpenedTheFile\":");
        BoolConverter.serialize(value.hasUserOpenedTheFile, writer);
        writer.writeAscii(",\"videoInfo\":");
        // Each nested converter gets its field as it is, null included, and decides how to write
        // it.
        videoInfoConverter.write(writer, value.videoInfo);
        writer.writeAscii(",\"videoFormat\":");
        videoFormatConverter.write(writer, value.videoFormat);
        writer.writeAscii(",\"remoteFileInfo\":");
        // The RemoteFileInfo writer is looked up on this call. When DslJson has none, the member
        // is always written as null.
        writeRemoteFileInfo(writer, value.remoteFileInfo);
        writer.writeAscii(",\"globalSettings\":");
        // The settings object is written last, so the closing brace follows it directly.
        settingsConverter.write(writer, value.globalSettings);
        writer.writeByte(JsonWriter.OBJECT_END);
    }

    /**
     * Reads an object of string values and, like read, starts on the value's first token: a null
     * literal gives null, and "{}" gives an empty map.
     */
    private static Map<String, String> readStringMap(JsonReader reader) throws IOException {
        if (reader.wasNull()) return null;
        // Only an object is accepted here; an array or a bare string in the headers member fails
        // the parse.
        if (reader.last() != '{') throw reader.newParseError("Expecting '{' for map start");
        // LinkedHashMap keeps members in file order, so writing the map back keeps the header
        // order. A repeated key keeps its first position but takes the last value, e.g.
        // {"a":"1","b":"2","a":"3"} gives a=3 then b=2.
        Map<String, String> map = new LinkedHashMap<>();
        if (reader.getNextToken() == '}') return map;
        while (true) {
            String key = reader.readKey();
            // A null value is stored as a null entry rather than dropped, and writeStringMap
            // writes it back as null.
            map.put(key, StringConverter.deserializeNullable(reader));
            // Unlike bind, this loop fetches the token after the value itself and tests the
            // returned token; on a comma the next getNextToken lands on the following key's quote.
            if (reader.getNextToken() != ',') break;
            reader.getNextToken();
        }
        // The closing brace stays current on return, which the getNextToken after the call in bind
        // relies on.
        if (reader.last() != '}') throw reader.newParseError("Expecting '}' for map end");
        return map;
    }

    /**
     * Writes the map as a JSON object in the map's own iteration order; a null map becomes the
     * null literal.
     */
    private static void writeStringMap(Map<String, String> map, JsonWriter writer) {
        if (map == null) {
            writer.writeNull();
            return;
        }
        writer.writeByte(JsonWriter.OBJECT_START);
        boolean first = true;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // A comma goes before every entry but the first, so one entry gives {"k":"v"} and an
            // empty map gives {}.
            if (!first) writer.writeByte(JsonWriter.COMMA);
            first = false;
            // Keys use the non-nullable string writer, while values go through the nullable one.
            StringConverter.serialize(entry.getKey(), writer);
            // SEMI is the colon byte that separates each key from its value.
            writer.writeByte(JsonWriter.SEMI);
            StringConverter.serializeNullable(entry.getValue(), writer);
        }
        writer.writeByte(JsonWriter.OBJECT_END);
    }

    /** The codec registered for RemoteFileInfo; null when none is. */
    private JsonReader.ReadObject<RemoteFileInfo> remoteFileInfoReader() {
        // This runs for every remoteFileInfo member bind meets, so a codec registered after the
        // adapter was built is still found.
        return json.tryFindReader(RemoteFileInfo.class);
    }

    private void writeRemoteFileInfo(JsonWriter writer, RemoteFileInfo value) {
        // Looked up on each write, like the reader in bind, so both follow DslJson's registrations
        // at the moment of the call.
        JsonWriter.WriteObject<RemoteFileInfo> remoteWriter = json.tryFindWriter(RemoteFileInfo.class);
        // A model without remote info and a DslJson without a writer both end up as the null
        // literal.
        if (value == null || remoteWriter == null) writer.writeNull();
        else remoteWriter.write(writer, value);
    }
}
