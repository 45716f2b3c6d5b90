/*
 * Stores a DownloadDataModel entity through ObjectBox's native collect calls and reports the
 * entity's key back. The static block gives each property a fixed numeric id. Every text field and
 * the header map pass through their own LZ4 converter before reaching the database. put reads the
 * entity's fields and turns each nullable one into either its property id or 0. It then issues a
 * fixed sequence of collect calls: arrays first, then converted text in groups of three, then
 * numbers and booleans in groups, and last a call that completes the write and returns the key,
 * which is stored back on the entity.
 */
package app.core.engines.downloader;

import app.core.engines.objectbox.Lz4MapStringsConverter;
import app.core.engines.objectbox.Lz4StringConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.Map;

import app.download.cache.DownloadIdExtractor;
import app.download.cache.ObjectBoxEntityInfos;

/**
 * Cursor for DB entity {@link DownloadDataModel}.
 */
@SuppressWarnings("unused")
public final class DownloadDataModelCursor extends Cursor<DownloadDataModel> {
	private final static DownloadIdExtractor DOWNLOAD_ID_EXTRACTOR = ObjectBoxEntityInfos.downloadIdGetter;

	/**
	 * One converter instance per stored text property, plus a map converter for the extra web
	 * headers on the line after. put calls convertToDatabaseValue on the matching instance only
	 * when that field is non-null, so a null field never reaches a converter. Each converter
	 * belongs to this cursor instance, not to the class.
	 */
	private final Lz4StringConverter ytdlpProblemMsgConverter = new Lz4StringConverter();
	private final Lz4StringConverter msgToShowUserViaDialogConverter = new Lz4StringConverter();
	/**
	 * The headers map gets its own map converter so that a Map<String, String> leaves put in the
	 * same converted slot form as the two strings it is grouped with in the first text call.
	 */
	private final Lz4MapStringsConverter additionalWebHeadersConverter = new Lz4MapStringsConverter();
	private final Lz4StringConverter fileNameConverter = new Lz4StringConverter();
	private final Lz4StringConverter fileURLConverter = new Lz4StringConverter();
	private final Lz4StringConverter siteReferrerConverter = new Lz4StringConverter();
	private final Lz4StringConverter fileDirectoryConverter = new Lz4StringConverter();
	private final Lz4StringConverter fileMimeTypeConverter = new Lz4StringConverter();
	private final Lz4StringConverter fileContentDispositionConverter = new Lz4StringConverter();
	private final Lz4StringConverter siteCookieStringConverter = new Lz4StringConverter();
	private final Lz4StringConverter thumbPathConverter = new Lz4StringConverter();
	private final Lz4StringConverter thumbnailUrlConverter = new Lz4StringConverter();
	private final Lz4StringConverter tempYtdlpDestinationFilePathConverter = new Lz4StringConverter();
	private final Lz4StringConverter tempYtdlpStatusInfoConverter = new Lz4StringConverter();
	private final Lz4StringConverter fileDirectoryURIConverter = new Lz4StringConverter();
	private final Lz4StringConverter fileCategoryNameConverter = new Lz4StringConverter();
	private final Lz4StringConverter startTimeDateInFormatConverter = new Lz4StringConverter();
	private final Lz4StringConverter lastModifiedTimeDateInFormatConverter = new Lz4StringConverter();
	private final Lz4StringConverter fileChecksumConverter = new Lz4StringConverter();
	private final Lz4StringConverter fileSizeInFormatConverter = new Lz4StringConverter();
	private final Lz4StringConverter averageSpeedInFormatConverter = new Lz4StringConverter();
	private final Lz4StringConverter maxSpeedInFormatConverter = new Lz4StringConverter();
	private final Lz4StringConverter realtimeSpeedInFormatConverter = new Lz4StringConverter();
	private final Lz4StringConverter progressPercentageInFormatConverter = new Lz4StringConverter();
	private final Lz4StringConverter downloadedByteInFormatConverter = new Lz4StringConverter();
	private final Lz4StringConverter timeSpentInFormatConverter = new Lz4StringConverter();
	private final Lz4StringConverter remainingTimeInFormatConverter = new Lz4StringConverter();
	private final Lz4StringConverter statusInfoConverter = new Lz4StringConverter();
	private final Lz4StringConverter executionCommandConverter = new Lz4StringConverter();
	private final Lz4StringConverter mediaFilePlaybackDurationConverter = new Lz4StringConverter();

