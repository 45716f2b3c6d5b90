package app.core.engines.downloader;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import app.core.AIOApp;
import app.core.engines.objectbox.EntityFiles;
import app.core.engines.settings.AIOSettings;
import app.core.engines.video_parser.parsers.VideoFormat;
import app.core.engines.video_parser.parsers.VideoInfo;
import app.download.cache.ModelPersistenceJobKt;
import app.download.ui.LogHelper;

import com.aio.video_downloader.R;

import downloads.DownloadFolders;

import filetypes.FileExtensions;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Transient;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

/**
 * One download: its stored state (the 70 properties the ObjectBox model gives entity 9) and the
 * rows saved beside it with the download's id (video info and format, remote file info, a copy of
 * the settings). Cursors and codecs read the fields directly. The model's files (.dat, .json,
 * cookies) live in the app's data folder, named after downloadId.
 */
@Entity
public class DownloadDataModel implements Serializable {
    public static final LogHelper logger = new LogHelper(DownloadDataModel.class);

    public long id = 0;
    public int downloadId = 0;
    public int status = 0;
    public boolean isRunning = false;
    public boolean isComplete = false;
    public boolean isDeleted = false;
    public boolean isRemoved = false;
    public boolean isWentToPrivateFolder = false;
    public boolean isFileUrlExpired = false;
    public boolean isYtdlpHavingProblem = false;
    public String ytdlpProblemMsg = "";
    public boolean isDestinationFileNotExisted = false;
    public boolean isFileChecksumValidationFailed = false;
    public boolean isWaitingForNetwork = false;
    public boolean isFailedToAccessFile = false;
    public boolean isExpiredURLDialogShown = false;
    public boolean isSmartCategoryDirProcessed = false;
    public String msgToShowUserViaDialog = "";
    public boolean isDownloadFromBrowser = false;
    public boolean isBasicYtdlpModelInitialized = false;
    public Map<String, String> additionalWebHeaders = null;
    public String fileName = "";
    public String fileURL = "";
    public String siteReferrer = "";
    public String fileDirectory = "";
    public String fileMimeType = "";
    public String fileContentDisposition = "";
    public String siteCookieString = "";
    public String thumbPath = "";
    public String thumbnailUrl = "";
    public String tempYtdlpDestinationFilePath = "";
    public String tempYtdlpStatusInfo = "";
    public String fileDirectoryURI = "";
    public String fileCategoryName = "";
    public String startTimeDateInFormat = "";
    public long startTimeDate = 0;
    public String lastModifiedTimeDateInFormat = "";
    public long lastModifiedTimeDate = 0;
    public boolean isUnknownFileSize = false;
    public long fileSize = 0;
    public String fileChecksum = "";
    public String fileSizeInFormat = "";
    public long averageSpeed = 0;
    public long maxSpeed = 0;
    public long realtimeSpeed = 0;
    public String averageSpeedInFormat = "";
    public String maxSpeedInFormat = "";
    public String realtimeSpeedInFormat = "";
    public boolean isResumeSupported = false;
    public boolean isMultiThreadSupported = false;
    public int resumeSessionRetryCount = 0;
    public int totalTrackedConnectionRetries = 0;
    public long progressPercentage = 0;
    public String progressPercentageInFormat = "";
    public long downloadedByte = 0;
    public String downloadedByteInFormat = "";
    public long[] partStartingPoint = new long[0];
    public long[] partEndingPoint = new long[0];
    public long[] partChunkSizes = new long[0];
    public long[] partsDownloadedByte = new long[0];
    public int[] partProgressPercentage = new int[0];
    public long timeSpentInMilliSec = 0;
    public long remainingTimeInSec = 0;
    public String timeSpentInFormat = "";
    public String remainingTimeInFormat = "";
    public String statusInfo = "";
    public String executionCommand = "";
    public String mediaFilePlaybackDuration = "";
    public boolean isSyncToCloudBackup = false;
    public boolean hasUserOpenedTheFile = false;

