/*
 * Writes a HistoryModel into an ObjectBox store by streaming its properties through five collect
 * calls on one native cursor handle. The first call carries PUT_FLAG_FIRST and the last carries
 * PUT_FLAG_COMPLETE with the entity id, so values gathered in between are committed as one record
 * and the stored id is returned. The calls must stay in this order. Three StringListConverter
 * fields turn the shared-with, tag and search-term lists into storable values before they are
 * sent, and each nullable property is paired with its __ID constant or with 0 to skip it.
 */
package app.core.engines.browser.history;

import app.core.engines.objectbox.StringListConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.ArrayList;

import app.history.HistoryEntityInfo;
import app.history.HistoryIdExtractor;

/**
 * Cursor class for HistoryModel. Implements entity specific
 * ID reading and property ID read and write.
 */
public final class HistoryModelCursor extends Cursor<HistoryModel> {
	private static final HistoryIdExtractor ID_GETTER = HistoryEntityInfo.historyIdGetter;
	/**
	 * Property ids in the entity model. Each is passed beside its value, and 0 in that position
	 * tells the cursor to leave the property null.
	 */
	private static final int __ID_historyUrl = 2;
	private static final int __ID_historyTitle = 3;
	private static final int __ID_historyVisitDateTime = 4;
	private static final int __ID_historyFaviconFilePath = 5;
	private static final int __ID_historyDescription = 6;
	private static final int __ID_historyImportant = 7;
	private static final int __ID_historyFolder = 8;
	private static final int __ID_historyAccessCount = 9;
	private static final int __ID_historyLastAccessed = 10;
	private static final int __ID_historyDuration = 11;
	private static final int __ID_historyRating = 12;
	private static final int __ID_historyPriority = 13;
	private static final int __ID_historyArchived = 14;
	private static final int __ID_historyIcon = 15;
	private static final int __ID_historyNotes = 16;
	private static final int __ID_historyOwner = 17;
	private static final int __ID_historySharedWith = 18;
	private static final int __ID_historySessionId = 19;
	private static final int __ID_historyUserAgent = 20;
	private static final int __ID_historyReferrer = 21;
	private static final int __ID_historyTags = 22;
	private static final int __ID_historySearchTerms = 23;
	private static final int __ID_historyContentType = 24;
	private static final int __ID_historyDeviceType = 25;
	private static final int __ID_historyLocation = 26;

