/*
 * Describes eleven persisted entity types as one ObjectBox model and hands the resulting bytes to
 * a new BoxStoreBuilder, along with eleven EntityInfo objects. getModel creates one g_2, sets six
 * of its fields, and then passes that single instance through eleven private buildEntity methods
 * in a fixed sequence. Each of those methods passes an entity name, named properties and number
 * pairs into it. getModel then returns the bytes from build. builder calls getModel first, wraps
 * the bytes in the BoxStoreBuilder and registers the EntityInfo objects. There is no static state,
 * so each builder call rebuilds the model from scratch.
 */
package app.core.engines.browser;

import app.core.engines.video_parser.parsers.VideoEntityInfo;

import app.bookmarks.BookmarkEntityInfo;

import app.download.cache.ObjectBoxEntityInfos;

import app.history.HistoryEntityInfo;

import io.objectbox.c_2;
import io.objectbox.e_2;
import io.objectbox.g_2;

import app.core.jobs.VideoDataModelEntityInfo;

import app.profile.store.UserProfileEntityInfo;

import app.settings.store.AIOSettingsEntityInfo;

/**
 * Holds only static methods and no fields. Its one public entry point is builder, and everything
 * else exists to produce the byte array that builder feeds to the BoxStoreBuilder constructor.
 */
public class MyObjectBox {

    /**
     * Passes the entity named AIOBookmarks, whose only column is id. Every buildEntity method
     * follows the same call sequence: b with the name, then x and y with number pairs, usually w,
     * then one z per property followed by v and sometimes u, and finally u on the entity builder.
     * All of them work on the single g_2 that getModel hands in, and none keeps state of its own.
     */
    private static void buildEntityAIOBookmarks(g_2 modelBuilder) {
        c_2 entityBuilder = modelBuilder.b("AIOBookmarks");
        entityBuilder.x(2, 3767404968214686921L);
        // The pair given to y is identical to the pair given to the id property just below. id is
        // this entity's only property, so it is also its highest-numbered one.
        entityBuilder.y(1, 403002537298811762L);
        entityBuilder.w();
        // The e_2 returned for id is kept in a local because two calls, v and u(1), follow on it.
        // Single-call properties elsewhere are chained directly instead. Every entity in this
        // class gives its id property the number 1 and u(1).
        e_2 idProperty = entityBuilder.z(6, "id");
        idProperty.v(1, 403002537298811762L);
        idProperty.u(1);
        // The closing u on the entity builder comes after the last property. Every buildEntity
        // method ends this way, before getModel moves on to the next one.
        entityBuilder.u();
    }

    /**
     * Same single-id shape as AIOBookmarks; only the name and the number pairs differ. Entity
     * numbers given to x do not follow call order: AIOBookmarks gets 2, this entity 4 and
     * AIOSettings 1.
     */
    private static void buildEntityAIOHistory(g_2 modelBuilder) {
        c_2 entityBuilder = modelBuilder.b("AIOHistory");
        entityBuilder.x(4, 5029330056376301026L);
        // As in AIOBookmarks, the y pair repeats the id's pair, since id is the only property.
        entityBuilder.y(1, 2521194207320409760L);
        entityBuilder.w();
        e_2 idProperty = entityBuilder.z(6, "id");
        idProperty.v(1, 2521194207320409760L);
        idProperty.u(1);
        entityBuilder.u();
    }