    // Not in the model: saved in their own boxes, linked by downloadDataModelDBId.
    @Transient
    public VideoInfo videoInfo = null;
    @Transient
    public VideoFormat videoFormat = null;
    @Transient
    public RemoteFileInfo remoteFileInfo = null;
    @Transient
    public AIOSettings globalSettings = new AIOSettings();

    /** When the download was added: its start time. */
    public long getDateAdded() {
        return startTimeDate;
    }

    /** The downloaded file: fileName inside fileDirectory. */
    public File getDestinationFile() {
        return new File(fileDirectory, fileName);
    }

    public DocumentFile getDestinationDocumentFile() {
        return DocumentFile.fromFile(getDestinationFile());
    }

    /** The host the download came from: the referring page's, else the file URL's. */
    public String getDownloadSite() {
        String site = hostOf(siteReferrer);
        return site.isEmpty() ? hostOf(fileURL) : site;
    }

    /** True when the site had to be signed in to: the download carries the site's cookies. */
    public boolean getRequiresAuthentication() {
        return siteCookieString != null && !siteCookieString.isEmpty();
    }

    /** The placeholder icon for the file's kind, by its extension. */
    public int getThumbnailDrawableID() {
        String extension = extensionOf(fileName);
        if (Arrays.asList(FileExtensions.images).contains(extension)) return R.drawable.ic_button_images;
        if (Arrays.asList(FileExtensions.audios).contains(extension)) return R.drawable.ic_button_audio;
        if (Arrays.asList(FileExtensions.videos).contains(extension)) return R.drawable.ic_button_video;
        if (Arrays.asList(FileExtensions.documents).contains(extension)) return R.drawable.ic_button_document;
        if (Arrays.asList(FileExtensions.archives).contains(extension)) return R.drawable.ic_button_archives;
        if (Arrays.asList(FileExtensions.programs).contains(extension)) return R.drawable.ic_button_programs;
        return R.drawable.ic_button_file;
    }

    /** The saved thumbnail file as a Uri, or null when none was saved. */
    public Uri getThumbnailURI() {
        if (thumbPath == null || thumbPath.isEmpty()) return null;
        File thumbFile = new File(thumbPath);
        return thumbFile.exists() ? Uri.fromFile(thumbFile) : null;
    }

    /** Deletes the saved thumbnail, so that a new one is made from the file. */
    public void clearCachedThumbnailFile() {
        if (thumbPath != null && !thumbPath.isEmpty()) new File(thumbPath).delete();
        thumbPath = "";
    }

    public String getUpdatedCategoryName() {
        return getUpdatedCategoryName(false);
    }

    /**
     * The folder category of the file, by its extension ("AIO Videos", "AIO Sounds", ...); without
     * the "AIO " prefix when asked.
     */
    public String getUpdatedCategoryName(boolean shouldRemoveAIOPrefix) {
        String extension = extensionOf(fileName);
        String category;
        if (Arrays.asList(FileExtensions.images).contains(extension)) category = "Images";
        else if (Arrays.asList(FileExtensions.audios).contains(extension)) category = "Sounds";
        else if (Arrays.asList(FileExtensions.videos).contains(extension)) category = "Videos";
        else if (Arrays.asList(FileExtensions.documents).contains(extension)) category = "Documents";
        else if (Arrays.asList(FileExtensions.archives).contains(extension)) category = "Archives";
        else if (Arrays.asList(FileExtensions.programs).contains(extension)) category = "Programs";
        else category = "Others";
        return shouldRemoveAIOPrefix ? category : "AIO " + category;
    }

    /**
     * Points fileDirectory at the folder the current settings choose: the private folder for
     * location 1, else the user's chosen folder or the public downloads folder.
     */
    public void refreshUpdatedDownloadFolder() {
        fileDirectory = DownloadFolders.resolvePath(globalSettings, AIOApp.instance);
    }

