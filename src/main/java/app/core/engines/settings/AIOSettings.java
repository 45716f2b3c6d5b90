/*
 * Keeps every app-wide preference and counter as public fields and moves them between memory, the
 * ObjectBox box and the aio_settings files. load picks the source in order: the box row with a
 * downloadDataModelDBId of -1, else a new object that initializeLegacyDataParser fills from the
 * .dat snapshot and then the JSON copy, else defaults when anything throws; the winner becomes
 * AIOApp.settings. updateInStorage and readObjectFromStorage only queue SaveSettingsCoroutine work
 * on EntityFiles' single storage thread, so that work runs later, one task at a time, in queue
 * order.
 */
package app.core.engines.settings;

import android.content.Context;

import app.core.AIOApp;
import app.core.engines.objectbox.EntityFiles;
import app.download.ui.ActivityJobRegistry;
import app.settings.store.AIOSettingsEntityInfo;
import app.settings.store.SaveSettingsCoroutine;

import io.objectbox.Box;
import io.objectbox.annotation.Entity;
import io.objectbox.query.Query;
import io.objectbox.query.QueryCondition;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import objectbox.ObjectBoxManager;

/**
 * The app's settings and usage counters: one row (entity 1) in ObjectBox, with a binary copy in
 * aio_settings.dat and a JSON copy in aio_settings.json. A copy also rides along with each saved
 * download (downloadDataModelDBId); the app's own row keeps -1 there.
 */
@Entity
public class AIOSettings implements Serializable {
    public static final int PRIVATE_FOLDER = 1;
    public static final int PUBLIC_FOLDER = 2;

    private static final String BINARY_FILE = "aio_settings.dat";
    private static final String JSON_FILE = "aio_settings.json";

    public static final ActivityJobRegistry logger = new ActivityJobRegistry(AIOSettings.class);

    public long id = 0;
    /**
     * load finds the app's row with equal(-1L) and findFirst, so it uses only the first match if
     * several rows hold -1, and it never picks a row tied to a download.
     */
    public long downloadDataModelDBId = -1;
    public String userInstallationId = "";
    public boolean isFirstTimeLanguageSelectionComplete = false;
    public boolean hasUserRatedTheApplication = false;
    public boolean hasUserSkipBatteryOptimization = false;
    public int totalNumberOfSuccessfulDownloads = 0;
    public float totalUsageTimeInMs = 0f;
    public String totalUsageTimeInFormat = "";
    public float totalForegroundUsageTimeInMs = 0f;
    public String totalForegroundUsageTimeInFormat = "";
    public String lastProcessedClipboardText = "";
    // 1: private folder, 2: public download folder
    public int defaultDownloadLocation = PUBLIC_FOLDER;
    public String userSelectedDownloadDir = "";
    public String userSelectedUILanguage = "en";
    public String userSelectedContentRegion = "IN";
    public int themeAppearance = -1;
    public boolean enableDailyContentSuggestion = true;
    public int totalClickCountOnLanguageChange = 0;
    public int totalClickCountOnMediaPlayback = 0;
    public int totalClickCountOnHowToGuide = 0;
    public int totalClickCountOnVideoUrlEditor = 0;
    public int totalClickCountOnHomeHistory = 0;
    public int totalClickCountOnHomeBookmarks = 0;
    public int totalClickCountOnRecentDownloads = 0;
    public int totalClickCountOnHomeFavicon = 0;
    public int totalClickCountOnVersionCheck = 0;
    public int totalInterstitialAdClick = 0;
    public int totalInterstitialImpression = 0;
    public int totalRewardedAdClick = 0;
    public int totalRewardedImpression = 0;
    public long lastSupabaseSynchronizedTimeDate = 0;
    public boolean isSupabaseCloudSyncEnabled = false;
    public boolean isBrowserHistoryCloudSyncEnabled = false;
    public boolean isBrowserBookmarkCloudSyncEnabled = false;
    public boolean isDownloadLogsCloudSyncEnabled = false;
    public boolean isInAppSearchHistoryCloudSyncEnabled = false;
    public boolean isInAppSettingsCloudSyncEnabled = false;
    public String whatsAppStatusFullFolderPath = "";
    public boolean downloadSingleUIProgress = true;
    public boolean downloadHideVideoThumbnail = false;
    public boolean downloadPlayNotificationSound = true;
    public boolean downloadHideNotification = false;
    public boolean hideDownloadProgressFromUI = false;
    public boolean downloadAutoRemoveTasks = false;
    public int downloadAutoRemoveTaskAfterNDays = 0;
    public boolean openDownloadedFileOnSingleClick = true;
    public boolean downloadAutoResume = true;
    public int downloadAutoResumeMaxErrors = 32;
    public boolean downloadAutoLinkRedirection = true;
    public boolean downloadAutoFolderCatalog = true;
    public boolean downloadAutoThreadSelection = true;
    public boolean downloadAutoFileMoveToPrivate = false;
    public boolean downloadAutoConvertVideosToMp3 = false;
    public int downloadBufferSize = 1024 * 8;
    public int downloadMaxHttpReadingTimeout = 1000 * 30;
    public int downloadDefaultThreadConnections = 1;
    public int downloadDefaultParallelConnections = 1;
    public boolean downloadVerifyChecksum = false;
    public long downloadMaxNetworkSpeed = 0;
    public boolean downloadWifiOnly = false;
    public String downloadHttpUserAgent = "";
    public String downloadHttpProxyServer = "";
    public boolean hasAppCrashedRecently = false;
    public String privateFolderPassword = "";
    public int numberOfMaxDownloadThreshold = 1;
    public int numberOfDownloadsUserDid = 0;
    public String browserDefaultHomepage = "https://www.google.com";
    public boolean browserDesktopBrowsing = false;
    public boolean browserPrivateBrowsing = false;
    public boolean browserEnableAdblocker = true;
    public boolean browserEnableJavascript = true;
    public boolean browserEnableImages = true;
    public boolean browserEnablePopupBlocker = true;
    public boolean browserEnableVideoGrabber = true;
    public String browserHttpUserAgent = "";