    /**
     * AIOSettings is the widest entity in the class, with 76 properties and 79 as the highest
     * property number. Numbers were not assigned in source order. For example,
     * downloadDataModelDBId carries 66, hasUserSkipBatteryOptimization 67, the foreground-usage
     * pair 78 and 79, and the cloud-sync flags run from 74 down to 69. So the number of a new
     * column cannot be read off its position in this list. The numbers 64, 65 and 68 are not used
     * by any property here.
     */
    private static void buildEntityAIOSettings(g_2 modelBuilder) {
        c_2 entityBuilder = modelBuilder.b("AIOSettings");
        entityBuilder.x(1, 5859520049495032366L);
        // The y pair is the one given to totalForegroundUsageTimeInFormat further down, the
        // property with the largest number, 79. It is not the id's pair, as it was in the two
        // single-column entities above.
        entityBuilder.y(79, 4292160234500271163L);
        entityBuilder.w();
        e_2 idProperty = entityBuilder.z(6, "id");
        // Here the id's long differs from the y pair, because the highest-numbered property is
        // another column rather than id.
        idProperty.v(1, 5536534779022978228L);
        idProperty.u(1);
        // downloadDataModelDBId gets the same first argument, 6, as id, but unlike id it has no u
        // call. The same name recurs in RemoteFileInfo, VideoFormat and VideoInfo, each time as
        // such a plain column. The only relation() call in this class is the one in VideoInfo.
        entityBuilder.z(6, "downloadDataModelDBId").v(66, 2046752512379718317L);
        entityBuilder.z(9, "userInstallationId").v(2, 8662162876929210614L);
        entityBuilder.z(1, "isFirstTimeLanguageSelectionComplete").v(3, 7288215625851949191L);
        entityBuilder.z(1, "hasUserRatedTheApplication").v(4, 2983331562371260121L);
        entityBuilder.z(1, "hasUserSkipBatteryOptimization").v(67, 1368932844357110787L);
        // Chained properties take a single v with their number pair and no u. Across this entity
        // the first argument of z is 1, 5, 6, 7 or 9, and none of these properties gets the u(2)
        // seen in other entities.
        entityBuilder.z(5, "totalNumberOfSuccessfulDownloads").v(5, 281261148925906891L);
        entityBuilder.z(7, "totalUsageTimeInMs").v(6, 3522376920435625038L);
        entityBuilder.z(9, "totalUsageTimeInFormat").v(7, 4410102520692434629L);
        entityBuilder.z(7, "totalForegroundUsageTimeInMs").v(78, 6123009209932885032L);
        entityBuilder.z(9, "totalForegroundUsageTimeInFormat").v(79, 4292160234500271163L);
        entityBuilder.z(9, "lastProcessedClipboardText").v(8, 8154042720511162989L);
        entityBuilder.z(5, "defaultDownloadLocation").v(9, 3963306522544591536L);
        entityBuilder.z(9, "userSelectedDownloadDir").v(77, 2334240325703927153L);
        entityBuilder.z(9, "userSelectedUILanguage").v(10, 6501611964314601059L);
        entityBuilder.z(9, "userSelectedContentRegion").v(11, 1566909660993660347L);
        entityBuilder.z(5, "themeAppearance").v(12, 8095304523251633182L);
        entityBuilder.z(1, "enableDailyContentSuggestion").v(13, 3384339227325602286L);
        entityBuilder.z(5, "totalClickCountOnLanguageChange").v(14, 2881968139621945821L);
        entityBuilder.z(5, "totalClickCountOnMediaPlayback").v(15, 8638609267991085452L);
        entityBuilder.z(5, "totalClickCountOnHowToGuide").v(16, 513698043252742938L);
        entityBuilder.z(5, "totalClickCountOnVideoUrlEditor").v(17, 1847190105380749421L);
        entityBuilder.z(5, "totalClickCountOnHomeHistory").v(18, 3378966242129703731L);
        entityBuilder.z(5, "totalClickCountOnHomeBookmarks").v(19, 5371096800327356198L);
        entityBuilder.z(5, "totalClickCountOnRecentDownloads").v(20, 8544482036119016733L);
        entityBuilder.z(5, "totalClickCountOnHomeFavicon").v(21, 8770536921242150141L);
        entityBuilder.z(5, "totalClickCountOnVersionCheck").v(22, 1099636832906278823L);
        entityBuilder.z(5, "totalInterstitialAdClick").v(23, 283683769079006975L);
        entityBuilder.z(5, "totalInterstitialImpression").v(24, 3118776531868546941L);
        entityBuilder.z(5, "totalRewardedAdClick").v(25, 6055604640816716731L);
        entityBuilder.z(5, "totalRewardedImpression").v(26, 5171164103232239461L);
        // lastSupabaseSynchronizedTimeDate uses 6, the code shared with id, rather than the 10
        // that the date-named columns of BookmarkModel and HistoryModel use.
        entityBuilder.z(6, "lastSupabaseSynchronizedTimeDate").v(75, 8529769345114475771L);
        entityBuilder.z(1, "isSupabaseCloudSyncEnabled").v(74, 636668349179760138L);
        entityBuilder.z(1, "isBrowserHistoryCloudSyncEnabled").v(69, 2412814572647629284L);
        entityBuilder.z(1, "isBrowserBookmarkCloudSyncEnabled").v(70, 189258067012448465L);
        entityBuilder.z(1, "isDownloadLogsCloudSyncEnabled").v(71, 6209860279437977950L);
        entityBuilder.z(1, "isInAppSearchHistoryCloudSyncEnabled").v(72, 8617273269120959834L);
        entityBuilder.z(1, "isInAppSettingsCloudSyncEnabled").v(73, 4592366932336220473L);
        entityBuilder.z(9, "whatsAppStatusFullFolderPath").v(27, 6387077614539557229L);
        entityBuilder.z(1, "downloadSingleUIProgress").v(28, 2282241618211965127L);
        entityBuilder.z(1, "downloadHideVideoThumbnail").v(29, 8101330331599860874L);
        entityBuilder.z(1, "downloadPlayNotificationSound").v(30, 8626320837717071599L);
        entityBuilder.z(1, "downloadHideNotification").v(31, 2136951364153505594L);
        entityBuilder.z(1, "hideDownloadProgressFromUI").v(32, 1843967718886008863L);
        entityBuilder.z(1, "downloadAutoRemoveTasks").v(33, 2805879738975993397L);
        entityBuilder.z(5, "downloadAutoRemoveTaskAfterNDays").v(34, 8843810869536467899L);
        entityBuilder.z(1, "openDownloadedFileOnSingleClick").v(35, 400673780812491024L);
        entityBuilder.z(1, "downloadAutoResume").v(36, 5368173238966574097L);
        entityBuilder.z(5, "downloadAutoResumeMaxErrors").v(37, 5703999695116771932L);
        entityBuilder.z(1, "downloadAutoLinkRedirection").v(38, 7018008441146886701L);
        entityBuilder.z(1, "downloadAutoFolderCatalog").v(39, 6153914679992493135L);
        entityBuilder.z(1, "downloadAutoThreadSelection").v(40, 5740906553815984466L);
        entityBuilder.z(1, "downloadAutoFileMoveToPrivate").v(41, 4161122541743039912L);
        entityBuilder.z(1, "downloadAutoConvertVideosToMp3").v(42, 691090019275506173L);
        entityBuilder.z(5, "downloadBufferSize").v(43, 8422384584269261385L);
        entityBuilder.z(5, "downloadMaxHttpReadingTimeout").v(44, 8308415927123928707L);
        entityBuilder.z(5, "downloadDefaultThreadConnections").v(45, 7462623648669458889L);
        entityBuilder.z(5, "downloadDefaultParallelConnections").v(46, 5898609099335122388L);
        entityBuilder.z(1, "downloadVerifyChecksum").v(47, 7788839609873101074L);
        entityBuilder.z(6, "downloadMaxNetworkSpeed").v(48, 8870837114535722936L);
        entityBuilder.z(1, "downloadWifiOnly").v(49, 8989113041225331529L);
        entityBuilder.z(9, "downloadHttpUserAgent").v(50, 4882162195152536589L);
        entityBuilder.z(9, "downloadHttpProxyServer").v(51, 3231886137193591161L);
        entityBuilder.z(1, "hasAppCrashedRecently").v(52, 883222227669834056L);
        entityBuilder.z(9, "privateFolderPassword").v(53, 4894935924321540907L);
        entityBuilder.z(5, "numberOfMaxDownloadThreshold").v(54, 806782438636084558L);
        entityBuilder.z(5, "numberOfDownloadsUserDid").v(55, 2913482189265102125L);
        entityBuilder.z(9, "browserDefaultHomepage").v(56, 5990595968761273983L);
        entityBuilder.z(1, "browserDesktopBrowsing").v(57, 2358615554393062033L);
        entityBuilder.z(1, "browserPrivateBrowsing").v(76, 7740615674941167125L);
        entityBuilder.z(1, "browserEnableAdblocker").v(58, 4251676488114464655L);
        entityBuilder.z(1, "browserEnableJavascript").v(59, 5911640183694829779L);
        entityBuilder.z(1, "browserEnableImages").v(60, 5756854036142300667L);
        entityBuilder.z(1, "browserEnablePopupBlocker").v(61, 6564889131488235090L);
        entityBuilder.z(1, "browserEnableVideoGrabber").v(62, 7252994239412481997L);
        entityBuilder.z(9, "browserHttpUserAgent").v(63, 8272900143591826724L);
        entityBuilder.u();
    }