    /** Saves the model's files and rows in the background (runModelPersistence 1). */
    public void updateInStorage() {
        EntityFiles.runInBackground(() -> ModelPersistenceJobKt.runModelPersistence(1, this));
    }

    /** Deletes the model's files and rows in the background (runModelPersistence 0). */
    public void deleteModelFromDisk() {
        EntityFiles.runInBackground(() -> ModelPersistenceJobKt.runModelPersistence(0, this));
    }

    public String convertClassToJSON() {
        return EntityFiles.getGson().toJson(this);
    }

    public void saveToBinaryFormat(String fileName) {
        try {
            EntityFiles.saveToBinary(this, fileName);
        } catch (Exception error) {
            logger.e("saveToBinaryFormat -> " + error.getMessage());
        }
    }

    /** Strings left null (by a codec or a caller) are stored as empty, like the defaults. */
    public void cleanTheModelBeforeSavingToStorage() {
        try {
            for (Field field : DownloadDataModel.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) continue;
                if (field.get(this) == null) field.set(this, "");
            }
        } catch (IllegalAccessException error) {
            logger.e("cleanTheModelBeforeSavingToStorage -> " + error.getMessage());
        }
    }

    public File getCookieFile() {
        return new File(EntityFiles.dataFolder(), downloadId + "_cookies.txt");
    }

    public void saveCookiesIfAvailable() {
        saveCookiesIfAvailable(false);
    }

    /**
     * Writes the site's cookies, in the Netscape cookies.txt form yt-dlp reads, to
     * {downloadId}_cookies.txt. An existing file is kept unless shouldOverride.
     */
    public void saveCookiesIfAvailable(boolean shouldOverride) {
        if (siteCookieString == null || siteCookieString.isEmpty()) return;
        File cookieFile = getCookieFile();
        if (cookieFile.exists() && !shouldOverride) return;
        String host = getDownloadSite();
        if (host.isEmpty()) return;
        String domain = host.startsWith(".") ? host : "." + host;
        StringBuilder content = new StringBuilder("# Netscape HTTP Cookie File\n");
        for (String pair : siteCookieString.split(";")) {
            int separator = pair.indexOf('=');
            if (separator <= 0) continue;
            String name = pair.substring(0, separator).trim();
            String value = pair.substring(separator + 1).trim();
            content.append(domain).append("\tTRUE\t/\tFALSE\t0\t").append(name).append('\t').append(value).append('\n');
        }
        try (FileWriter writer = new FileWriter(cookieFile)) {
            writer.write(content.toString());
        } catch (IOException error) {
            logger.e("saveCookiesIfAvailable -> " + error.getMessage());
        }
    }

    /** The cookie file's path when one was saved, else null. */
    public String getCookieFilePathIfAvailable() {
        File cookieFile = getCookieFile();
        return cookieFile.exists() ? cookieFile.getAbsolutePath() : null;
    }

    /**
     * Deletes this download's leftovers in root (its {downloadId}_ files ending in .part, .temp or
     * .tmp) and the unfinished yt-dlp output.
     */
    public void deleteAllTempDownloadedFiles(DocumentFile root) {
        String prefix = downloadId + "_";
        for (DocumentFile file : root.listFiles()) {
            String name = file.getName();
            if (name == null || !name.startsWith(prefix)) continue;
            if (name.endsWith(".part") || name.endsWith(".temp") || name.endsWith(".tmp")) file.delete();
        }
        if (tempYtdlpDestinationFilePath != null && !tempYtdlpDestinationFilePath.isEmpty()) {
            File tempFile = new File(tempYtdlpDestinationFilePath);
            if (tempFile.exists() && !isComplete) tempFile.delete();
        }
    }

    private static String extensionOf(String name) {
        return name == null ? "" : FileExtensions.getExtension(name).toLowerCase(Locale.ROOT);
    }

    private static String hostOf(String url) {
        if (url == null || url.isEmpty()) return "";
        try {
            String host = new URI(url).getHost();
            return host == null ? "" : host;
        } catch (Exception error) {
            return "";
        }
    }
}
