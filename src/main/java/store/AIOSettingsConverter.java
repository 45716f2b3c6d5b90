/*
 * Converts AIOSettings to and from a flat JSON object through DSL-JSON. read turns a JSON null
 * into null and otherwise fills a new AIOSettings through bind. bind walks the object's members,
 * sets the field matching each known key and skips the rest. write emits one member for each key
 * that bind knows, in the same order: strings go out as nullable values, numbers and booleans as
 * plain literals, so bind can read its output back. Both read and bind need the reader already
 * placed on the value's first token.
 */
package store;

import app.core.engines.settings.AIOSettings;

import com.dslplatform.json.BoolConverter;
import com.dslplatform.json.JsonReader;
import com.dslplatform.json.JsonWriter;
import com.dslplatform.json.NumberConverter;
import com.dslplatform.json.StringConverter;

import json.AdapterRegistry;

import java.io.IOException;

/**
 * DSL-JSON reader, binder and writer for AIOSettings: one JSON member per stored field.
 */
public final class AIOSettingsConverter implements JsonReader.ReadObject<AIOSettings>, JsonReader.BindObject<AIOSettings>, JsonWriter.WriteObject<AIOSettings> {
    public AIOSettingsConverter(AdapterRegistry registry) {
    }

    @Override
    public AIOSettings read(JsonReader reader) throws IOException {
        // wasNull looks at the current token, so the caller must already have moved the reader
        // onto the value; for the literal null no AIOSettings is made and null is returned.
        if (reader.wasNull()) return null;
        // A fresh instance is bound, so for input {} the result is just a new AIOSettings, and
        // each member absent from the JSON keeps the value that new instance starts with.
        return bind(reader, new AIOSettings());
    }