    /**
     * AIOUserProfile's x pair is the same pair that getModel assigns to d and e. At 12, it is the
     * largest first argument given to x anywhere in this class. Changing this pair, or adding an
     * entity with a higher number, leaves those two fields out of step unless they are updated
     * together.
     */
    private static void buildEntityAIOUserProfile(g_2 modelBuilder) {
        c_2 entityBuilder = modelBuilder.b("AIOUserProfile");
        entityBuilder.x(12, 7569874744703568408L);
        entityBuilder.y(19, 3820830005324648403L);
        entityBuilder.w();
        // id follows the shared pattern of number 1 with u(1). Its long differs from the y pair
        // because another property holds the top number.
        e_2 idProperty = entityBuilder.z(6, "id");
        idProperty.v(1, 5810255168624433874L);
        idProperty.u(1);
        // uniqueUserDeviceId comes first after id but carries 19, the largest number in this
        // entity, and its pair is the one repeated in y above. Each of the numbers 1 to 19 is used
        // exactly once, in a scattered order: 2, 3, 7, 4, 8, 9, 5, and so on.
        entityBuilder.z(9, "uniqueUserDeviceId").v(19, 3820830005324648403L);
        entityBuilder.z(9, "uniqueUserServerId").v(2, 4616574885519616574L);
        entityBuilder.z(1, "isUserCurrentlyLoggedIn").v(3, 4137017737296739071L);
        entityBuilder.z(1, "isUserAccountVerified").v(7, 6505796429524232157L);
        entityBuilder.z(9, "userFullName").v(4, 3795839604334166632L);
        entityBuilder.z(1, "isEmailVerified").v(8, 1361445947770021632L);
        entityBuilder.z(9, "emailVerifiedAt").v(9, 3592428143098118184L);
        entityBuilder.z(9, "userEmailAddress").v(5, 3563065494806848623L);
        entityBuilder.z(1, "isPhoneVerified").v(10, 3095313346512344774L);
        entityBuilder.z(9, "phoneVerifiedAt").v(11, 4961409331198779666L);
        entityBuilder.z(9, "userPhoneNumber").v(6, 610325315094884096L);
        entityBuilder.z(9, "supabaseAccountCreatedAt").v(12, 8194214540968974585L);
        entityBuilder.z(9, "lastSupabaseLoginAt").v(13, 8089050123081261533L);
        // lastTimeUpdatedWithSupabase is passed 6, while the other time-named columns of this
        // entity (emailVerifiedAt, phoneVerifiedAt, supabaseAccountCreatedAt, lastSupabaseLoginAt)
        // are passed 9.
        entityBuilder.z(6, "lastTimeUpdatedWithSupabase").v(17, 781794872842907328L);
        entityBuilder.z(1, "isSupabaseLinked").v(14, 5946847702171891331L);
        entityBuilder.z(9, "supabaseUserMetadata").v(15, 5946861213634220957L);
        entityBuilder.z(9, "supabaseAppMetadata").v(16, 7690956402719196767L);
        entityBuilder.z(9, "profileImageFileLink").v(18, 8981576284838611536L);
        entityBuilder.u();
    }

    /**
     * BookmarkModel's 19 properties are numbered 1 to 19 in source order. The y pair therefore
     * matches the last one declared, bookmarkSharedWith. The two date-named columns take 10,
     * bookmarkRating takes 7, and the counters take 5.
     */
    private static void buildEntityBookmarkModel(g_2 modelBuilder) {
        c_2 entityBuilder = modelBuilder.b("BookmarkModel");
        entityBuilder.x(3, 2307488981260415545L);
        entityBuilder.y(19, 8389972517642319067L);
        entityBuilder.w();
        e_2 idProperty = entityBuilder.z(6, "id");
        idProperty.v(1, 7455450476392514125L);
        idProperty.u(1);
        entityBuilder.z(9, "bookmarkUrl").v(2, 6043250443886865076L);
        entityBuilder.z(9, "bookmarkName").v(3, 9188066751481366719L);
        entityBuilder.z(10, "bookmarkCreationDate").v(4, 8257638487089056512L);
        entityBuilder.z(10, "bookmarkModifiedDate").v(5, 2823363919739107904L);
        entityBuilder.z(9, "bookmarkThumbFilePath").v(6, 4505051398448937021L);
        entityBuilder.z(9, "bookmarkDescription").v(7, 8011003905271057020L);
        // bookmarkTags is held in a local so that u(2) can follow v. Only it and
        // bookmarkSharedWith receive u(2) among this entity's properties passed 9; every other
        // 9-property is chained with v alone.
        e_2 bookmarkTagsProperty = entityBuilder.z(9, "bookmarkTags");
        bookmarkTagsProperty.v(8, 41292766099215195L);
        bookmarkTagsProperty.u(2);
        entityBuilder.z(1, "bookmarkFavorite").v(9, 6003071519641374005L);
        entityBuilder.z(9, "bookmarkFolder").v(10, 5875801932174093591L);
        entityBuilder.z(5, "bookmarkAccessCount").v(11, 2029431802147771606L);
        entityBuilder.z(9, "bookmarkLastAccessed").v(12, 7818002935312673621L);
        entityBuilder.z(7, "bookmarkRating").v(13, 4611904477687830307L);
        entityBuilder.z(5, "bookmarkPriority").v(14, 7470355060441313380L);
        entityBuilder.z(1, "bookmarkArchived").v(15, 392693607117375286L);
        entityBuilder.z(9, "bookmarkIcon").v(16, 2265801733946678920L);
        entityBuilder.z(9, "bookmarkNotes").v(17, 1679472400112124240L);
        entityBuilder.z(9, "bookmarkOwner").v(18, 839378594421356036L);
        e_2 bookmarkSharedWithProperty = entityBuilder.z(9, "bookmarkSharedWith");
        bookmarkSharedWithProperty.v(19, 8389972517642319067L);
        bookmarkSharedWithProperty.u(2);
        entityBuilder.u();
    }