	public HistoryModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
		super(tx, cursor, HistoryEntityInfo.historyEntityInfo, boxStore);
	}

	@Override
	public long getId(HistoryModel entity) {
		return entity.getId();
	}

	/**	将实体放入数据库并为其分配一个ID  */
	@Override
	public long put(HistoryModel entity) {
		// Starts the record with four string properties. A null getter result sends id 0, so for
		// example a missing title is skipped, not stored as text.
		collect400000(cursor, 0, PUT_FLAG_FIRST, (entity.getHistoryUrl() != null ? __ID_historyUrl : 0), entity.getHistoryUrl(), (entity.getHistoryTitle() != null ? __ID_historyTitle : 0), entity.getHistoryTitle(), (entity.getHistoryFaviconFilePath() != null ? __ID_historyFaviconFilePath : 0), entity.getHistoryFaviconFilePath(), (entity.getHistoryDescription() != null ? __ID_historyDescription : 0), entity.getHistoryDescription());

		String folder = entity.getHistoryFolder();
		int __id8 = folder != null ? __ID_historyFolder : 0;
		String Icon = entity.getHistoryIcon();
		int __id15 = Icon != null ? __ID_historyIcon : 0;
		String Notes = entity.getHistoryNotes();
		int __id16 = Notes != null ? __ID_historyNotes : 0;

		String Owner = entity.getHistoryOwner();
		int __id17 = Owner != null ? __ID_historyOwner : 0;
		// Middle calls pass key 0 and no flag; they only add values to the record that is still
		// open.
		collect400000(cursor, 0, 0, __id8, folder, __id15, Icon, __id16, Notes, __id17, Owner);

		String sessionId = entity.getHistorySessionId();
		int __id19 = sessionId != null ? __ID_historySessionId : 0;
		String userAgent = entity.getHistoryUserAgent();
		int __id20 = userAgent != null ? __ID_historyUserAgent : 0;
		String referrer = entity.getHistoryReferrer();
		int __id21 = referrer != null ? __ID_historyReferrer : 0;
		ArrayList<String> SharedWith = entity.getHistorySharedWith();
		int __id18 = SharedWith != null ? __ID_historySharedWith : 0;

		// A list is converted only when its id is non-zero, so a null shared-with list reaches the
		// cursor as id 0 with a null value.
		collect400000(cursor, 0, 0, __id18, __id18 != 0 ? historySharedWithConverter.convertToDatabaseValue(SharedWith) : null, __id19, sessionId, __id20, userAgent, __id21, referrer);

		String contentType = entity.getHistoryContentType();
		int __id24 = contentType != null ? __ID_historyContentType : 0;
		String deviceType = entity.getHistoryDeviceType();
		int __id25 = deviceType != null ? __ID_historyDeviceType : 0;
		String location = entity.getHistoryLocation();
		int __id26 = location != null ? __ID_historyLocation : 0;
		ArrayList<String> Tags = entity.getHistoryTags();
		int __id22 = Tags != null ? __ID_historyTags : 0;
		ArrayList<String> SearchTerms = entity.getHistorySearchTerms();
		int __id23 = SearchTerms != null ? __ID_historySearchTerms : 0;

		collect400000(cursor, 0, 0, __id22, __id22 != 0 ? historyTagsConverter.convertToDatabaseValue(Tags) : null, __id23, __id23 != 0 ? historySearchTermsConverter.convertToDatabaseValue(SearchTerms) : null, __id24, contentType, __id25, deviceType);

		// Both dates go in as epoch milliseconds. A null date gives id 0 and a filler 0 that is
		// not written.
		java.util.Date visitDateTime = entity.getHistoryVisitDateTime();
		int __id4 = visitDateTime != null ? __ID_historyVisitDateTime : 0;

		java.util.Date lastAccessed = entity.getHistoryLastAccessed();
		int __id10 = lastAccessed != null ? __ID_historyLastAccessed : 0;

		// Sends location as the only string, leaves the other string and byte slots empty with 0,
		// null, then sends the numeric properties. Duration, access count, priority and rating are
		// sent with their ids every time, and the important flag is sent as 1 or 0.
		collect313311(cursor, 0, 0, __id26, location, 0, null, 0, null, 0, null, __ID_historyDuration, entity.getHistoryDuration(), __id4, __id4 != 0 ? visitDateTime.getTime() : 0, __id10, __id10 != 0 ? lastAccessed.getTime() : 0, __ID_historyAccessCount, entity.getHistoryAccessCount(), __ID_historyPriority, entity.getHistoryPriority(), __ID_historyImportant, entity.getHistoryImportant() ? 1 : 0, __ID_historyRating, entity.getHistoryRating(), 0, 0);

		// The archived flag goes through its own final call because the previous call had no free
		// numeric slot. PUT_FLAG_COMPLETE with the current id commits the record, and an id of 0
		// makes the store assign a new one.
		long id = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE, __ID_historyArchived, entity.getHistoryArchived() ? 1 : 0, 0, 0, 0, 0, 0, 0);

		// Writes the assigned id back so that a later put of this object updates the same record.
		entity.setId(id);
		return id;
	}

	/**
	 * Instance initialisers run at construction, so these converters are ready before the first
	 * put.
	 */
	private final StringListConverter historySharedWithConverter = new StringListConverter();
	private final StringListConverter historyTagsConverter = new StringListConverter();
	private final StringListConverter historySearchTermsConverter = new StringListConverter();
}