    /** Members are matched by name; unknown ones are skipped and missing ones keep their value. */
    @Override
    public AIOSettings bind(JsonReader reader, AIOSettings instance) throws IOException {
        // bind does not fetch the opening brace itself: reader.last() must already be '{', as it
        // is when read is called on an object value; any other token, such as '[' for an array,
        // raises a parse error before any field changes.
        if (reader.last() != '{') throw reader.newParseError("Expecting '{' for object start");
        // getNextToken moves past '{' to the next significant byte; for an empty object {} that is
        // '}' and the instance comes back untouched, otherwise it should be the quote that opens
        // the first key.
        if (reader.getNextToken() == '}') return instance;
        // Each pass handles one member and ends with the reader on the byte after its value, which
        // is ',' when another member follows and '}' at the end; the test at the foot of the loop
        // chooses between the two.
        while (true) {
            // readKey reads the quoted name, expects the ':' after it and leaves the reader on the
            // first byte of the value, where each case's converter starts reading. A trailing
            // comma, as in {"id":1,}, fails here because '}' cannot start a key.
            String key = reader.readKey();
            // Keys are matched exactly and case-sensitively, so "ID" or "Id" falls through to
            // default and is skipped. When a key appears twice in one object, its later value
            // overwrites the earlier one.
            switch (key) {
                // For {"id":42,"themeAppearance":2}: readKey gives "id" with the reader on 4,
                // deserializeLong yields 42, getNextToken lands on ',', the loop reads the next
                // key, and after 2 is read the reader lands on '}', which ends the loop.
                case "id":
                    instance.id = NumberConverter.deserializeLong(reader);
                    // Each case follows this pattern: the converter reads the value, then
                    // getNextToken steps to the ',' or '}' after it, the byte the loop's test
                    // reads. A new case added without this step would leave that test looking at
                    // the wrong byte.
                    reader.getNextToken();
                    break;
                case "downloadDataModelDBId":
                    instance.downloadDataModelDBId = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "userInstallationId":
                    // deserializeNullable turns a JSON null into a null field, so
                    // "userInstallationId":null clears any value the instance held, while an
                    // absent member leaves it as it was.
                    instance.userInstallationId = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "isFirstTimeLanguageSelectionComplete":
                    // BoolConverter.deserialize accepts only the literals true and false; a string
                    // such as "true", or null, makes the read fail with a parse error, and members
                    // bound earlier in this object stay set on the instance.
                    instance.isFirstTimeLanguageSelectionComplete = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "hasUserRatedTheApplication":
                    instance.hasUserRatedTheApplication = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "hasUserSkipBatteryOptimization":
                    instance.hasUserSkipBatteryOptimization = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "totalNumberOfSuccessfulDownloads":
                    // totalNumberOfSuccessfulDownloads is an int member read with deserializeInt,
                    // while id above and downloadMaxNetworkSpeed below use deserializeLong; each
                    // member's converter has to match its field's type, and write must use the
                    // same type.
                    instance.totalNumberOfSuccessfulDownloads = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "totalUsageTimeInMs":
                    // totalUsageTimeInMs is held as a float, so a whole number of milliseconds
                    // above 2^24 (16777216) is kept only to the nearest representable float;
                    // 16777217 reads back as 16777216.
                    instance.totalUsageTimeInMs = NumberConverter.deserializeFloat(reader);
                    reader.getNextToken();
                    break;
                case "totalUsageTimeInFormat":
                    // Each member is set on its own, so JSON carrying only totalUsageTimeInFormat
                    // changes that string and leaves totalUsageTimeInMs as it was.
                    instance.totalUsageTimeInFormat = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "totalForegroundUsageTimeInMs":
                    instance.totalForegroundUsageTimeInMs = NumberConverter.deserializeFloat(reader);
                    reader.getNextToken();
                    break;
                case "totalForegroundUsageTimeInFormat":
                    instance.totalForegroundUsageTimeInFormat = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "lastProcessedClipboardText":
                    instance.lastProcessedClipboardText = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "defaultDownloadLocation":
                    // defaultDownloadLocation is an int, while the chosen folder comes as the
                    // userSelectedDownloadDir string below; bind sets each one independently and
                    // keeps no link between them.
                    instance.defaultDownloadLocation = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "userSelectedDownloadDir":
                    instance.userSelectedDownloadDir = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "userSelectedUILanguage":
                    instance.userSelectedUILanguage = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "userSelectedContentRegion":
                    // Any string or null is stored exactly as given; what the value means is left
                    // to the code that reads the field.
                    instance.userSelectedContentRegion = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "themeAppearance":
                    // A numeric theme value goes in unchanged, so {"themeAppearance":2} sets 2
                    // whatever the instance held before.
                    instance.themeAppearance = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "enableDailyContentSuggestion":
                    instance.enableDailyContentSuggestion = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "totalClickCountOnLanguageChange":
                    // The click counters from here through totalClickCountOnVersionCheck are ints
                    // read the same way; a counter absent from the JSON keeps its current value
                    // instead of being reset to zero.
                    instance.totalClickCountOnLanguageChange = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "totalClickCountOnMediaPlayback":
                    instance.totalClickCountOnMediaPlayback = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "totalClickCountOnHowToGuide":
                    instance.totalClickCountOnHowToGuide = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "totalClickCountOnVideoUrlEditor":
                    instance.totalClickCountOnVideoUrlEditor = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "totalClickCountOnHomeHistory":
                    instance.totalClickCountOnHomeHistory = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "totalClickCountOnHomeBookmarks":
                    instance.totalClickCountOnHomeBookmarks = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "totalClickCountOnRecentDownloads":
                    instance.totalClickCountOnRecentDownloads = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "totalClickCountOnHomeFavicon":
                    instance.totalClickCountOnHomeFavicon = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "totalClickCountOnVersionCheck":
                    instance.totalClickCountOnVersionCheck = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "totalInterstitialAdClick":
                    // The four ad counters follow the same int pattern; since write emits each of
                    // them once, JSON produced by write carries every counter exactly once.
                    instance.totalInterstitialAdClick = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "totalInterstitialImpression":
                    instance.totalInterstitialImpression = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "totalRewardedAdClick":
                    instance.totalRewardedAdClick = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "totalRewardedImpression":
                    instance.totalRewardedImpression = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "lastSupabaseSynchronizedTimeDate":
                    // lastSupabaseSynchronizedTimeDate is read as a long, which holds numbers such
                    // as 1700000000000 that do not fit in an int, whose largest value is
                    // 2147483647.
                    instance.lastSupabaseSynchronizedTimeDate = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "isSupabaseCloudSyncEnabled":
                    // The cloud-sync flags are separate booleans; bind applies each one as found
                    // and does not set any of them from another.
                    instance.isSupabaseCloudSyncEnabled = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "isBrowserHistoryCloudSyncEnabled":
                    instance.isBrowserHistoryCloudSyncEnabled = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "isBrowserBookmarkCloudSyncEnabled":
                    instance.isBrowserBookmarkCloudSyncEnabled = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "isDownloadLogsCloudSyncEnabled":
                    instance.isDownloadLogsCloudSyncEnabled = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "isInAppSearchHistoryCloudSyncEnabled":
                    instance.isInAppSearchHistoryCloudSyncEnabled = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "isInAppSettingsCloudSyncEnabled":
                    instance.isInAppSettingsCloudSyncEnabled = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "whatsAppStatusFullFolderPath":
                    instance.whatsAppStatusFullFolderPath = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "downloadSingleUIProgress":
                    instance.downloadSingleUIProgress = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "downloadHideVideoThumbnail":
                    instance.downloadHideVideoThumbnail = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "downloadPlayNotificationSound":
                    instance.downloadPlayNotificationSound = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "downloadHideNotification":
                    instance.downloadHideNotification = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "hideDownloadProgressFromUI":
                    instance.hideDownloadProgressFromUI = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "downloadAutoRemoveTasks":
                    instance.downloadAutoRemoveTasks = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "downloadAutoRemoveTaskAfterNDays":
                    // downloadAutoRemoveTaskAfterNDays is an int apart from the
                    // downloadAutoRemoveTasks flag above; bind stores both as found, including a
                    // day count of 0 or a negative number.
                    instance.downloadAutoRemoveTaskAfterNDays = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "openDownloadedFileOnSingleClick":
                    instance.openDownloadedFileOnSingleClick = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "downloadAutoResume":
                    instance.downloadAutoResume = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "downloadAutoResumeMaxErrors":
                    // downloadAutoResumeMaxErrors is taken as whatever int the JSON holds; the
                    // downloadAutoResume flag above is set separately.
                    instance.downloadAutoResumeMaxErrors = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "downloadAutoLinkRedirection":
                    instance.downloadAutoLinkRedirection = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "downloadAutoFolderCatalog":
                    instance.downloadAutoFolderCatalog = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "downloadAutoThreadSelection":
                    instance.downloadAutoThreadSelection = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "downloadAutoFileMoveToPrivate":
                    instance.downloadAutoFileMoveToPrivate = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "downloadAutoConvertVideosToMp3":
                    instance.downloadAutoConvertVideosToMp3 = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "downloadBufferSize":
                    // downloadBufferSize, downloadMaxHttpReadingTimeout and the two connection
                    // counts below are ints stored as read, including 0 or negative numbers, since
                    // bind applies no limits.
                    instance.downloadBufferSize = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "downloadMaxHttpReadingTimeout":
                    instance.downloadMaxHttpReadingTimeout = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "downloadDefaultThreadConnections":
                    instance.downloadDefaultThreadConnections = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "downloadDefaultParallelConnections":
                    instance.downloadDefaultParallelConnections = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "downloadVerifyChecksum":
                    instance.downloadVerifyChecksum = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "downloadMaxNetworkSpeed":
                    // downloadMaxNetworkSpeed uses deserializeLong, so a value such as 3000000000,
                    // beyond the int maximum of 2147483647, is kept in full.
                    instance.downloadMaxNetworkSpeed = NumberConverter.deserializeLong(reader);
                    reader.getNextToken();
                    break;
                case "downloadWifiOnly":
                    instance.downloadWifiOnly = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "downloadHttpUserAgent":
                    // User agent and proxy strings are stored verbatim; an empty string stays an
                    // empty string and remains distinct from null.
                    instance.downloadHttpUserAgent = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "downloadHttpProxyServer":
                    instance.downloadHttpProxyServer = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "hasAppCrashedRecently":
                    instance.hasAppCrashedRecently = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "privateFolderPassword":
                    instance.privateFolderPassword = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "numberOfMaxDownloadThreshold":
                    // numberOfMaxDownloadThreshold and numberOfDownloadsUserDid are separate ints;
                    // bind sets each as found and does not compare them.
                    instance.numberOfMaxDownloadThreshold = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "numberOfDownloadsUserDid":
                    instance.numberOfDownloadsUserDid = NumberConverter.deserializeInt(reader);
                    reader.getNextToken();
                    break;
                case "browserDefaultHomepage":
                    instance.browserDefaultHomepage = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                case "browserDesktopBrowsing":
                    // The browser flags from here through browserEnableVideoGrabber are booleans
                    // read with the same strict true-or-false rule as the others.
                    instance.browserDesktopBrowsing = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "browserPrivateBrowsing":
                    instance.browserPrivateBrowsing = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "browserEnableAdblocker":
                    instance.browserEnableAdblocker = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "browserEnableJavascript":
                    instance.browserEnableJavascript = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "browserEnableImages":
                    instance.browserEnableImages = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "browserEnablePopupBlocker":
                    instance.browserEnablePopupBlocker = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "browserEnableVideoGrabber":
                    instance.browserEnableVideoGrabber = BoolConverter.deserialize(reader);
                    reader.getNextToken();
                    break;
                case "browserHttpUserAgent":
                    // The last known member; its case ends like the others, with the reader moved
                    // to the ',' or '}' after the value.
                    instance.browserHttpUserAgent = StringConverter.deserializeNullable(reader);
                    reader.getNextToken();
                    break;
                default:
                    // skip() passes over the whole unknown value, nested objects and arrays
                    // included, and returns with the reader already on the following ',' or '}',
                    // which is why this case calls no getNextToken; for "extra":[1,{"a":2}] the
                    // whole array is passed over.
                    reader.skip();
                    break;
            }
            // After a member the reader sits on ',' or '}'; anything but ',' ends the loop, and
            // the check below rejects it unless it is '}'.
            if (reader.last() != ',') break;
            // Moves from ',' to the quote of the next key, which readKey expects at the top of the
            // loop.
            reader.getNextToken();
        }
        // Catches input such as {"id":1 "x":2}, where the byte after a value is neither ',' nor
        // '}'; fields bound before the error stay set on the instance.
        if (reader.last() != '}') throw reader.newParseError("Expecting '}' for object end");
        // The instance passed in is the one returned, so a caller binding into an existing
        // AIOSettings sees its fields updated in place.
        return instance;
    }