    /**
     * DownloadDataModel's 70 properties are numbered 1 to 70 in source order. Every property
     * passed 23 is held in a local and followed by u(2), while those passed 1, 5, 6, 26 or 27 are
     * chained with v alone. Four part columns are passed 27 and one is passed 26; no other entity
     * in this class uses either code.
     */
    private static void buildEntityDownloadDataModel(g_2 modelBuilder) {
        c_2 entityBuilder = modelBuilder.b("DownloadDataModel");
        entityBuilder.x(9, 4808231721176100847L);
        entityBuilder.y(71, 3695191215939756243L);
        entityBuilder.w();
        e_2 idProperty = entityBuilder.z(6, "id");
        idProperty.v(1, 7616137412114891120L);
        idProperty.u(1);
        entityBuilder.z(5, "downloadId").v(2, 3842218249226122726L);
        entityBuilder.z(5, "status").v(3, 4108480979182910509L);
        entityBuilder.z(1, "isRunning").v(4, 7238542411610556820L);
        entityBuilder.z(1, "isComplete").v(5, 4861363914424350251L);
        entityBuilder.z(1, "isDeleted").v(6, 3019217439540617782L);
        entityBuilder.z(1, "isRemoved").v(7, 5200391487977460270L);
        entityBuilder.z(1, "isWentToPrivateFolder").v(8, 4142427084282206786L);
        entityBuilder.z(1, "isFileUrlExpired").v(9, 7723018875252462266L);
        entityBuilder.z(1, "isYtdlpHavingProblem").v(10, 3326339356896902899L);
        // ytdlpProblemMsg is the first property here passed 23. From this point on, every 23
        // property repeats the same three steps: local, v, then u(2).
        e_2 ytdlpProblemMsgProperty = entityBuilder.z(23, "ytdlpProblemMsg");
        ytdlpProblemMsgProperty.v(11, 3787738380298211205L);
        ytdlpProblemMsgProperty.u(2);
        entityBuilder.z(1, "isDestinationFileNotExisted").v(12, 1730630732749654196L);
        entityBuilder.z(1, "isFileChecksumValidationFailed").v(13, 3351124240103915237L);
        entityBuilder.z(1, "isWaitingForNetwork").v(14, 5897070297726344154L);
        entityBuilder.z(1, "isFailedToAccessFile").v(15, 2295259144552972616L);
        entityBuilder.z(1, "isExpiredURLDialogShown").v(16, 833878411408845997L);
        entityBuilder.z(1, "isSmartCategoryDirProcessed").v(17, 3463133419154777496L);
        e_2 msgToShowUserViaDialogProperty = entityBuilder.z(23, "msgToShowUserViaDialog");
        msgToShowUserViaDialogProperty.v(18, 7853767615267797664L);
        msgToShowUserViaDialogProperty.u(2);
        entityBuilder.z(1, "isDownloadFromBrowser").v(19, 527319740558199788L);
        entityBuilder.z(1, "isBasicYtdlpModelInitialized").v(20, 3424889830863932283L);
        e_2 additionalWebHeadersProperty = entityBuilder.z(23, "additionalWebHeaders");
        additionalWebHeadersProperty.v(21, 2271194318698275532L);
        additionalWebHeadersProperty.u(2);
        e_2 fileNameProperty = entityBuilder.z(23, "fileName");
        fileNameProperty.v(22, 8752427224835782218L);
        fileNameProperty.u(2);
        e_2 fileURLProperty = entityBuilder.z(23, "fileURL");
        fileURLProperty.v(23, 4062479265477053243L);
        fileURLProperty.u(2);
        e_2 siteReferrerProperty = entityBuilder.z(23, "siteReferrer");
        siteReferrerProperty.v(24, 3003494433607022794L);
        siteReferrerProperty.u(2);
        e_2 fileDirectoryProperty = entityBuilder.z(23, "fileDirectory");
        fileDirectoryProperty.v(25, 3711253303404429854L);
        fileDirectoryProperty.u(2);
        e_2 fileMimeTypeProperty = entityBuilder.z(23, "fileMimeType");
        fileMimeTypeProperty.v(26, 1635338574080906502L);
        fileMimeTypeProperty.u(2);
        e_2 fileContentDispositionProperty = entityBuilder.z(23, "fileContentDisposition");
        fileContentDispositionProperty.v(27, 3426572233040174270L);
        fileContentDispositionProperty.u(2);
        e_2 siteCookieStringProperty = entityBuilder.z(23, "siteCookieString");
        siteCookieStringProperty.v(28, 4463896904894325823L);
        siteCookieStringProperty.u(2);
        e_2 thumbPathProperty = entityBuilder.z(23, "thumbPath");
        thumbPathProperty.v(29, 7291187656221272818L);
        thumbPathProperty.u(2);
        e_2 thumbnailUrlProperty = entityBuilder.z(23, "thumbnailUrl");
        thumbnailUrlProperty.v(30, 2515048392958965346L);
        thumbnailUrlProperty.u(2);
        e_2 tempYtdlpDestinationFilePathProperty = entityBuilder.z(23, "tempYtdlpDestinationFilePath");
        tempYtdlpDestinationFilePathProperty.v(31, 2815129779601003157L);
        tempYtdlpDestinationFilePathProperty.u(2);
        e_2 tempYtdlpStatusInfoProperty = entityBuilder.z(23, "tempYtdlpStatusInfo");
        tempYtdlpStatusInfoProperty.v(32, 7472766029810480080L);
        tempYtdlpStatusInfoProperty.u(2);
        e_2 fileDirectoryURIProperty = entityBuilder.z(23, "fileDirectoryURI");
        fileDirectoryURIProperty.v(33, 17287100883619742L);
        fileDirectoryURIProperty.u(2);
        e_2 fileCategoryNameProperty = entityBuilder.z(23, "fileCategoryName");
        fileCategoryNameProperty.v(34, 8474426087120474726L);
        fileCategoryNameProperty.u(2);
        e_2 startTimeDateInFormatProperty = entityBuilder.z(23, "startTimeDateInFormat");
        startTimeDateInFormatProperty.v(35, 8633548774740376738L);
        startTimeDateInFormatProperty.u(2);
        // startTimeDate is passed 6 while its text companion startTimeDateInFormat is passed 23.
        // The same split holds for lastModifiedTimeDate, fileSize, the three speeds,
        // progressPercentage, downloadedByte, timeSpentInMilliSec and remainingTimeInSec, each
        // against its InFormat partner.
        entityBuilder.z(6, "startTimeDate").v(36, 1923041189589442916L);
        e_2 lastModifiedTimeDateInFormatProperty = entityBuilder.z(23, "lastModifiedTimeDateInFormat");
        lastModifiedTimeDateInFormatProperty.v(37, 1899669087813619567L);
        lastModifiedTimeDateInFormatProperty.u(2);
        entityBuilder.z(6, "lastModifiedTimeDate").v(38, 7907944546696291105L);
        entityBuilder.z(1, "isUnknownFileSize").v(39, 1748941301851325759L);
        entityBuilder.z(6, "fileSize").v(40, 439983927016667686L);
        e_2 fileChecksumProperty = entityBuilder.z(23, "fileChecksum");
        fileChecksumProperty.v(41, 457631141857290652L);
        fileChecksumProperty.u(2);
        e_2 fileSizeInFormatProperty = entityBuilder.z(23, "fileSizeInFormat");
        fileSizeInFormatProperty.v(42, 8405028193263504813L);
        fileSizeInFormatProperty.u(2);
        entityBuilder.z(6, "averageSpeed").v(43, 5653187564051013684L);
        entityBuilder.z(6, "maxSpeed").v(44, 2549882648331281806L);
        entityBuilder.z(6, "realtimeSpeed").v(45, 8181739388741773607L);
        e_2 averageSpeedInFormatProperty = entityBuilder.z(23, "averageSpeedInFormat");
        averageSpeedInFormatProperty.v(46, 8274866615861329521L);
        averageSpeedInFormatProperty.u(2);
        e_2 maxSpeedInFormatProperty = entityBuilder.z(23, "maxSpeedInFormat");
        maxSpeedInFormatProperty.v(47, 4949991279616611319L);
        maxSpeedInFormatProperty.u(2);
        e_2 realtimeSpeedInFormatProperty = entityBuilder.z(23, "realtimeSpeedInFormat");
        realtimeSpeedInFormatProperty.v(48, 3747897805913533541L);
        realtimeSpeedInFormatProperty.u(2);
        entityBuilder.z(1, "isResumeSupported").v(49, 3620960329374392596L);
        entityBuilder.z(1, "isMultiThreadSupported").v(50, 5338302917238090581L);
        entityBuilder.z(5, "resumeSessionRetryCount").v(51, 5328335211906371337L);
        entityBuilder.z(5, "totalTrackedConnectionRetries").v(52, 2567710730507199068L);
        entityBuilder.z(6, "progressPercentage").v(53, 8651908477126997148L);
        e_2 progressPercentageInFormatProperty = entityBuilder.z(23, "progressPercentageInFormat");
        progressPercentageInFormatProperty.v(54, 3577127931689145629L);
        progressPercentageInFormatProperty.u(2);
        entityBuilder.z(6, "downloadedByte").v(55, 2831831047711370591L);
        e_2 downloadedByteInFormatProperty = entityBuilder.z(23, "downloadedByteInFormat");
        downloadedByteInFormatProperty.v(56, 8292587088375231952L);
        downloadedByteInFormatProperty.u(2);
        // The part columns are chained like the flags and counters: they get a v with their number
        // and no u call, despite being passed 27 or 26 instead of a scalar code.
        entityBuilder.z(27, "partStartingPoint").v(57, 6774181292959676687L);
        entityBuilder.z(27, "partEndingPoint").v(58, 5934039683412992609L);
        entityBuilder.z(27, "partChunkSizes").v(59, 2221361922895237168L);
        entityBuilder.z(27, "partsDownloadedByte").v(60, 1758719773411529940L);
        entityBuilder.z(26, "partProgressPercentage").v(61, 7617764230928114262L);
        entityBuilder.z(6, "timeSpentInMilliSec").v(62, 483971624174733117L);
        entityBuilder.z(6, "remainingTimeInSec").v(63, 8779733591989532956L);
        e_2 timeSpentInFormatProperty = entityBuilder.z(23, "timeSpentInFormat");
        timeSpentInFormatProperty.v(64, 1489154457695345515L);
        timeSpentInFormatProperty.u(2);
        e_2 remainingTimeInFormatProperty = entityBuilder.z(23, "remainingTimeInFormat");
        remainingTimeInFormatProperty.v(65, 8756218968049166053L);
        remainingTimeInFormatProperty.u(2);
        e_2 statusInfoProperty = entityBuilder.z(23, "statusInfo");
        statusInfoProperty.v(66, 7660478435419886693L);
        statusInfoProperty.u(2);
        e_2 executionCommandProperty = entityBuilder.z(23, "executionCommand");
        executionCommandProperty.v(67, 8425131320062225290L);
        executionCommandProperty.u(2);
        e_2 mediaFilePlaybackDurationProperty = entityBuilder.z(23, "mediaFilePlaybackDuration");
        mediaFilePlaybackDurationProperty.v(68, 6757481410342018012L);
        mediaFilePlaybackDurationProperty.u(2);
        // The last two flags take numbers 69 and 70, continuing the unbroken sequence; the closing
        // u follows them.
        entityBuilder.z(1, "isSyncToCloudBackup").v(69, 5719833993768012258L);
        entityBuilder.z(1, "hasUserOpenedTheFile").v(70, 682849658308711800L);
        entityBuilder.u();
    }

