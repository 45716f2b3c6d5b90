/*
 * Writes a BookmarkModel into an ObjectBox store through a native cursor. put spreads the
 * properties over three collect calls on the same cursor handle: the first sends PUT_FLAG_FIRST,
 * the middle one no flag, and the last PUT_FLAG_COMPLETE with the entity id, which ends the record
 * and returns the stored id. The tag and shared-with lists pass through StringListConverter first.
 */
package app.core.engines.browser.bookmarks;

import app.core.engines.objectbox.StringListConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.ArrayList;

import app.bookmarks.BookmarkModelIdGetter;
import app.bookmarks.BookmarkEntityInfo;

/**
 * Cursor class for BookmarkModel. Implements entity specific
 * ID reading and property ID read and write. 获取属性 ID并将它们分配给实体对象.
 */
public final class BookmarkModelCursor extends Cursor<BookmarkModel> {
	private static final BookmarkModelIdGetter ID_GETTER = BookmarkEntityInfo.modelIdGetter;
	/**
	 * Property ids in the entity model. Each value is sent beside its id, and 0 in the id position
	 * makes the cursor skip that slot, so the property stays null.
	 */
	private static final int __ID_bookmarkUrl = 2;
	private static final int __ID_bookmarkName = 3;
	private static final int __ID_bookmarkCreationDate = 4;
	private static final int __ID_bookmarkModifiedDate = 5;
	private static final int __ID_bookmarkThumbFilePath = 6;
	private static final int __ID_bookmarkDescription = 7;
	private static final int __ID_bookmarkTags = 8;
	private static final int __ID_bookmarkFavorite = 9;
	private static final int __ID_bookmarkFolder = 10;
	private static final int __ID_bookmarkAccessCount = 11;
	private static final int __ID_bookmarkLastAccessed = 12;
	private static final int __ID_bookmarkRating = 13;
	private static final int __ID_bookmarkPriority = 14;
	private static final int __ID_bookmarkArchived = 15;
	private static final int __ID_bookmarkIcon = 16;
	private static final int __ID_bookmarkNotes = 17;
	private static final int __ID_bookmarkOwner = 18;
	private static final int __ID_bookmarkSharedWith = 19;

	public BookmarkModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
		super(tx, cursor, BookmarkEntityInfo.modelEntity, boxStore);
	}

	@Override
	public long getId(BookmarkModel entity) {
		return entity.getId();
	}
	/**	将实体放入数据库并为其分配一个ID  */
	@Override
	public long put(BookmarkModel entity) {
		// Opens the record with four string properties. Each getter is tested for null, so a null
		// URL sends id 0 and is not written.
		collect400000(cursor, 0, PUT_FLAG_FIRST, (entity.getBookmarkUrl() != null ? __ID_bookmarkUrl : 0), entity.getBookmarkUrl(), (entity.getBookmarkName() != null ? __ID_bookmarkName : 0), entity.getBookmarkName(), (entity.getBookmarkThumbFilePath() != null ? __ID_bookmarkThumbFilePath : 0), entity.getBookmarkThumbFilePath(), (entity.getBookmarkDescription() != null ? __ID_bookmarkDescription : 0), entity.getBookmarkDescription());

		ArrayList<String> tags = entity.getBookmarkTags();
		int __id8 = tags != null ? __ID_bookmarkTags : 0;
		String folder = entity.getBookmarkFolder();
		int __id10 = folder != null ? __ID_bookmarkFolder : 0;
		String lastAccessed = entity.getBookmarkLastAccessed();
		int __id12 = lastAccessed != null ? __ID_bookmarkLastAccessed : 0;
		String Icon = entity.getBookmarkIcon();
		int __id16 = Icon != null ? __ID_bookmarkIcon : 0;

		// Only non-null lists are converted. A null tag list gives __id8 = 0 and a null value, so
		// the converter never sees null.
		collect400000(cursor, 0, 0, __id8,__id8 != 0 ? bookmarkTagsConverter.convertToDatabaseValue(tags) : null, __id10, folder, __id12, lastAccessed , __id16, Icon);

		String owner = entity.getBookmarkOwner();
		int __id18 = owner != null ? __ID_bookmarkOwner : 0;

		ArrayList<String> sharedWith = entity.getBookmarkSharedWith();
		int __id19 = sharedWith != null ? __ID_bookmarkSharedWith : 0;
		String Notes = entity.getBookmarkNotes();
		int __id17 = Notes != null ? __ID_bookmarkNotes : 0;
		// Dates are stored as epoch milliseconds from getTime(). A null date sends id 0 and a
		// filler 0, which the cursor ignores.
		java.util.Date creationDate = entity.getBookmarkCreationDate();
		int __id4 = creationDate != null ? __ID_bookmarkCreationDate : 0;
		java.util.Date modifiedDate = entity.getBookmarkModifiedDate();
		int __id5 = modifiedDate != null ? __ID_bookmarkModifiedDate : 0;

		// Commits everything collected since PUT_FLAG_FIRST. The 0, null pair fills a slot with no
		// property, booleans travel as 1 or 0, and the numeric values are sent with their ids
		// every time.
		long id = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE, __id17, Notes, __id18, owner, __id19, __id19 != 0 ? bookmarkSharedWithConverter.convertToDatabaseValue(sharedWith) : null, 0, null, __id4, __id4 != 0 ? creationDate.getTime() : 0, __id5, __id5 != 0 ? modifiedDate.getTime() : 0, __ID_bookmarkAccessCount, entity.getBookmarkAccessCount(), __ID_bookmarkPriority, entity.getBookmarkPriority(), __ID_bookmarkFavorite, entity.getBookmarkFavorite() ? 1 : 0, __ID_bookmarkArchived, entity.getBookmarkArchived() ? 1 : 0, __ID_bookmarkRating, entity.getBookmarkRating(), 0, 0);

		// Writes the assigned id back so that a later put of this object updates the same record.
		entity.setId(id);
		return id;
	}

	/**
	 * Instance initialisers run at construction, so both converters exist before any put, although
	 * they are declared last.
	 */
	private final StringListConverter bookmarkTagsConverter = new StringListConverter();
	private final StringListConverter bookmarkSharedWithConverter = new StringListConverter();
}
