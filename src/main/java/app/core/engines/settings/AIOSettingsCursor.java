/*
 * Writes AIOSettings objects into an ObjectBox store by splitting each object into batches of
 * property values sent through the native cursor. Each value travels with a numeric property id
 * taken from the constants below, so the native side can match it to a column of the stored
 * entity. The put method must send its batches as one run: the first call opens the object with
 * the first-put flag, the middle calls only add values, and the last call closes it with the
 * complete flag, carrying the entity's id and returning the stored id. The constructor binds the
 * cursor to a caller-owned transaction, a native cursor handle and the store, and getId reads the
 * id field directly.
 */
package app.core.engines.settings;

import app.settings.store.AIOSettingsIdGetter;
import app.settings.store.AIOSettingsEntityInfo;
import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Extends the library Cursor for AIOSettings; every value it writes is addressed by property id
 * rather than by position in the entity.
 */
public final class AIOSettingsCursor extends Cursor<AIOSettings> {
    private static final AIOSettingsIdGetter ID_GETTER = AIOSettingsEntityInfo.idGetter;
    /**
     * These ids must equal the property ids in the AIOSettings entity model, which are not
     * numbered in field order: downloadDataModelDBId is 66 while userInstallationId is 2. Changing
     * one of these numbers sends that field's value to a different column.
     */
    private final static int __ID_downloadDataModelDBId = 66;
    private final static int __ID_userInstallationId = 2;
    private final static int __ID_isFirstTimeLanguageSelectionComplete = 3;
    private final static int __ID_hasUserRatedTheApplication = 4;
    private final static int __ID_hasUserSkipBatteryOptimization = 67;
    private final static int __ID_totalNumberOfSuccessfulDownloads = 5;
    private final static int __ID_totalUsageTimeInMs = 6;
    private final static int __ID_totalUsageTimeInFormat = 7;
    private final static int __ID_totalForegroundUsageTimeInMs = 78;
    private final static int __ID_totalForegroundUsageTimeInFormat = 79;
    private final static int __ID_lastProcessedClipboardText = 8;
    private final static int __ID_defaultDownloadLocation = 9;
    private final static int __ID_userSelectedDownloadDir = 77;
    private final static int __ID_userSelectedUILanguage = 10;
    private final static int __ID_userSelectedContentRegion = 11;
    private final static int __ID_themeAppearance = 12;
    private final static int __ID_enableDailyContentSuggestion = 13;
    private final static int __ID_totalClickCountOnLanguageChange = 14;
    private final static int __ID_totalClickCountOnMediaPlayback = 15;
    private final static int __ID_totalClickCountOnHowToGuide = 16;
    private final static int __ID_totalClickCountOnVideoUrlEditor = 17;
    private final static int __ID_totalClickCountOnHomeHistory = 18;
    private final static int __ID_totalClickCountOnHomeBookmarks = 19;
    private final static int __ID_totalClickCountOnRecentDownloads = 20;
    private final static int __ID_totalClickCountOnHomeFavicon = 21;
    private final static int __ID_totalClickCountOnVersionCheck = 22;
    private final static int __ID_totalInterstitialAdClick = 23;
    private final static int __ID_totalInterstitialImpression = 24;
    private final static int __ID_totalRewardedAdClick = 25;
    private final static int __ID_totalRewardedImpression = 26;
    private final static int __ID_lastSupabaseSynchronizedTimeDate = 75;
    private final static int __ID_isSupabaseCloudSyncEnabled = 74;
    private final static int __ID_isBrowserHistoryCloudSyncEnabled = 69;
    private final static int __ID_isBrowserBookmarkCloudSyncEnabled = 70;
    private final static int __ID_isDownloadLogsCloudSyncEnabled = 71;
    private final static int __ID_isInAppSearchHistoryCloudSyncEnabled = 72;
    private final static int __ID_isInAppSettingsCloudSyncEnabled = 73;
    private final static int __ID_whatsAppStatusFullFolderPath = 27;
    private final static int __ID_downloadSingleUIProgress = 28;
    private final static int __ID_downloadHideVideoThumbnail = 29;
    private final static int __ID_downloadPlayNotificationSound = 30;
    private final static int __ID_downloadHideNotification = 31;
    private final static int __ID_hideDownloadProgressFromUI = 32;
    private final static int __ID_downloadAutoRemoveTasks = 33;
    private final static int __ID_downloadAutoRemoveTaskAfterNDays = 34;
    private final static int __ID_openDownloadedFileOnSingleClick = 35;
    private final static int __ID_downloadAutoResume = 36;
    private final static int __ID_downloadAutoResumeMaxErrors = 37;
    private final static int __ID_downloadAutoLinkRedirection = 38;
    private final static int __ID_downloadAutoFolderCatalog = 39;
    private final static int __ID_downloadAutoThreadSelection = 40;
    private final static int __ID_downloadAutoFileMoveToPrivate = 41;
    private final static int __ID_downloadAutoConvertVideosToMp3 = 42;
    private final static int __ID_downloadBufferSize = 43;
    private final static int __ID_downloadMaxHttpReadingTimeout = 44;
    private final static int __ID_downloadDefaultThreadConnections = 45;
    private final static int __ID_downloadDefaultParallelConnections = 46;
    private final static int __ID_downloadVerifyChecksum = 47;
    private final static int __ID_downloadMaxNetworkSpeed = 48;
    private final static int __ID_downloadWifiOnly = 49;
    private final static int __ID_downloadHttpUserAgent = 50;
    private final static int __ID_downloadHttpProxyServer = 51;
    private final static int __ID_hasAppCrashedRecently = 52;
    private final static int __ID_privateFolderPassword = 53;
    private final static int __ID_numberOfMaxDownloadThreshold = 54;
    private final static int __ID_numberOfDownloadsUserDid = 55;
    private final static int __ID_browserDefaultHomepage = 56;
    private final static int __ID_browserDesktopBrowsing = 57;
    private final static int __ID_browserPrivateBrowsing = 76;
    private final static int __ID_browserEnableAdblocker = 58;
    private final static int __ID_browserEnableJavascript = 59;
    private final static int __ID_browserEnableImages = 60;
    private final static int __ID_browserEnablePopupBlocker = 61;
    private final static int __ID_browserEnableVideoGrabber = 62;
    private final static int __ID_browserHttpUserAgent = 63;