    /**
     * HistoryModel numbers its 26 properties 1 to 26 in source order, so y repeats the pair of
     * historyLocation, the last one declared. historyVisitDateTime and historyLastAccessed take
     * 10, historyDuration takes 6 and historyRating takes 7.
     */
    private static void buildEntityHistoryModel(g_2 modelBuilder) {
        c_2 entityBuilder = modelBuilder.b("HistoryModel");
        entityBuilder.x(5, 7403477038855140073L);
        entityBuilder.y(26, 3625279620909251778L);
        entityBuilder.w();
        e_2 idProperty = entityBuilder.z(6, "id");
        idProperty.v(1, 2921240377271752255L);
        idProperty.u(1);
        entityBuilder.z(9, "historyUrl").v(2, 3880231891924291368L);
        entityBuilder.z(9, "historyTitle").v(3, 5732275793460016009L);
        entityBuilder.z(10, "historyVisitDateTime").v(4, 4667288199519500735L);
        entityBuilder.z(9, "historyFaviconFilePath").v(5, 4379762311414936218L);
        entityBuilder.z(9, "historyDescription").v(6, 7803478157902954803L);
        entityBuilder.z(1, "historyImportant").v(7, 1707833443124584038L);
        entityBuilder.z(9, "historyFolder").v(8, 5636164955573121092L);
        entityBuilder.z(5, "historyAccessCount").v(9, 8259028069721346990L);
        entityBuilder.z(10, "historyLastAccessed").v(10, 568566525434914957L);
        entityBuilder.z(6, "historyDuration").v(11, 4904547255356139053L);
        entityBuilder.z(7, "historyRating").v(12, 4109086647883428630L);
        entityBuilder.z(5, "historyPriority").v(13, 5002677692318431605L);
        entityBuilder.z(1, "historyArchived").v(14, 8691680513065540241L);
        entityBuilder.z(9, "historyIcon").v(15, 1079359745201580135L);
        entityBuilder.z(9, "historyNotes").v(16, 8966217588691762926L);
        entityBuilder.z(9, "historyOwner").v(17, 2682316753981959692L);
        // historySharedWith, historyTags and historySearchTerms are the only properties of this
        // entity that get u(2). All three are passed 9, like the plain text columns that take no
        // u.
        e_2 historySharedWithProperty = entityBuilder.z(9, "historySharedWith");
        historySharedWithProperty.v(18, 5890606131626001733L);
        historySharedWithProperty.u(2);
        entityBuilder.z(9, "historySessionId").v(19, 5771654032101474595L);
        entityBuilder.z(9, "historyUserAgent").v(20, 4621810374460115663L);
        entityBuilder.z(9, "historyReferrer").v(21, 5349362192426370584L);
        e_2 historyTagsProperty = entityBuilder.z(9, "historyTags");
        historyTagsProperty.v(22, 2142424454481117558L);
        historyTagsProperty.u(2);
        e_2 historySearchTermsProperty = entityBuilder.z(9, "historySearchTerms");
        historySearchTermsProperty.v(23, 6874279781964394488L);
        historySearchTermsProperty.u(2);
        entityBuilder.z(9, "historyContentType").v(24, 6498643772008514399L);
        entityBuilder.z(9, "historyDeviceType").v(25, 2107459999209269288L);
        entityBuilder.z(9, "historyLocation").v(26, 3625279620909251778L);
        entityBuilder.u();
    }