	/**
	 * Property ids used as the first member of each id/value pair in the collect calls. put gives
	 * 0 a fixed meaning, a slot to skip, so these ids start at 2 and run without gaps up to 70.
	 */
	private final static int __ID_downloadId;
	private final static int __ID_status;
	private final static int __ID_isRunning;
	private final static int __ID_isComplete;
	private final static int __ID_isDeleted;
	private final static int __ID_isRemoved;
	private final static int __ID_isWentToPrivateFolder;
	private final static int __ID_isFileUrlExpired;
	private final static int __ID_isYtdlpHavingProblem;
	private final static int __ID_ytdlpProblemMsg;
	private final static int __ID_isDestinationFileNotExisted;
	private final static int __ID_isFileChecksumValidationFailed;
	private final static int __ID_isWaitingForNetwork;
	private final static int __ID_isFailedToAccessFile;
	private final static int __ID_isExpiredURLDialogShown;
	private final static int __ID_isSmartCategoryDirProcessed;
	private final static int __ID_msgToShowUserViaDialog;
	private final static int __ID_isDownloadFromBrowser;
	private final static int __ID_isBasicYtdlpModelInitialized;
	private final static int __ID_additionalWebHeaders;
	private final static int __ID_fileName;
	private final static int __ID_fileURL;
	private final static int __ID_siteReferrer;
	private final static int __ID_fileDirectory;
	private final static int __ID_fileMimeType;
	private final static int __ID_fileContentDisposition;
	private final static int __ID_siteCookieString;
	private final static int __ID_thumbPath;
	private final static int __ID_thumbnailUrl;
	private final static int __ID_tempYtdlpDestinationFilePath;
	private final static int __ID_tempYtdlpStatusInfo;
	private final static int __ID_fileDirectoryURI;
	private final static int __ID_fileCategoryName;
	private final static int __ID_startTimeDateInFormat;
	private final static int __ID_startTimeDate;
	private final static int __ID_lastModifiedTimeDateInFormat;
	private final static int __ID_lastModifiedTimeDate;
	private final static int __ID_isUnknownFileSize;
	private final static int __ID_fileSize;
	private final static int __ID_fileChecksum;
	private final static int __ID_fileSizeInFormat;
	private final static int __ID_averageSpeed;
	private final static int __ID_maxSpeed;
	private final static int __ID_realtimeSpeed;
	private final static int __ID_averageSpeedInFormat;
	private final static int __ID_maxSpeedInFormat;
	private final static int __ID_realtimeSpeedInFormat;
	private final static int __ID_isResumeSupported;
	private final static int __ID_isMultiThreadSupported;
	private final static int __ID_resumeSessionRetryCount;
	private final static int __ID_totalTrackedConnectionRetries;
	private final static int __ID_progressPercentage;
	private final static int __ID_progressPercentageInFormat;
	private final static int __ID_downloadedByte;
	private final static int __ID_downloadedByteInFormat;
	private final static int __ID_partStartingPoint;
	private final static int __ID_partEndingPoint;
	private final static int __ID_partChunkSizes;
	private final static int __ID_partsDownloadedByte;
	private final static int __ID_partProgressPercentage;
	private final static int __ID_timeSpentInMilliSec;
	private final static int __ID_remainingTimeInSec;
	private final static int __ID_timeSpentInFormat;
	private final static int __ID_remainingTimeInFormat;
	private final static int __ID_statusInfo;
	private final static int __ID_executionCommand;
	private final static int __ID_mediaFilePlaybackDuration;
	private final static int __ID_isSyncToCloudBackup;
	private final static int __ID_hasUserOpenedTheFile;
	