    @Override
    public void write(JsonWriter writer, AIOSettings value) {
        // A null value is written as JSON null, which read turns back into null through wasNull.
        if (value == null) {
            writer.writeNull();
            return;
        }
        // OBJECT_START is '{'. Member names are written as ready-made ASCII literals, quotes and
        // colon included, so they go out without any escaping step.
        writer.writeByte(JsonWriter.OBJECT_START);
        // Only the first member lacks a leading comma; every later literal begins with ',', so
        // moving a member to the front means dropping its comma and giving one to the old first
        // member, or the output stops being valid JSON.
        writer.writeAscii("\"id\":");
        NumberConverter.serialize(value.id, writer);
        writer.writeAscii(",\"downloadDataModelDBId\":");
        NumberConverter.serialize(value.downloadDataModelDBId, writer);
        writer.writeAscii(",\"userInstallationId\":");
        // serializeNullable writes null for a null string and a quoted, escaped string otherwise,
        // so bind's deserializeNullable reads back the same value.
        StringConverter.serializeNullable(value.userInstallationId, writer);
        writer.writeAscii(",\"isFirstTimeLanguageSelectionComplete\":");
        BoolConverter.serialize(value.isFirstTimeLanguageSelectionComplete, writer);
        writer.writeAscii(",\"hasUserRatedTheApplication\":");
        BoolConverter.serialize(value.hasUserRatedTheApplication, writer);
        writer.writeAscii(",\"hasUserSkipBatteryOptimization\":");
        BoolConverter.serialize(value.hasUserSkipBatteryOptimization, writer);
        writer.writeAscii(",\"totalNumberOfSuccessfulDownloads\":");
        NumberConverter.serialize(value.totalNumberOfSuccessfulDownloads, writer);
        writer.writeAscii(",\"totalUsageTimeInMs\":");
        // The float goes out as a JSON number, which bind reads back with deserializeFloat.
        NumberConverter.serialize(value.totalUsageTimeInMs, writer);
        writer.writeAscii(",\"totalUsageTimeInFormat\":");
        StringConverter.serializeNullable(value.totalUsageTimeInFormat, writer);
        writer.writeAscii(",\"totalForegroundUsageTimeInMs\":");
        NumberConverter.serialize(value.totalForegroundUsageTimeInMs, writer);
        writer.writeAscii(",\"totalForegroundUsageTimeInFormat\":");
        StringConverter.serializeNullable(value.totalForegroundUsageTimeInFormat, writer);
        writer.writeAscii(",\"lastProcessedClipboardText\":");
        StringConverter.serializeNullable(value.lastProcessedClipboardText, writer);
        writer.writeAscii(",\"defaultDownloadLocation\":");
        NumberConverter.serialize(value.defaultDownloadLocation, writer);
        writer.writeAscii(",\"userSelectedDownloadDir\":");
        StringConverter.serializeNullable(value.userSelectedDownloadDir, writer);
        writer.writeAscii(",\"userSelectedUILanguage\":");
        StringConverter.serializeNullable(value.userSelectedUILanguage, writer);
        writer.writeAscii(",\"userSelectedContentRegion\":");
        StringConverter.serializeNullable(value.userSelectedContentRegion, writer);
        writer.writeAscii(",\"themeAppearance\":");
        // Ints are written as plain digits, so a themeAppearance of 2 becomes "themeAppearance":2.
        NumberConverter.serialize(value.themeAppearance, writer);
        writer.writeAscii(",\"enableDailyContentSuggestion\":");
        BoolConverter.serialize(value.enableDailyContentSuggestion, writer);
        writer.writeAscii(",\"totalClickCountOnLanguageChange\":");
        NumberConverter.serialize(value.totalClickCountOnLanguageChange, writer);
        writer.writeAscii(",\"totalClickCountOnMediaPlayback\":");
        NumberConverter.serialize(value.totalClickCountOnMediaPlayback, writer);
        writer.writeAscii(",\"totalClickCountOnHowToGuide\":");
        NumberConverter.serialize(value.totalClickCountOnHowToGuide, writer);
        writer.writeAscii(",\"totalClickCountOnVideoUrlEditor\":");
        NumberConverter.serialize(value.totalClickCountOnVideoUrlEditor, writer);
        writer.writeAscii(",\"totalClickCountOnHomeHistory\":");
        NumberConverter.serialize(value.totalClickCountOnHomeHistory, writer);
        writer.writeAscii(",\"totalClickCountOnHomeBookmarks\":");
        NumberConverter.serialize(value.totalClickCountOnHomeBookmarks, writer);
        writer.writeAscii(",\"totalClickCountOnRecentDownloads\":");
        NumberConverter.serialize(value.totalClickCountOnRecentDownloads, writer);
        writer.writeAscii(",\"totalClickCountOnHomeFavicon\":");
        NumberConverter.serialize(value.totalClickCountOnHomeFavicon, writer);
        writer.writeAscii(",\"totalClickCountOnVersionCheck\":");
        NumberConverter.serialize(value.totalClickCountOnVersionCheck, writer);
        writer.writeAscii(",\"totalInterstitialAdClick\":");
        NumberConverter.serialize(value.totalInterstitialAdClick, writer);
        writer.writeAscii(",\"totalInterstitialImpression\":");
        NumberConverter.serialize(value.totalInterstitialImpression, writer);
        writer.writeAscii(",\"totalRewardedAdClick\":");
        NumberConverter.serialize(value.totalRewardedAdClick, writer);
        writer.writeAscii(",\"totalRewardedImpression\":");
        NumberConverter.serialize(value.totalRewardedImpression, writer);
        writer.writeAscii(",\"lastSupabaseSynchronizedTimeDate\":");
        // Written through the long overload, matching deserializeLong in bind.
        NumberConverter.serialize(value.lastSupabaseSynchronizedTimeDate, writer);
        writer.writeAscii(",\"isSupabaseCloudSyncEnabled\":");
        BoolConverter.serialize(value.isSupabaseCloudSyncEnabled, writer);
        writer.writeAscii(",\"isBrowserHistoryCloudSyncEnabled\":");
        BoolConverter.serialize(value.isBrowserHistoryCloudSyncEnabled, writer);
        writer.writeAscii(",\"isBrowserBookmarkCloudSyncEnabled\":");
        BoolConverter.serialize(value.isBrowserBookmarkCloudSyncEnabled, writer);
        writer.writeAscii(",\"isDownloadLogsCloudSyncEnabled\":");
        BoolConverter.serialize(value.isDownloadLogsCloudSyncEnabled, writer);
        writer.writeAscii(",\"isInAppSearchHistoryCloudSyncEnabled\":");
        BoolConverter.serialize(value.isInAppSearchHistoryCloudSyncEnabled, writer);
        writer.writeAscii(",\"isInAppSettingsCloudSyncEnabled\":");
        BoolConverter.serialize(value.isInAppSettingsCloudSyncEnabled, writer);
        writer.writeAscii(",\"whatsAppStatusFullFolderPath\":");
        StringConverter.serializeNullable(value.whatsAppStatusFullFolderPath, writer);
        writer.writeAscii(",\"downloadSingleUIProgress\":");
        // BoolConverter writes the literal true or false, the only forms that bind's
        // BoolConverter.deserialize accepts.
        BoolConverter.serialize(value.downloadSingleUIProgress, writer);
        writer.writeAscii(",\"downloadHideVideoThumbnail\":");
        BoolConverter.serialize(value.downloadHideVideoThumbnail, writer);
        writer.writeAscii(",\"downloadPlayNotificationSound\":");
        BoolConverter.serialize(value.downloadPlayNotificationSound, writer);
        writer.writeAscii(",\"downloadHideNotification\":");
        BoolConverter.serialize(value.downloadHideNotification, writer);
        writer.writeAscii(",\"hideDownloadProgressFromUI\":");
        BoolConverter.serialize(value.hideDownloadProgressFromUI, writer);
        writer.writeAscii(",\"downloadAutoRemoveTasks\":");
        BoolConverter.serialize(value.downloadAutoRemoveTasks, writer);
        writer.writeAscii(",\"downloadAutoRemoveTaskAfterNDays\":");
        NumberConverter.serialize(value.downloadAutoRemoveTaskAfterNDays, writer);
        writer.writeAscii(",\"openDownloadedFileOnSingleClick\":");
        BoolConverter.serialize(value.openDownloadedFileOnSingleClick, writer);
        writer.writeAscii(",\"downloadAutoResume\":");
        BoolConverter.serialize(value.downloadAutoResume, writer);
        writer.writeAscii(",\"downloadAutoResumeMaxErrors\":");
        NumberConverter.serialize(value.downloadAutoResumeMaxErrors, writer);
        writer.writeAscii(",\"downloadAutoLinkRedirection\":");
        BoolConverter.serialize(value.downloadAutoLinkRedirection, writer);
        writer.writeAscii(",\"downloadAutoFolderCatalog\":");
        BoolConverter.serialize(value.downloadAutoFolderCatalog, writer);
        writer.writeAscii(",\"downloadAutoThreadSelection\":");
        BoolConverter.serialize(value.downloadAutoThreadSelection, writer);
        writer.writeAscii(",\"downloadAutoFileMoveToPrivate\":");
        BoolConverter.serialize(value.downloadAutoFileMoveToPrivate, writer);
        writer.writeAscii(",\"downloadAutoConvertVideosToMp3\":");
        BoolConverter.serialize(value.downloadAutoConvertVideosToMp3, writer);
        writer.writeAscii(",\"downloadBufferSize\":");
        NumberConverter.serialize(value.downloadBufferSize, writer);
        writer.writeAscii(",\"downloadMaxHttpReadingTimeout\":");
        NumberConverter.serialize(value.downloadMaxHttpReadingTimeout, writer);
        writer.writeAscii(",\"downloadDefaultThreadConnections\":");
        NumberConverter.serialize(value.downloadDefaultThreadConnections, writer);
        writer.writeAscii(",\"downloadDefaultParallelConnections\":");
        NumberConverter.serialize(value.downloadDefaultParallelConnections, writer);
        writer.writeAscii(",\"downloadVerifyChecksum\":");
        BoolConverter.serialize(value.downloadVerifyChecksum, writer);
        writer.writeAscii(",\"downloadMaxNetworkSpeed\":");
        // The long overload again, so a speed above 2147483647 is written in full.
        NumberConverter.serialize(value.downloadMaxNetworkSpeed, writer);
        writer.writeAscii(",\"downloadWifiOnly\":");
        BoolConverter.serialize(value.downloadWifiOnly, writer);
        writer.writeAscii(",\"downloadHttpUserAgent\":");
        StringConverter.serializeNullable(value.downloadHttpUserAgent, writer);
        writer.writeAscii(",\"downloadHttpProxyServer\":");
        StringConverter.serializeNullable(value.downloadHttpProxyServer, writer);
        writer.writeAscii(",\"hasAppCrashedRecently\":");
        BoolConverter.serialize(value.hasAppCrashedRecently, writer);
        writer.writeAscii(",\"privateFolderPassword\":");
        StringConverter.serializeNullable(value.privateFolderPassword, writer);
        writer.writeAscii(",\"numberOfMaxDownloadThreshold\":");
        NumberConverter.serialize(value.numberOfMaxDownloadThreshold, writer);
        writer.writeAscii(",\"numberOfDownloadsUserDid\":");
        NumberConverter.serialize(value.numberOfDownloadsUserDid, writer);
        writer.writeAscii(",\"browserDefaultHomepage\":");
        StringConverter.serializeNullable(value.browserDefaultHomepage, writer);
        writer.writeAscii(",\"browserDesktopBrowsing\":");
        BoolConverter.serialize(value.browserDesktopBrowsing, writer);
        writer.writeAscii(",\"browserPrivateBrowsing\":");
        BoolConverter.serialize(value.browserPrivateBrowsing, writer);
        writer.writeAscii(",\"browserEnableAdblocker\":");
        BoolConverter.serialize(value.browserEnableAdblocker, writer);
        writer.writeAscii(",\"browserEnableJavascript\":");
        BoolConverter.serialize(value.browserEnableJavascript, writer);
        writer.writeAscii(",\"browserEnableImages\":");
        BoolConverter.serialize(value.browserEnableImages, writer);
        writer.writeAscii(",\"browserEnablePopupBlocker\":");
        BoolConverter.serialize(value.browserEnablePopupBlocker, writer);
        writer.writeAscii(",\"browserEnableVideoGrabber\":");
        BoolConverter.serialize(value.browserEnableVideoGrabber, writer);
        writer.writeAscii(",\"browserHttpUserAgent\":");
        // The final member, followed only by the closing brace.
        StringConverter.serializeNullable(value.browserHttpUserAgent, writer);
        // OBJECT_END is '}', the byte that bind requires after the last value.
        writer.writeByte(JsonWriter.OBJECT_END);
    }
}