    /**
     * RemoteFileInfo declares downloadDataModelDBId first but gives it number 10, the largest in
     * the entity, and its pair is the one repeated in y. The text-named columns use the same
     * 23-plus-u(2) pattern as DownloadDataModel.
     */
    private static void buildEntityRemoteFileInfo(g_2 modelBuilder) {
        c_2 entityBuilder = modelBuilder.b("RemoteFileInfo");
        entityBuilder.x(6, 8161844310512022224L);
        entityBuilder.y(10, 1787382685343138234L);
        entityBuilder.w();
        e_2 idProperty = entityBuilder.z(6, "id");
        idProperty.v(1, 6771642486107937440L);
        idProperty.u(1);
        entityBuilder.z(6, "downloadDataModelDBId").v(10, 1787382685343138234L);
        entityBuilder.z(1, "isFileForbidden").v(2, 7632833671107402987L);
        e_2 errorMessageProperty = entityBuilder.z(23, "errorMessage");
        errorMessageProperty.v(3, 7152208448347784918L);
        errorMessageProperty.u(2);
        e_2 fileNameProperty = entityBuilder.z(23, "fileName");
        fileNameProperty.v(4, 6246656849426985437L);
        fileNameProperty.u(2);
        // fileSize is passed 6 and chained directly, matching the fileSize column of
        // DownloadDataModel.
        entityBuilder.z(6, "fileSize").v(5, 5871834240394081123L);
        e_2 fileChecksumProperty = entityBuilder.z(23, "fileChecksum");
        fileChecksumProperty.v(6, 7979223330535356420L);
        fileChecksumProperty.u(2);
        entityBuilder.z(1, "isSupportsMultipart").v(7, 141160228647688712L);
        entityBuilder.z(1, "isSupportsResume").v(8, 3731541173510125556L);
        entityBuilder.u();
    }