    /** Saves the .dat, .json and backup copies in the background (SaveSettingsCoroutine 1). */
    public void updateInStorage() {
        // Returns at once; the task reads this same object when it runs on the storage thread, so
        // fields changed between this call and that run can end up in the save.
        EntityFiles.runInBackground(() -> new SaveSettingsCoroutine(this, null, 1).invoke(null));
    }

    /** Fills these settings from the files in the background (SaveSettingsCoroutine 0). */
    public void readObjectFromStorage() {
        // The fields change on the storage thread some time after this returns, so a caller
        // reading them right away may still see the old values.
        EntityFiles.runInBackground(() -> new SaveSettingsCoroutine(this, null, 0).invoke(null));
    }

    /**
     * The file reader: the .dat snapshot first, else the JSON copy. Whatever is found is copied
     * into these settings; with neither file the defaults stay.
     */
    public void initializeLegacyDataParser() {
        // loadFromBinary gives null for a missing file, an unreadable one or one holding another
        // class, and each of those falls through to the JSON copy.
        AIOSettings loaded = EntityFiles.loadFromBinary(new File(EntityFiles.dataFolder(), BINARY_FILE), AIOSettings.class);
        if (loaded == null) {
            String json = EntityFiles.readJsonFile(JSON_FILE);
            try {
                // Gson builds the object through the class's no-argument constructor, so keys
                // absent from the JSON keep their initial values; malformed JSON throws, is
                // logged, and leaves loaded null.
                if (json != null) loaded = EntityFiles.gson.fromJson(json, AIOSettings.class);
            } catch (Exception e) {
                logger.info("... unreadable " + JSON_FILE + ": " + e.getMessage());
            }
        }
        // copyFrom takes every instance field, id and downloadDataModelDBId included, so this
        // object takes on the snapshot's row id and link; with nothing loaded, the current values
        // stay.
        if (loaded != null) copyFrom(loaded);
    }

    public void saveToBinary(String fileName) throws java.io.IOException {
        EntityFiles.saveToBinary(this, fileName);
    }

    public String convertClassToJSON() {
        return EntityFiles.gson.toJson(this);
    }

    /** Falls back to no chosen folder (the default one) when the chosen one cannot be used. */
    public void validateUserSelectedFolder() {
        String dir = userSelectedDownloadDir;
        if (dir == null || dir.isEmpty()) return;
        File folder = new File(dir);
        // mkdirs runs only when the path is not a directory, so a missing folder is created here.
        // Example: a path naming a regular file fails both isDirectory and mkdirs and is reset; an
        // existing read-only folder passes the first test but fails canWrite and is reset too.
        if (!(folder.isDirectory() || folder.mkdirs()) || !folder.canWrite()) {
            logger.info("... download folder " + dir + " is not usable; using the default one");
            userSelectedDownloadDir = "";
            updateInStorage();
        }
    }

    private void copyFrom(AIOSettings other) {
        try {
            // Statics such as the constants and logger are skipped. Every instance field is a
            // primitive or a String, so the copy leaves no shared mutable state; an
            // IllegalAccessException stops the loop with earlier fields copied and later ones
            // unchanged.
            for (Field field : AIOSettings.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                field.set(this, field.get(other));
            }
        } catch (IllegalAccessException e) {
            logger.info("... settings copy failed: " + e.getMessage());
        }
    }

    /**
     * Puts the settings into AIOApp.settings: the stored app row (the one not tied to a download),
     * else what the files hold, else the defaults; then saves them.
     */
    @SuppressWarnings("unchecked")
    public static void load(Context app, Function0<Unit> onLoaded, Function0<Unit> onFailed) {
        try {
            Box<AIOSettings> box = ObjectBoxManager.getStore().boxFor(AIOSettings.class);
            QueryCondition<AIOSettings> appRow = AIOSettingsEntityInfo.downloadDataModelIdProperty.equal(-1L);
            AIOSettings stored;
            // ObjectBox queries hold native resources, so try-with-resources closes this one as
            // soon as the first match is read.
            try (Query<AIOSettings> query = box.query(appRow).build()) {
                stored = query.findFirst();
            }
            AIOSettings settings = stored;
            if (settings == null) {
                settings = new AIOSettings();
                settings.initializeLegacyDataParser();
            }
            AIOApp.settings = settings;
            // Queued even when the settings came straight from the box; since it only queues,
            // onLoaded may run before the save does.
            settings.updateInStorage();
            handleBooleanResult(true);
            onLoaded.invoke();
        } catch (Exception e) {
            logger.info("... failed to load settings: " + e.getMessage());
            // These defaults are not queued for saving, so the stored settings stay as they were.
            AIOApp.settings = new AIOSettings();
            handleBooleanResult(false);
            onFailed.invoke();
        }
    }

    /** Logs the outcome of a settings load. */
    public static Unit handleBooleanResult(boolean isLoaded) {
        logger.info(isLoaded ? "... settings loaded" : "... settings not loaded, defaults in use");
        return Unit.INSTANCE;
    }

    /** Logs the outcome of a settings save. */
    public static Unit handleBooleanUpdate(boolean isSaved) {
        logger.info(isSaved ? "... settings saved" : "... settings not saved");
        return Unit.INSTANCE;
    }
}