    /**
     * Passes AIOSettingsEntityInfo.instance so the base cursor knows the entity's schema; the
     * transaction and the native cursor handle come from the caller, which controls their
     * lifetime.
     */
    public AIOSettingsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AIOSettingsEntityInfo.instance, boxStore);
    }

    @Override
    public long getId(AIOSettings entity) {
        ID_GETTER.getClass();
        return entity.id;
    }

    @Override
    public long put(AIOSettings entity) {
        // A null string gets id 0 so it is left out of the write; for example a null
        // userInstallationId gives __id2 = 0, while a non-null one gives __id2 = 2 and the text is
        // stored.
        String userInstallationId = entity.userInstallationId;
        int __id2 = userInstallationId != null ? __ID_userInstallationId : 0;
        String totalUsageTimeInFormat = entity.totalUsageTimeInFormat;
        int __id7 = totalUsageTimeInFormat != null ? __ID_totalUsageTimeInFormat : 0;
        String totalForegroundUsageTimeInFormat = entity.totalForegroundUsageTimeInFormat;
        int __id10 = totalForegroundUsageTimeInFormat != null ? __ID_totalForegroundUsageTimeInFormat : 0;
        String lastProcessedClipboardText = entity.lastProcessedClipboardText;
        int __id11 = lastProcessedClipboardText != null ? __ID_lastProcessedClipboardText : 0;
        // PUT_FLAG_FIRST starts building a new object on the native cursor; the key is 0 here
        // because only the completing call supplies the entity id.
        collect400000(this.cursor, 0, PUT_FLAG_FIRST,
                __id2, userInstallationId, __id7, totalUsageTimeInFormat, __id10, totalForegroundUsageTimeInFormat, __id11, lastProcessedClipboardText);

        String userSelectedDownloadDir = entity.userSelectedDownloadDir;
        int __id14 = userSelectedDownloadDir != null ? __ID_userSelectedDownloadDir : 0;
        String userSelectedUILanguage = entity.userSelectedUILanguage;
        int __id15 = userSelectedUILanguage != null ? __ID_userSelectedUILanguage : 0;
        String userSelectedContentRegion = entity.userSelectedContentRegion;
        int __id16 = userSelectedContentRegion != null ? __ID_userSelectedContentRegion : 0;
        String whatsAppStatusFullFolderPath = entity.whatsAppStatusFullFolderPath;
        int __id28 = whatsAppStatusFullFolderPath != null ? __ID_whatsAppStatusFullFolderPath : 0;
        // Flags of 0 mark a middle batch that only adds values to the object begun by the first
        // call; sending it before that call or after the completing one would not belong to this
        // put.
        collect400000(this.cursor, 0, 0,
                __id14, userSelectedDownloadDir, __id15, userSelectedUILanguage, __id16, userSelectedContentRegion, __id28, whatsAppStatusFullFolderPath);

        String downloadHttpUserAgent = entity.downloadHttpUserAgent;
        int __id51 = downloadHttpUserAgent != null ? __ID_downloadHttpUserAgent : 0;
        String downloadHttpProxyServer = entity.downloadHttpProxyServer;
        int __id52 = downloadHttpProxyServer != null ? __ID_downloadHttpProxyServer : 0;
        String privateFolderPassword = entity.privateFolderPassword;
        int __id54 = privateFolderPassword != null ? __ID_privateFolderPassword : 0;
        String browserDefaultHomepage = entity.browserDefaultHomepage;
        int __id58 = browserDefaultHomepage != null ? __ID_browserDefaultHomepage : 0;
        // The third string batch fills all four string slots, so the last string property has to
        // move into the next call's string slot.
        collect400000(this.cursor, 0, 0,
                __id51, downloadHttpUserAgent, __id52, downloadHttpProxyServer, __id54, privateFolderPassword, __id58, browserDefaultHomepage);

        String browserHttpUserAgent = entity.browserHttpUserAgent;
        int __id64 = browserHttpUserAgent != null ? __ID_browserHttpUserAgent : 0;
        // The first four pairs are text slots, of which only the browser user agent is used here;
        // the 0/null pairs are skipped. The next pairs carry the numeric properties, and the
        // trailing 0, 0 leaves the last slot unused.
        collect313311(this.cursor, 0, 0,
                __id64, browserHttpUserAgent, 0, null, 0, null, 0, null,
                __ID_downloadDataModelDBId, entity.downloadDataModelDBId, __ID_lastSupabaseSynchronizedTimeDate, entity.lastSupabaseSynchronizedTimeDate, __ID_downloadMaxNetworkSpeed, entity.downloadMaxNetworkSpeed, __ID_totalNumberOfSuccessfulDownloads, entity.totalNumberOfSuccessfulDownloads, __ID_defaultDownloadLocation, entity.defaultDownloadLocation, __ID_themeAppearance, entity.themeAppearance, __ID_totalUsageTimeInMs, entity.totalUsageTimeInMs, 0, 0);
        // No string properties remain, so from here on every text slot is 0/null and each call
        // carries numeric values only.
        collect313311(this.cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_totalClickCountOnLanguageChange, entity.totalClickCountOnLanguageChange, __ID_totalClickCountOnMediaPlayback, entity.totalClickCountOnMediaPlayback, __ID_totalClickCountOnHowToGuide, entity.totalClickCountOnHowToGuide, __ID_totalClickCountOnVideoUrlEditor, entity.totalClickCountOnVideoUrlEditor, __ID_totalClickCountOnHomeHistory, entity.totalClickCountOnHomeHistory, __ID_totalClickCountOnHomeBookmarks, entity.totalClickCountOnHomeBookmarks, __ID_totalForegroundUsageTimeInMs, entity.totalForegroundUsageTimeInMs, 0, 0);
        // Six values fill this batch, so the last two numeric pairs are zeroed and ignored.
        collect313311(this.cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_totalClickCountOnRecentDownloads, entity.totalClickCountOnRecentDownloads, __ID_totalClickCountOnHomeFavicon, entity.totalClickCountOnHomeFavicon, __ID_totalClickCountOnVersionCheck, entity.totalClickCountOnVersionCheck, __ID_totalInterstitialAdClick, entity.totalInterstitialAdClick, __ID_totalInterstitialImpression, entity.totalInterstitialImpression, __ID_totalRewardedAdClick, entity.totalRewardedAdClick, 0, 0, 0, 0);
        collect313311(this.cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_totalRewardedImpression, entity.totalRewardedImpression, __ID_downloadAutoRemoveTaskAfterNDays, entity.downloadAutoRemoveTaskAfterNDays, __ID_downloadAutoResumeMaxErrors, entity.downloadAutoResumeMaxErrors, __ID_downloadBufferSize, entity.downloadBufferSize, __ID_downloadMaxHttpReadingTimeout, entity.downloadMaxHttpReadingTimeout, __ID_downloadDefaultThreadConnections, entity.downloadDefaultThreadConnections, 0, 0, 0, 0);
        // Booleans are written as ints, 1 for true and 0 for false; for example
        // isFirstTimeLanguageSelectionComplete set to true is stored as 1. The remaining calls use
        // the same mapping.
        collect313311(this.cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_downloadDefaultParallelConnections, entity.downloadDefaultParallelConnections, __ID_numberOfMaxDownloadThreshold, entity.numberOfMaxDownloadThreshold, __ID_numberOfDownloadsUserDid, entity.numberOfDownloadsUserDid, __ID_isFirstTimeLanguageSelectionComplete, entity.isFirstTimeLanguageSelectionComplete ? 1 : 0, __ID_hasUserRatedTheApplication, entity.hasUserRatedTheApplication ? 1 : 0, __ID_hasUserSkipBatteryOptimization, entity.hasUserSkipBatteryOptimization ? 1 : 0, 0, 0, 0, 0);
        collect313311(this.cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_enableDailyContentSuggestion, entity.enableDailyContentSuggestion ? 1 : 0, __ID_isSupabaseCloudSyncEnabled, entity.isSupabaseCloudSyncEnabled ? 1 : 0, __ID_isBrowserHistoryCloudSyncEnabled, entity.isBrowserHistoryCloudSyncEnabled ? 1 : 0, __ID_isBrowserBookmarkCloudSyncEnabled, entity.isBrowserBookmarkCloudSyncEnabled ? 1 : 0, __ID_isDownloadLogsCloudSyncEnabled, entity.isDownloadLogsCloudSyncEnabled ? 1 : 0, __ID_isInAppSearchHistoryCloudSyncEnabled, entity.isInAppSearchHistoryCloudSyncEnabled ? 1 : 0, 0, 0, 0, 0);
        collect313311(this.cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_isInAppSettingsCloudSyncEnabled, entity.isInAppSettingsCloudSyncEnabled ? 1 : 0, __ID_downloadSingleUIProgress, entity.downloadSingleUIProgress ? 1 : 0, __ID_downloadHideVideoThumbnail, entity.downloadHideVideoThumbnail ? 1 : 0, __ID_downloadPlayNotificationSound, entity.downloadPlayNotificationSound ? 1 : 0, __ID_downloadHideNotification, entity.downloadHideNotification ? 1 : 0, __ID_hideDownloadProgressFromUI, entity.hideDownloadProgressFromUI ? 1 : 0, 0, 0, 0, 0);
        collect313311(this.cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_downloadAutoRemoveTasks, entity.downloadAutoRemoveTasks ? 1 : 0, __ID_openDownloadedFileOnSingleClick, entity.openDownloadedFileOnSingleClick ? 1 : 0, __ID_downloadAutoResume, entity.downloadAutoResume ? 1 : 0, __ID_downloadAutoLinkRedirection, entity.downloadAutoLinkRedirection ? 1 : 0, __ID_downloadAutoFolderCatalog, entity.downloadAutoFolderCatalog ? 1 : 0, __ID_downloadAutoThreadSelection, entity.downloadAutoThreadSelection ? 1 : 0, 0, 0, 0, 0);
        collect313311(this.cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_downloadAutoFileMoveToPrivate, entity.downloadAutoFileMoveToPrivate ? 1 : 0, __ID_downloadAutoConvertVideosToMp3, entity.downloadAutoConvertVideosToMp3 ? 1 : 0, __ID_downloadVerifyChecksum, entity.downloadVerifyChecksum ? 1 : 0, __ID_downloadWifiOnly, entity.downloadWifiOnly ? 1 : 0, __ID_hasAppCrashedRecently, entity.hasAppCrashedRecently ? 1 : 0, __ID_browserDesktopBrowsing, entity.browserDesktopBrowsing ? 1 : 0, 0, 0, 0, 0);
        // PUT_FLAG_COMPLETE finishes the object with entity.id as its key: an id of 0 lets the
        // store assign a new id, while a non-zero id replaces the object stored under it. The
        // returned id is written back to entity.id, so a settings object first put with id 0 that
        // receives, say, 1 will update that same object on every later put.
        return entity.id = collect313311(this.cursor, entity.id, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null, 0, null,
                __ID_browserPrivateBrowsing, entity.browserPrivateBrowsing ? 1 : 0, __ID_browserEnableAdblocker, entity.browserEnableAdblocker ? 1 : 0, __ID_browserEnableJavascript, entity.browserEnableJavascript ? 1 : 0, __ID_browserEnableImages, entity.browserEnableImages ? 1 : 0, __ID_browserEnablePopupBlocker, entity.browserEnablePopupBlocker ? 1 : 0, __ID_browserEnableVideoGrabber, entity.browserEnableVideoGrabber ? 1 : 0, 0, 0, 0, 0);
    }
}