    /**
     * VideoFormat's x pair is the exact target pair named in VideoInfo's relation() call, so the
     * two must stay identical. Unlike most entities, no w call comes between y and the id
     * property.
     */
    private static void buildEntityVideoFormat(g_2 modelBuilder) {
        c_2 entityBuilder = modelBuilder.b("VideoFormat");
        entityBuilder.x(7, 4731141476551157893L);
        entityBuilder.y(14, 1808617074742415321L);
        e_2 idProperty = entityBuilder.z(6, "id");
        idProperty.v(1, 2169597765780774463L);
        idProperty.u(1);
        // parentVideoInfoId carries 14, the largest number here, and matches the y pair. Like
        // downloadDataModelDBId, it is a plain column passed 6. The link from VideoInfo to these
        // rows is declared by relation() in buildEntityVideoInfo, not on this side.
        entityBuilder.z(6, "parentVideoInfoId").v(14, 1808617074742415321L);
        entityBuilder.z(6, "downloadDataModelDBId").v(13, 2855976916647726564L);
        entityBuilder.z(1, "isFromSocialMedia").v(2, 7587224227383010860L);
        // Every descriptive property of a format, down to formatStreamingUrl, is passed 23 and
        // followed by u(2).
        e_2 formatIdProperty = entityBuilder.z(23, "formatId");
        formatIdProperty.v(3, 6807651644945994259L);
        formatIdProperty.u(2);
        e_2 formatExtensionProperty = entityBuilder.z(23, "formatExtension");
        formatExtensionProperty.v(4, 8260179859463978249L);
        formatExtensionProperty.u(2);
        e_2 formatResolutionProperty = entityBuilder.z(23, "formatResolution");
        formatResolutionProperty.v(5, 6336639809416177884L);
        formatResolutionProperty.u(2);
        e_2 formatFileSizeProperty = entityBuilder.z(23, "formatFileSize");
        formatFileSizeProperty.v(6, 6363344158893076946L);
        formatFileSizeProperty.u(2);
        e_2 formatVcodecProperty = entityBuilder.z(23, "formatVcodec");
        formatVcodecProperty.v(7, 169471700049573394L);
        formatVcodecProperty.u(2);
        e_2 formatAcodecProperty = entityBuilder.z(23, "formatAcodec");
        formatAcodecProperty.v(8, 2675930095528449893L);
        formatAcodecProperty.u(2);
        e_2 formatTBRProperty = entityBuilder.z(23, "formatTBR");
        formatTBRProperty.v(9, 2835446283277357260L);
        formatTBRProperty.u(2);
        e_2 formatProtocolProperty = entityBuilder.z(23, "formatProtocol");
        formatProtocolProperty.v(10, 539222671309682395L);
        formatProtocolProperty.u(2);
        e_2 formatStreamingUrlProperty = entityBuilder.z(23, "formatStreamingUrl");
        formatStreamingUrlProperty.v(11, 3170303839480699888L);
        formatStreamingUrlProperty.u(2);
        entityBuilder.u();
    }

    /**
     * VideoInfo is the only entity that calls relation(), and that call comes after all of its
     * properties. Its text columns follow the 23-plus-u(2) pattern, while videoThumbnailByReferer,
     * numberOfVideoFormats and videoDuration are chained with a single v.
     */
    private static void buildEntityVideoInfo(g_2 modelBuilder) {
        c_2 entityBuilder = modelBuilder.b("VideoInfo");
        entityBuilder.x(8, 5804091465831558502L);
        entityBuilder.y(13, 8975137530477048498L);
        entityBuilder.w();
        e_2 idProperty = entityBuilder.z(6, "id");
        idProperty.v(1, 918970822017709105L);
        idProperty.u(1);
        entityBuilder.z(6, "downloadDataModelDBId").v(12, 2452018272927001079L);
        e_2 videoTitleProperty = entityBuilder.z(23, "videoTitle");
        videoTitleProperty.v(2, 2476229169724575952L);
        videoTitleProperty.u(2);
        e_2 videoThumbnailUrlProperty = entityBuilder.z(23, "videoThumbnailUrl");
        videoThumbnailUrlProperty.v(3, 5003933081891959624L);
        videoThumbnailUrlProperty.u(2);
        entityBuilder.z(1, "videoThumbnailByReferer").v(4, 6983605977580220167L);
        e_2 videoDescriptionProperty = entityBuilder.z(23, "videoDescription");
        videoDescriptionProperty.v(5, 1889772363621956149L);
        videoDescriptionProperty.u(2);
        e_2 videoUrlRefererProperty = entityBuilder.z(23, "videoUrlReferer");
        videoUrlRefererProperty.v(6, 7819759913030063491L);
        videoUrlRefererProperty.u(2);
        e_2 videoUrlProperty = entityBuilder.z(23, "videoUrl");
        videoUrlProperty.v(7, 3380106292892113917L);
        videoUrlProperty.u(2);
        // numberOfVideoFormats carries 13, the largest number in this entity, and its pair is the
        // one repeated in y above.
        entityBuilder.z(5, "numberOfVideoFormats").v(13, 8975137530477048498L);
        e_2 videoCookieProperty = entityBuilder.z(23, "videoCookie");
        videoCookieProperty.v(8, 3991572238309884093L);
        videoCookieProperty.u(2);
        entityBuilder.z(6, "videoDuration").v(9, 3788877724798945455L);
        e_2 videoCookieTempPathProperty = entityBuilder.z(23, "videoCookieTempPath");
        videoCookieTempPathProperty.v(10, 2217520220478222731L);
        videoCookieTempPathProperty.u(2);
        // To-many relation videoFormats (relation 1) to VideoFormat (entity 7).
        entityBuilder.relation("videoFormats", 1, 8496475234812365537L, 7, 4731141476551157893L);
        // The relation's own pair is the one getModel assigns to h and i, while its target pair
        // equals VideoFormat's x pair. The closing u comes only after the relation, so the
        // relation is passed while this entity is still open.
        entityBuilder.u();
    }

