package app.settings.store;

import app.core.engines.settings.AIOSettings;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Static ObjectBox metadata for the AIOSettings entity. The instance, cursor factory and id getter
 * are shared singletons.
 */
public final class AIOSettingsEntityInfo implements EntityInfo {
    public static final AIOSettingsCursorFactory cursorFactory = new AIOSettingsCursorFactory();
    public static final AIOSettingsIdGetter idGetter = new AIOSettingsIdGetter();
    public static final AIOSettingsEntityInfo instance = new AIOSettingsEntityInfo();
    public static final Property idProperty;
    public static final Property[] properties;

    @Override
    public final int getEntityId() {
        // Entity id 1 must match the id the store model gives AIOSettings. Otherwise this metadata
        // will not line up with stored data.
        return 1;
    }

    @Override
    public final String Z() {
        return "AIOSettings";
    }

    @Override
    public final Class getEntityClass() {
        return AIOSettings.class;
    }

    @Override
    public final CursorFactory getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public final IdGetter getIdGetter() {
        return idGetter;
    }

    @Override
    public final Property[] getAllProperties() {
        // Returns the shared static array itself, not a copy. A change made through it is seen by
        // every caller.
        return properties;
    }

    static {
        // The no-argument Property fills slot 0 of the properties array, ahead of idProperty.
        Property property = new Property();
        // Each id is bound to one field name. Changing an id or a name here breaks the match
        // between stored values and fields. Here the id field has id 66.
        idProperty = new Property(66, "downloadDataModelDBId");
        Property property2 = new Property(2, "userInstallationId");
        Property property3 = new Property(3, "isFirstTimeLanguageSelectionComplete");
        Property property4 = new Property(4, "hasUserRatedTheApplication");
        // Ids are not in declaration order: id 67 sits between ids 4 and 5. Array position
        // therefore tells nothing about a property's id.
        Property property5 = new Property(67, "hasUserSkipBatteryOptimization");
        Property property6 = new Property(5, "totalNumberOfSuccessfulDownloads");
        Property property7 = new Property(6, "totalUsageTimeInMs");
        Property property8 = new Property(7, "totalUsageTimeInFormat");
        // Ids 78 and 79 come right after ids 6 and 7. Any new field needs an id unused anywhere in
        // this list, not just the next number after its neighbour.
        Property property9 = new Property(78, "totalForegroundUsageTimeInMs");
        Property property10 = new Property(79, "totalForegroundUsageTimeInFormat");
        Property property11 = new Property(8, "lastProcessedClipboardText");
        Property property12 = new Property(9, "defaultDownloadLocation");
        Property property13 = new Property(77, "userSelectedDownloadDir");
        Property property14 = new Property(10, "userSelectedUILanguage");
        Property property15 = new Property(11, "userSelectedContentRegion");
        Property property16 = new Property(12, "themeAppearance");
        Property property17 = new Property(13, "enableDailyContentSuggestion");
        Property property18 = new Property(14, "totalClickCountOnLanguageChange");
        Property property19 = new Property(15, "totalClickCountOnMediaPlayback");
        Property property20 = new Property(16, "totalClickCountOnHowToGuide");
        Property property21 = new Property(17, "totalClickCountOnVideoUrlEditor");
        Property property22 = new Property(18, "totalClickCountOnHomeHistory");
        Property property23 = new Property(19, "totalClickCountOnHomeBookmarks");
        Property property24 = new Property(20, "totalClickCountOnRecentDownloads");
        Property property25 = new Property(21, "totalClickCountOnHomeFavicon");
        Property property26 = new Property(22, "totalClickCountOnVersionCheck");
        Property property27 = new Property(23, "totalInterstitialAdClick");
        Property property28 = new Property(24, "totalInterstitialImpression");
        Property property29 = new Property(25, "totalRewardedAdClick");
        Property property30 = new Property(26, "totalRewardedImpression");
        Property property31 = new Property(75, "lastSupabaseSynchronizedTimeDate");
        Property property32 = new Property(74, "isSupabaseCloudSyncEnabled");
        Property property33 = new Property(69, "isBrowserHistoryCloudSyncEnabled");
        Property property34 = new Property(70, "isBrowserBookmarkCloudSyncEnabled");
        Property property35 = new Property(71, "isDownloadLogsCloudSyncEnabled");
        Property property36 = new Property(72, "isInAppSearchHistoryCloudSyncEnabled");
        Property property37 = new Property(73, "isInAppSettingsCloudSyncEnabled");
        Property property38 = new Property(27, "whatsAppStatusFullFolderPath");
        Property property39 = new Property(28, "downloadSingleUIProgress");
        Property property40 = new Property(29, "downloadHideVideoThumbnail");
        Property property41 = new Property(30, "downloadPlayNotificationSound");
        Property property42 = new Property(31, "downloadHideNotification");
        Property property43 = new Property(32, "hideDownloadProgressFromUI");
        Property property44 = new Property(33, "downloadAutoRemoveTasks");
        Property property45 = new Property(34, "downloadAutoRemoveTaskAfterNDays");
        Property property46 = new Property(35, "openDownloadedFileOnSingleClick");
        Property property47 = new Property(36, "downloadAutoResume");
        Property property48 = new Property(37, "downloadAutoResumeMaxErrors");
        Property property49 = new Property(38, "downloadAutoLinkRedirection");
        Property property50 = new Property(39, "downloadAutoFolderCatalog");
        Property property51 = new Property(40, "downloadAutoThreadSelection");
        Property property52 = new Property(41, "downloadAutoFileMoveToPrivate");
        Property property53 = new Property(42, "downloadAutoConvertVideosToMp3");
        Property property54 = new Property(43, "downloadBufferSize");
        Property property55 = new Property(44, "downloadMaxHttpReadingTimeout");
        Property property56 = new Property(45, "downloadDefaultThreadConnections");
        Property property57 = new Property(46, "downloadDefaultParallelConnections");
        Property property58 = new Property(47, "downloadVerifyChecksum");
        Property property59 = new Property(48, "downloadMaxNetworkSpeed");
        Property property60 = new Property(49, "downloadWifiOnly");
        Property property61 = new Property(50, "downloadHttpUserAgent");
        Property property62 = new Property(51, "downloadHttpProxyServer");
        Property property63 = new Property(52, "hasAppCrashedRecently");
        Property property64 = new Property(53, "privateFolderPassword");
        Property property65 = new Property(54, "numberOfMaxDownloadThreshold");
        Property property66 = new Property(55, "numberOfDownloadsUserDid");
        Property property67 = new Property(56, "browserDefaultHomepage");
        Property property68 = new Property(57, "browserDesktopBrowsing");
        Property property69 = new Property(76, "browserPrivateBrowsing");
        Property property70 = new Property(58, "browserEnableAdblocker");
        Property property71 = new Property(59, "browserEnableJavascript");
        Property property72 = new Property(60, "browserEnableImages");
        Property property73 = new Property(61, "browserEnablePopupBlocker");
        Property property74 = new Property(62, "browserEnableVideoGrabber");
        Property property75 = new Property(63, "browserHttpUserAgent");
        // Array layout: the unnamed Property, then idProperty, then property2 through property75.
        // So propertyN is at index N, for example property2 at 2 and property75 at 75, for 76
        // entries in all.
        properties = new Property[]{property, idProperty, property2, property3, property4, property5, property6, property7, property8, property9, property10, property11, property12, property13, property14, property15, property16, property17, property18, property19, property20, property21, property22, property23, property24, property25, property26, property27, property28, property29, property30, property31, property32, property33, property34, property35, property36, property37, property38, property39, property40, property41, property42, property43, property44, property45, property46, property47, property48, property49, property50, property51, property52, property53, property54, property55, property56, property57, property58, property59, property60, property61, property62, property63, property64, property65, property66, property67, property68, property69, property70, property71, property72, property73, property74, property75};
    }
}
