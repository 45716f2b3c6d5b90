/*
 * Describes the AIOSettings entity to ObjectBox: its entity id, its entity and database names, its
 * Java class, and a table of properties that ties stored values to fields. Static fields hold one
 * shared cursor factory, one id getter and one instance, so getCursorFactory and getIdGetter hand
 * out the same objects on every call. The property table is built once in the static block.
 * getIdProperty and getAllProperties both read from it, and getIdProperty takes slot 0.
 */
package app.settings.store;

import app.core.engines.settings.AIOSettings;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.j_2;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class AIOSettingsEntityInfo implements EntityInfo {
    /**
     * One factory serves every cursor request made through getCursorFactory.
     */
    public static final AIOSettingsCursorFactory cursorFactory = new AIOSettingsCursorFactory();
    public static final AIOSettingsIdGetter idGetter = new AIOSettingsIdGetter();
    /**
     * Created before the static block runs, so properties is still null at this moment. The
     * implicit constructor reads nothing static, and the getters only read properties when they
     * are called later.
     */
    public static final AIOSettingsEntityInfo instance = new AIOSettingsEntityInfo();
    /**
     * Public handle on the downloadDataModelDBId property. The same object also fills slot 1 of
     * properties.
     */
    public static final Property downloadDataModelIdProperty;
    /**
     * Slot order is not id order. For example, properties[5] holds hasUserSkipBatteryOptimization
     * with id 67, while id 5 (totalNumberOfSuccessfulDownloads) sits at properties[6].
     */
    public static final Property[] properties;

    @Override
    public final int getEntityId() {
        return 1;
    }

    @Override
    public final String getEntityName() {
        return "AIOSettings";
    }

    @Override
    public final String getDbName() {
        // The same string as getEntityName, so the stored name and the entity name match.
        return "AIOSettings";
    }

    @Override
    public final Property getIdProperty() {
        // Slot 0 is the entry built with no arguments in the static block, so that entry stands
        // for the id.
        return properties[0];
    }

    @Override
    public final Class getEntityClass() {
        // AIOSettingsIdGetter casts to this same class, so entities handled through this
        // description must be AIOSettings.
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
        // Returns the shared array itself, not a copy, so a caller that writes into it changes
        // what every later call here and in getIdProperty sees.
        return properties;
    }

    static {
        // The no-argument Property fills slot 0 of the properties array, ahead of downloadDataModelIdProperty.
        Property property = new j_2();
        // Each id is bound to one field name. Changing an id or a name here breaks the match
        // between stored values and fields. downloadDataModelDBId has id 66.
        downloadDataModelIdProperty = new j_2(66, "downloadDataModelDBId");
        // Numbered entries start at property2, and the ids mostly follow slot order from 2 upward.
        // Jumps to the range 66 to 79 are mixed in at several places.
        Property property2 = new j_2(2, "userInstallationId");
        Property property3 = new j_2(3, "isFirstTimeLanguageSelectionComplete");
        Property property4 = new j_2(4, "hasUserRatedTheApplication");
        // Id 67 sits in slot order between ids 4 and 5.
        Property property5 = new j_2(67, "hasUserSkipBatteryOptimization");
        Property property6 = new j_2(5, "totalNumberOfSuccessfulDownloads");
        Property property7 = new j_2(6, "totalUsageTimeInMs");
        Property property8 = new j_2(7, "totalUsageTimeInFormat");
        // Ids 78 and 79 sit in slot order between ids 7 and 8, next to the matching total usage
        // time entries.
        Property property9 = new j_2(78, "totalForegroundUsageTimeInMs");
        Property property10 = new j_2(79, "totalForegroundUsageTimeInFormat");
        Property property11 = new j_2(8, "lastProcessedClipboardText");
        Property property12 = new j_2(9, "defaultDownloadLocation");
        // Id 77 sits between ids 9 and 10.
        Property property13 = new j_2(77, "userSelectedDownloadDir");
        Property property14 = new j_2(10, "userSelectedUILanguage");
        Property property15 = new j_2(11, "userSelectedContentRegion");
        Property property16 = new j_2(12, "themeAppearance");
        Property property17 = new j_2(13, "enableDailyContentSuggestion");
        Property property18 = new j_2(14, "totalClickCountOnLanguageChange");
        Property property19 = new j_2(15, "totalClickCountOnMediaPlayback");
        Property property20 = new j_2(16, "totalClickCountOnHowToGuide");
        Property property21 = new j_2(17, "totalClickCountOnVideoUrlEditor");
        Property property22 = new j_2(18, "totalClickCountOnHomeHistory");
        Property property23 = new j_2(19, "totalClickCountOnHomeBookmarks");
        Property property24 = new j_2(20, "totalClickCountOnRecentDownloads");
        Property property25 = new j_2(21, "totalClickCountOnHomeFavicon");
        Property property26 = new j_2(22, "totalClickCountOnVersionCheck");
        Property property27 = new j_2(23, "totalInterstitialAdClick");
        Property property28 = new j_2(24, "totalInterstitialImpression");
        Property property29 = new j_2(25, "totalRewardedAdClick");
        Property property30 = new j_2(26, "totalRewardedImpression");
        // Ids 75 and 74 come next, followed by ids 69 to 73 in a consecutive run, before the
        // numbering resumes at 27.
        Property property31 = new j_2(75, "lastSupabaseSynchronizedTimeDate");
        Property property32 = new j_2(74, "isSupabaseCloudSyncEnabled");
        Property property33 = new j_2(69, "isBrowserHistoryCloudSyncEnabled");
        Property property34 = new j_2(70, "isBrowserBookmarkCloudSyncEnabled");
        Property property35 = new j_2(71, "isDownloadLogsCloudSyncEnabled");
        Property property36 = new j_2(72, "isInAppSearchHistoryCloudSyncEnabled");
        Property property37 = new j_2(73, "isInAppSettingsCloudSyncEnabled");
        Property property38 = new j_2(27, "whatsAppStatusFullFolderPath");
        Property property39 = new j_2(28, "downloadSingleUIProgress");
        Property property40 = new j_2(29, "downloadHideVideoThumbnail");
        Property property41 = new j_2(30, "downloadPlayNotificationSound");
        Property property42 = new j_2(31, "downloadHideNotification");
        Property property43 = new j_2(32, "hideDownloadProgressFromUI");
        Property property44 = new j_2(33, "downloadAutoRemoveTasks");
        Property property45 = new j_2(34, "downloadAutoRemoveTaskAfterNDays");
        Property property46 = new j_2(35, "openDownloadedFileOnSingleClick");
        Property property47 = new j_2(36, "downloadAutoResume");
        Property property48 = new j_2(37, "downloadAutoResumeMaxErrors");
        Property property49 = new j_2(38, "downloadAutoLinkRedirection");
        Property property50 = new j_2(39, "downloadAutoFolderCatalog");
        Property property51 = new j_2(40, "downloadAutoThreadSelection");
        Property property52 = new j_2(41, "downloadAutoFileMoveToPrivate");
        Property property53 = new j_2(42, "downloadAutoConvertVideosToMp3");
        Property property54 = new j_2(43, "downloadBufferSize");
        Property property55 = new j_2(44, "downloadMaxHttpReadingTimeout");
        Property property56 = new j_2(45, "downloadDefaultThreadConnections");
        Property property57 = new j_2(46, "downloadDefaultParallelConnections");
        Property property58 = new j_2(47, "downloadVerifyChecksum");
        Property property59 = new j_2(48, "downloadMaxNetworkSpeed");
        Property property60 = new j_2(49, "downloadWifiOnly");
        Property property61 = new j_2(50, "downloadHttpUserAgent");
        Property property62 = new j_2(51, "downloadHttpProxyServer");
        Property property63 = new j_2(52, "hasAppCrashedRecently");
        Property property64 = new j_2(53, "privateFolderPassword");
        Property property65 = new j_2(54, "numberOfMaxDownloadThreshold");
        Property property66 = new j_2(55, "numberOfDownloadsUserDid");
        Property property67 = new j_2(56, "browserDefaultHomepage");
        Property property68 = new j_2(57, "browserDesktopBrowsing");
        // Id 76 sits between ids 57 and 58.
        Property property69 = new j_2(76, "browserPrivateBrowsing");
        Property property70 = new j_2(58, "browserEnableAdblocker");
        Property property71 = new j_2(59, "browserEnableJavascript");
        Property property72 = new j_2(60, "browserEnableImages");
        Property property73 = new j_2(61, "browserEnablePopupBlocker");
        Property property74 = new j_2(62, "browserEnableVideoGrabber");
        // The last entry is slot 75 with id 63, the end of the consecutive run of ids that started
        // at 2.
        Property property75 = new j_2(63, "browserHttpUserAgent");
        // Array layout: the unnamed Property, then downloadDataModelIdProperty, then property2 through property75.
        // So propertyN is at index N, for example property2 at 2 and property75 at 75, for 76
        // entries in all.
        properties = new Property[]{property, downloadDataModelIdProperty, property2, property3, property4, property5, property6, property7, property8, property9, property10, property11, property12, property13, property14, property15, property16, property17, property18, property19, property20, property21, property22, property23, property24, property25, property26, property27, property28, property29, property30, property31, property32, property33, property34, property35, property36, property37, property38, property39, property40, property41, property42, property43, property44, property45, property46, property47, property48, property49, property50, property51, property52, property53, property54, property55, property56, property57, property58, property59, property60, property61, property62, property63, property64, property65, property66, property67, property68, property69, property70, property71, property72, property73, property74, property75};
    }
}