    /**
     * YouTubeVideoDataModel comes last in getModel, and its EntityInfo is registered last in
     * builder. Every text-named property is passed 9 and chained with v alone.
     * videoChannelThumbnail carries 11, the largest number, and matches y.
     */
    private static void buildEntityYouTubeVideoDataModel(g_2 modelBuilder) {
        c_2 entityBuilder = modelBuilder.b("YouTubeVideoDataModel");
        entityBuilder.x(10, 6838358189535358868L);
        entityBuilder.y(11, 8672041066779567174L);
        e_2 idProperty = entityBuilder.z(6, "id");
        idProperty.v(1, 8375853071423476050L);
        idProperty.u(1);
        entityBuilder.z(6, "lastModifiedTimeDate").v(2, 3517757545138201308L);
        entityBuilder.z(9, "videoUrl").v(3, 5638802806325626976L);
        entityBuilder.z(9, "videoTitle").v(4, 4170941643236412871L);
        entityBuilder.z(9, "videoThumbnailUrl").v(5, 6321446307543515651L);
        entityBuilder.z(9, "videoDescription").v(6, 4779388278817929234L);
        entityBuilder.z(9, "videoDuration").v(7, 2950712118188484874L);
        entityBuilder.z(9, "videoViewsCount").v(8, 7393874060737283409L);
        entityBuilder.z(9, "videoChannelName").v(10, 5204249818957308379L);
        entityBuilder.z(9, "videoChannelThumbnail").v(11, 8672041066779567174L);
        entityBuilder.u();
    }

    /**
     * Returns a new BoxStoreBuilder on every call. getModel runs first, because the constructor
     * needs the model bytes. The eleven EntityInfo registrations then follow in the same sequence
     * as getModel's eleven buildEntity calls. The builder is returned without calling build on it,
     * so store options and opening the BoxStore are left to the caller.
     */
    public static io.objectbox.BoxStoreBuilder builder() {
        io.objectbox.BoxStoreBuilder builder = new io.objectbox.BoxStoreBuilder(getModel());
        // BookmarkEntityInfo, HistoryEntityInfo, ObjectBoxEntityInfos and VideoEntityInfo each
        // supply two EntityInfo objects, and the other three holders supply one each, making
        // eleven. Objects from the same holder are not adjacent; they are placed to follow the
        // entity sequence of getModel.
        builder.entity(BookmarkEntityInfo.bookmarksEntity);
        builder.entity(HistoryEntityInfo.aioEntityInfo);
        builder.entity(AIOSettingsEntityInfo.instance);
        builder.entity(UserProfileEntityInfo.INSTANCE);
        builder.entity(BookmarkEntityInfo.modelEntity);
        builder.entity(ObjectBoxEntityInfos.downloadEntityInfo);
        builder.entity(HistoryEntityInfo.historyEntityInfo);
        builder.entity(ObjectBoxEntityInfos.remoteFileEntityInfo);
        builder.entity(VideoEntityInfo.formatEntityInfo);
        builder.entity(VideoEntityInfo.infoEntityInfo);
        builder.entity(VideoDataModelEntityInfo.INSTANCE);
        return builder;
    }

    /**
     * Writes the entities into modelBuilder and then the model table with the last id/uid pairs.
     * It returns the model bytes.
     */
    private static byte[] getModel() {
        // One g_2 is created per call and passed to every buildEntity method below; nothing
        // outside this method keeps a reference to it.
        g_2 modelBuilder = new g_2();
        // d and e hold the same pair as AIOUserProfile's x call, the largest entity number in the
        // model.
        modelBuilder.d = 12;
        modelBuilder.e = 7569874744703568408L;
        // These are zero, not null, so build still writes the last index pair as (0, 0).
        modelBuilder.f = 0;
        modelBuilder.g = 0L;
        // h and i hold the same pair as the first pair of VideoInfo's relation() call, which is
        // the only relation in the model.
        modelBuilder.h = 1;
        modelBuilder.i = 8496475234812365537L;
        // The eleven calls run in a fixed sequence, each appending to the shared builder. builder
        // registers its EntityInfo objects in the same sequence, so adding or removing an entity
        // means editing both lists.
        buildEntityAIOBookmarks(modelBuilder);
        buildEntityAIOHistory(modelBuilder);
        buildEntityAIOSettings(modelBuilder);
        buildEntityAIOUserProfile(modelBuilder);
        buildEntityBookmarkModel(modelBuilder);
        buildEntityDownloadDataModel(modelBuilder);
        buildEntityHistoryModel(modelBuilder);
        buildEntityRemoteFileInfo(modelBuilder);
        buildEntityVideoFormat(modelBuilder);
        buildEntityVideoInfo(modelBuilder);
        buildEntityYouTubeVideoDataModel(modelBuilder);
        // build is called once, after all eleven entities have been passed in. The byte array it
        // returns goes straight to the BoxStoreBuilder constructor in builder.
        return modelBuilder.build();
    }
}