	static {
		// All ids are assigned once here, before any cursor exists. Changing a number redirects
		// the matching field to a different stored property, so each number must agree with the
		// property ids in the entity info passed to the constructor.
		__ID_downloadId = 2;
		__ID_status = 3;
		__ID_isRunning = 4;
		__ID_isComplete = 5;
		__ID_isDeleted = 6;
		__ID_isRemoved = 7;
		__ID_isWentToPrivateFolder = 8;
		__ID_isFileUrlExpired = 9;
		__ID_isYtdlpHavingProblem = 10;
		__ID_ytdlpProblemMsg = 11;
		__ID_isDestinationFileNotExisted = 12;
		__ID_isFileChecksumValidationFailed = 13;
		__ID_isWaitingForNetwork = 14;
		__ID_isFailedToAccessFile = 15;
		__ID_isExpiredURLDialogShown = 16;
		__ID_isSmartCategoryDirProcessed = 17;
		__ID_msgToShowUserViaDialog = 18;
		__ID_isDownloadFromBrowser = 19;
		__ID_isBasicYtdlpModelInitialized = 20;
		__ID_additionalWebHeaders = 21;
		__ID_fileName = 22;
		__ID_fileURL = 23;
		__ID_siteReferrer = 24;
		__ID_fileDirectory = 25;
		__ID_fileMimeType = 26;
		__ID_fileContentDisposition = 27;
		__ID_siteCookieString = 28;
		__ID_thumbPath = 29;
		__ID_thumbnailUrl = 30;
		__ID_tempYtdlpDestinationFilePath = 31;
		__ID_tempYtdlpStatusInfo = 32;
		__ID_fileDirectoryURI = 33;
		__ID_fileCategoryName = 34;
		__ID_startTimeDateInFormat = 35;
		// The raw start and modified times (36, 38) have ids separate from their formatted-text
		// twins (35, 37). put writes the raw values as numbers and the formatted ones as converted
		// text.
		__ID_startTimeDate = 36;
		__ID_lastModifiedTimeDateInFormat = 37;
		__ID_lastModifiedTimeDate = 38;
		__ID_isUnknownFileSize = 39;
		__ID_fileSize = 40;
		__ID_fileChecksum = 41;
		__ID_fileSizeInFormat = 42;
		__ID_averageSpeed = 43;
		__ID_maxSpeed = 44;
		__ID_realtimeSpeed = 45;
		__ID_averageSpeedInFormat = 46;
		__ID_maxSpeedInFormat = 47;
		__ID_realtimeSpeedInFormat = 48;
		__ID_isResumeSupported = 49;
		__ID_isMultiThreadSupported = 50;
		__ID_resumeSessionRetryCount = 51;
		__ID_totalTrackedConnectionRetries = 52;
		__ID_progressPercentage = 53;
		__ID_progressPercentageInFormat = 54;
		__ID_downloadedByte = 55;
		__ID_downloadedByteInFormat = 56;
		// The five part properties, 57 to 61, are the only ones written through the array collect
		// calls at the start of put.
		__ID_partStartingPoint = 57;
		__ID_partEndingPoint = 58;
		__ID_partChunkSizes = 59;
		__ID_partsDownloadedByte = 60;
		__ID_partProgressPercentage = 61;
		__ID_timeSpentInMilliSec = 62;
		__ID_remainingTimeInSec = 63;
		__ID_timeSpentInFormat = 64;
		__ID_remainingTimeInFormat = 65;
		__ID_statusInfo = 66;
		__ID_executionCommand = 67;
		__ID_mediaFilePlaybackDuration = 68;
		__ID_isSyncToCloudBackup = 69;
		__ID_hasUserOpenedTheFile = 70;
	}
	
	
	/**
	 * Wraps the caller's transaction and native cursor handle. The entity info given to the
	 * superclass describes DownloadDataModel to ObjectBox, and the ids set in the static block
	 * refer to its properties.
	 */
	public DownloadDataModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ObjectBoxEntityInfos.downloadEntityInfo, boxStore);
    }
	
    /**
     * Reads the key straight from the entity. For an entity that went through put, this is the id
     * that the final collect call returned and stored back.
     */
    @Override
	public long getId(DownloadDataModel entity) {
        return entity.id;
    }

    /**
     * Writes one entity as a chain of collect calls and returns its key. The first call carries
     * flag 1, and the last carries flag 2 with entity.id as the key, so together they open and
     * complete a single put. Every call in between carries 0, so moving a call before the first or
     * after the last would break that pairing.
     */
    @Override
	public long put(DownloadDataModel entity) {
		// For each nullable field, the index is the field's property id when a value is present
		// and 0 when it is null; a 0 index makes the collect call skip that slot. Example: a null
		// partChunkSizes gives partChunkSizesIndex 0, so nothing is written for property 59.
		int[] partProgressPercentageByIndex = entity.partProgressPercentage;
		int partProgressPercentageIndex = partProgressPercentageByIndex != null ? __ID_partProgressPercentage : 0;
		long[] partStartingPointByIndex = entity.partStartingPoint;
		int partStartingPointIndex = partStartingPointByIndex != null ? __ID_partStartingPoint : 0;
		long[] partEndingPointByIndex = entity.partEndingPoint;
		int partEndingPointIndex = partEndingPointByIndex != null ? __ID_partEndingPoint : 0;
		long[] partChunkSizesByIndex = entity.partChunkSizes;
		int partChunkSizesIndex = partChunkSizesByIndex != null ? __ID_partChunkSizes : 0;
		long[] partsDownloadedByteByIndex = entity.partsDownloadedByte;
		int partsDownloadedByteIndex = partsDownloadedByteByIndex != null ? __ID_partsDownloadedByte : 0;
		
		// The same presence rule applies to the text fields and the header map. An empty but
		// non-null string still gets its real id and is passed to its converter.
		String ytdlpProblemMsg = entity.ytdlpProblemMsg;
		int ytdlpProblemMsgIndex = ytdlpProblemMsg != null ? __ID_ytdlpProblemMsg : 0;
		String msgToShowUserViaDialog = entity.msgToShowUserViaDialog;
		int msgToShowUserViaDialogIndex = msgToShowUserViaDialog != null ? __ID_msgToShowUserViaDialog : 0;
		Map<String, String> additionalWebHeaders = entity.additionalWebHeaders;
		int additionalWebHeadersIndex = additionalWebHeaders != null ? __ID_additionalWebHeaders : 0;
		
		String fileName = entity.fileName;
		int fileNameIndex = fileName != null ? __ID_fileName : 0;
		String fileURL = entity.fileURL;
		int fileURLIndex = fileURL != null ? __ID_fileURL : 0;
		String siteReferrer = entity.siteReferrer;
		int siteReferrerIndex = siteReferrer != null ? __ID_siteReferrer : 0;
		
		String fileDirectory = entity.fileDirectory;
		int fileDirectoryIndex = fileDirectory != null ? __ID_fileDirectory : 0;
		String fileMimeType = entity.fileMimeType;
		int fileMimeTypeIndex = fileMimeType != null ? __ID_fileMimeType : 0;
		String fileContentDisposition = entity.fileContentDisposition;
		int fileContentDispositionIndex = fileContentDisposition != null ? __ID_fileContentDisposition : 0;
		
		String siteCookieString = entity.siteCookieString;
		int siteCookieStringIndex = siteCookieString != null ? __ID_siteCookieString : 0;
		String thumbPath = entity.thumbPath;
		int thumbPathIndex = thumbPath != null ? __ID_thumbPath : 0;
		String thumbnailUrl = entity.thumbnailUrl;
		int thumbnailUrlIndex = thumbnailUrl != null ? __ID_thumbnailUrl : 0;
		
		String tempYtdlpDestinationFilePath = entity.tempYtdlpDestinationFilePath;
		int tempYtdlpDestinationFilePathIndex = tempYtdlpDestinationFilePath != null ? __ID_tempYtdlpDestinationFilePath : 0;
		String tempYtdlpStatusInfo = entity.tempYtdlpStatusInfo;
		int tempYtdlpStatusInfoIndex = tempYtdlpStatusInfo != null ? __ID_tempYtdlpStatusInfo : 0;
		String fileDirectoryURI = entity.fileDirectoryURI;
		int fileDirectoryURIIndex = fileDirectoryURI != null ? __ID_fileDirectoryURI : 0;
		
		String fileCategoryName = entity.fileCategoryName;
		int fileCategoryNameIndex = fileCategoryName != null ? __ID_fileCategoryName : 0;
		String startTimeDateInFormat = entity.startTimeDateInFormat;
		int startTimeDateInFormatIndex = startTimeDateInFormat != null ? __ID_startTimeDateInFormat : 0;
		String lastModifiedTimeDateInFormat = entity.lastModifiedTimeDateInFormat;
		int lastModifiedTimeDateInFormatIndex = lastModifiedTimeDateInFormat != null ? __ID_lastModifiedTimeDateInFormat : 0;
		
		String fileChecksum = entity.fileChecksum;
		int fileChecksumIndex = fileChecksum != null ? __ID_fileChecksum : 0;
		String fileSizeInFormat = entity.fileSizeInFormat;
		int fileSizeInFormatIndex = fileSizeInFormat != null ? __ID_fileSizeInFormat : 0;
		String averageSpeedInFormat = entity.averageSpeedInFormat;
		int averageSpeedInFormatIndex = averageSpeedInFormat != null ? __ID_averageSpeedInFormat : 0;
		
		String maxSpeedInFormat = entity.maxSpeedInFormat;
		int maxSpeedInFormatIndex = maxSpeedInFormat != null ? __ID_maxSpeedInFormat : 0;
		String realtimeSpeedInFormat = entity.realtimeSpeedInFormat;
		int realtimeSpeedInFormatIndex = realtimeSpeedInFormat != null ? __ID_realtimeSpeedInFormat : 0;
		String progressPercentageInFormat = entity.progressPercentageInFormat;
		int progressPercentageInFormatIndex = progressPercentageInFormat != null ? __ID_progressPercentageInFormat : 0;
		
		String downloadedByteInFormat = entity.downloadedByteInFormat;
		int downloadedByteInFormatIndex = downloadedByteInFormat != null ? __ID_downloadedByteInFormat : 0;
		String timeSpentInFormat = entity.timeSpentInFormat;
		int timeSpentInFormatIndex = timeSpentInFormat != null ? __ID_timeSpentInFormat : 0;
		String remainingTimeInFormat = entity.remainingTimeInFormat;
		int remainingTimeInFormatIndex = remainingTimeInFormat != null ? __ID_remainingTimeInFormat : 0;
		
		String statusInfo = entity.statusInfo;
		int statusInfoIndex = statusInfo != null ? __ID_statusInfo : 0;
		String executionCommand = entity.executionCommand;
		int executionCommandIndex =  executionCommand != null ? __ID_executionCommand : 0;
		String mediaFilePlaybackDuration = entity.mediaFilePlaybackDuration;
		int mediaFilePlaybackDurationIndex = mediaFilePlaybackDuration != null ? __ID_mediaFilePlaybackDuration : 0;
		
		// The int array goes first, with key 0 and flag 1, which starts the put. The four long
		// arrays follow with flag 0.
		collectIntArray(cursor, 0, 1, partProgressPercentageIndex, partProgressPercentageByIndex);
		collectLongArray(cursor, 0, 0, partStartingPointIndex, partStartingPointByIndex);
		collectLongArray(cursor, 0, 0, partEndingPointIndex, partEndingPointByIndex);
		collectLongArray(cursor, 0, 0, partChunkSizesIndex, partChunkSizesByIndex);
		collectLongArray(cursor, 0, 0, partsDownloadedByteIndex, partsDownloadedByteByIndex);
		
		// In collect430000 the first four id/value pairs are string slots and the last three are
		// byte-array slots. Here the string slots stay 0/null and the converted values fill the
		// three trailing slots, so each call writes at most three properties. The ternary runs a
		// converter only when its index is nonzero.
		collect430000(
				cursor, 0, 0,
				0, null, 0, null,
				0, null, 0, null,
				ytdlpProblemMsgIndex, ytdlpProblemMsgIndex != 0 ? ytdlpProblemMsgConverter.convertToDatabaseValue(ytdlpProblemMsg) : null,
				msgToShowUserViaDialogIndex, msgToShowUserViaDialogIndex != 0 ? msgToShowUserViaDialogConverter.convertToDatabaseValue(msgToShowUserViaDialog) : null,
				additionalWebHeadersIndex, additionalWebHeadersIndex != 0 ?
						additionalWebHeadersConverter.convertToDatabaseValue(additionalWebHeaders) : null);
		// fileName, fileURL and siteReferrer share the three trailing slots. If fileURL is null,
		// its pair becomes 0/null and only the other two properties are written.
		collect430000(
				cursor, 0, 0,
				0, null, 0, null,
				0, null, 0, null,
				fileNameIndex, fileNameIndex != 0 ? fileNameConverter.convertToDatabaseValue(fileName) : null,
				fileURLIndex, fileURLIndex != 0 ? fileURLConverter.convertToDatabaseValue(fileURL) : null,
				siteReferrerIndex, siteReferrerIndex != 0 ? siteReferrerConverter.convertToDatabaseValue(siteReferrer) : null
		);
		// Directory, MIME type and content disposition follow the same pattern, each with its own
		// converter and id.
		collect430000(
				cursor, 0, 0,
				0, null, 0, null,
				0, null, 0, null,
				fileDirectoryIndex, fileDirectoryIndex != 0 ? fileDirectoryConverter.convertToDatabaseValue(fileDirectory) : null,
				fileMimeTypeIndex, fileMimeTypeIndex != 0 ? fileMimeTypeConverter.convertToDatabaseValue(fileMimeType) : null,
				fileContentDispositionIndex, fileContentDispositionIndex != 0 ? fileContentDispositionConverter.convertToDatabaseValue(fileContentDisposition) : null
		);
		collect430000(
				cursor, 0, 0,
				0, null, 0, null,
				0, null, 0, null,
				siteCookieStringIndex, siteCookieStringIndex != 0 ? siteCookieStringConverter.convertToDatabaseValue(siteCookieString) : null,
				thumbPathIndex, thumbPathIndex != 0 ? thumbPathConverter.convertToDatabaseValue(thumbPath) : null,
				thumbnailUrlIndex, thumbnailUrlIndex != 0 ? thumbnailUrlConverter.convertToDatabaseValue(thumbnailUrl) : null
		);
		// When moving a field to another group, its index, its converter and its value must move
		// together, or a converted value would land under the wrong property id.
		collect430000(
				cursor, 0, 0,
				0, null, 0, null,
				0, null, 0, null,
				tempYtdlpDestinationFilePathIndex, tempYtdlpDestinationFilePathIndex != 0 ?
						tempYtdlpDestinationFilePathConverter.convertToDatabaseValue(tempYtdlpDestinationFilePath) : null,
				tempYtdlpStatusInfoIndex, tempYtdlpStatusInfoIndex != 0 ? tempYtdlpStatusInfoConverter.convertToDatabaseValue(tempYtdlpStatusInfo) : null,
				fileDirectoryURIIndex, fileDirectoryURIIndex != 0 ? fileDirectoryURIConverter.convertToDatabaseValue(fileDirectoryURI) : null
		);
		collect430000(
				cursor, 0, 0,
				0, null, 0, null,
				0, null, 0, null,
				fileCategoryNameIndex, fileCategoryNameIndex != 0 ? fileCategoryNameConverter.convertToDatabaseValue(fileCategoryName) : null,
				startTimeDateInFormatIndex, startTimeDateInFormatIndex != 0 ? startTimeDateInFormatConverter.convertToDatabaseValue(startTimeDateInFormat) : null,
				lastModifiedTimeDateInFormatIndex, lastModifiedTimeDateInFormatIndex != 0 ?
						lastModifiedTimeDateInFormatConverter.convertToDatabaseValue(lastModifiedTimeDateInFormat) : null
		);
		collect430000(
				cursor, 0, 0,
				0, null, 0, null,
				0, null, 0, null,
				fileChecksumIndex, fileChecksumIndex != 0 ? fileChecksumConverter.convertToDatabaseValue(fileChecksum) : null,
				fileSizeInFormatIndex, fileSizeInFormatIndex != 0 ? fileSizeInFormatConverter.convertToDatabaseValue(fileSizeInFormat) : null,
				averageSpeedInFormatIndex, averageSpeedInFormatIndex != 0 ? averageSpeedInFormatConverter.convertToDatabaseValue(averageSpeedInFormat) : null
		);
		collect430000(
				cursor, 0, 0,
				0, null, 0, null,
				0, null, 0, null,
				maxSpeedInFormatIndex, maxSpeedInFormatIndex != 0 ? maxSpeedInFormatConverter.convertToDatabaseValue(maxSpeedInFormat) : null,
				realtimeSpeedInFormatIndex, realtimeSpeedInFormatIndex != 0 ? realtimeSpeedInFormatConverter.convertToDatabaseValue(realtimeSpeedInFormat) : null,
				progressPercentageInFormatIndex, progressPercentageInFormatIndex != 0 ? progressPercentageInFormatConverter.convertToDatabaseValue(progressPercentageInFormat) : null
		);
		collect430000(
				cursor, 0, 0,
				0, null, 0, null,
				0, null, 0, null,
				downloadedByteInFormatIndex, downloadedByteInFormatIndex != 0 ? downloadedByteInFormatConverter.convertToDatabaseValue(downloadedByteInFormat) : null,
				timeSpentInFormatIndex, timeSpentInFormatIndex != 0 ? timeSpentInFormatConverter.convertToDatabaseValue(timeSpentInFormat) : null,
				remainingTimeInFormatIndex, remainingTimeInFormatIndex != 0 ? remainingTimeInFormatConverter.convertToDatabaseValue(remainingTimeInFormat) : null
		);
		// This is the last text group. Ten calls of three cover all 29 text properties plus the
		// header map.
		collect430000(
				cursor, 0, 0,
				0, null, 0, null,
				0, null, 0, null,
				statusInfoIndex, statusInfoIndex != 0 ? statusInfoConverter.convertToDatabaseValue(statusInfo) : null,
				executionCommandIndex, executionCommandIndex != 0 ? executionCommandConverter.convertToDatabaseValue(executionCommand) : null,
				mediaFilePlaybackDurationIndex, mediaFilePlaybackDurationIndex != 0 ?
						mediaFilePlaybackDurationConverter.convertToDatabaseValue(mediaFilePlaybackDuration) : null
		);
		
		// In collect313311 the leading four 0/null pairs skip three string slots and one
		// byte-array slot. The next three pairs fill long slots, the following three fill int
		// slots, and the trailing 0, 0, 0, 0 skip the float and double slots. The ids here are
		// passed directly rather than through an index, so every call writes these properties.
		collect313311(
				cursor, 0, 0,
				0, null, 0, null, 0, null, 0, null,
				__ID_startTimeDate, entity.startTimeDate,
				__ID_lastModifiedTimeDate, entity.lastModifiedTimeDate,
				__ID_fileSize, entity.fileSize,
				__ID_downloadId, entity.downloadId,
				__ID_status, entity.status,
				__ID_resumeSessionRetryCount, entity.resumeSessionRetryCount,
				0, 0, 0,0 );
		// Booleans are stored as numbers, with true as 1 and false as 0. Example: a running,
		// unfinished download writes 1 for property 4 and 0 for property 5, both in int slots.
		collect313311(
				cursor, 0, 0,
				0, null, 0, null, 0, null, 0, null,
				__ID_averageSpeed, entity.averageSpeed,
				__ID_maxSpeed, entity.maxSpeed,
				__ID_realtimeSpeed, entity.realtimeSpeed,
				__ID_totalTrackedConnectionRetries, entity.totalTrackedConnectionRetries,
				__ID_isRunning, entity.isRunning ? 1:0,
				__ID_isComplete, entity.isComplete ? 1:0,
				0, 0, 0,0 );
		// progressPercentage, downloadedByte and timeSpentInMilliSec take the long slots, and
		// three deletion and location flags take the int slots.
		collect313311(
				cursor, 0, 0,
				0, null, 0, null, 0, null, 0, null,
				__ID_progressPercentage, entity.progressPercentage,
				__ID_downloadedByte, entity.downloadedByte,
				__ID_timeSpentInMilliSec, entity.timeSpentInMilliSec,
				__ID_isDeleted, entity.isDeleted ? 1:0,
				__ID_isRemoved, entity.isRemoved ? 1:0,
				__ID_isWentToPrivateFolder, entity.isWentToPrivateFolder ? 1:0,
				0, 0, 0,0 );
		// Here isFileUrlExpired and isYtdlpHavingProblem fall in long slots, so their 1 or 0 is
		// widened to a long. A property's slot kind is set only by its position in the argument
		// list.
		collect313311(
				cursor, 0, 0,
				0, null, 0, null, 0, null, 0, null,
				__ID_remainingTimeInSec, entity.remainingTimeInSec,
				__ID_isFileUrlExpired, entity.isFileUrlExpired ? 1:0,
				__ID_isYtdlpHavingProblem, entity.isYtdlpHavingProblem ? 1:0,
				__ID_isDestinationFileNotExisted, entity.isDestinationFileNotExisted ? 1:0,
				__ID_isFileChecksumValidationFailed, entity.isFileChecksumValidationFailed ? 1:0,
				__ID_isWaitingForNetwork, entity.isWaitingForNetwork ? 1:0,
				0, 0, 0,0 );
		// All six values in this call are boolean flags written as 1 or 0, three in long slots and
		// three in int slots.
		collect313311(
				cursor, 0, 0,
				0, null, 0, null, 0, null, 0, null,
				__ID_isFailedToAccessFile, entity.isFailedToAccessFile ? 1:0,
				__ID_isExpiredURLDialogShown, entity.isExpiredURLDialogShown ? 1:0,
				__ID_isSmartCategoryDirProcessed, entity.isSmartCategoryDirProcessed ? 1:0,
				__ID_isDownloadFromBrowser, entity.isDownloadFromBrowser ? 1:0,
				__ID_isBasicYtdlpModelInitialized, entity.isBasicYtdlpModelInitialized ? 1:0,
				__ID_isUnknownFileSize, entity.isUnknownFileSize ? 1:0,
				0, 0, 0,0 );
		// collect004000 takes four long pairs, used here for the last four flags. It passes
		// entity.id as the key with flag 2, which completes the put. For a new entity whose id is
		// 0, the store assigns a key. The returned id is written back so later getId calls and
		// later puts see the stored key.
		entity.id = collect004000(
				cursor, entity.id, 2,
				__ID_isResumeSupported, entity.isResumeSupported ? 1:0,
				__ID_isMultiThreadSupported, entity.isMultiThreadSupported ? 1:0,
				__ID_isSyncToCloudBackup, entity.isSyncToCloudBackup ? 1:0,
				__ID_hasUserOpenedTheFile, entity.hasUserOpenedTheFile ? 1:0);
		// Returns the same value that now sits in entity.id, so the caller and the entity agree on
		// the key.
		return entity.id;
    }
}
