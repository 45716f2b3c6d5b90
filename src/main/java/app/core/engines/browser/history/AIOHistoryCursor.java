package app.core.engines.browser.history;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import app.history.AIOHistoryIdExtractor;
import app.history.HistoryEntityInfo;

/**
 *
 * Cursor class for AIOHistory. Implements entity specific
 * ID reading and writing.
 */
public final class AIOHistoryCursor extends Cursor<AIOHistory> {


	/**
	 * 属性 ID 和 getter/setter 获得一次以避免每次读/写都重复查找
	 */
	private static final AIOHistoryIdExtractor ID_GETTER = HistoryEntityInfo.aioIdGetter;

	public AIOHistoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
		super(tx, cursor, HistoryEntityInfo.aioEntityInfo, boxStore);
	}

	@Override
	public long getId(AIOHistory entity) {
		return entity.getId();
	}

	/**
	 * 将实体放入数据库并为其分配一个ID.
	 * 
	 * @param entity 实体
	 * @return 实体的 ID
	 */
	@Override
	public long put(AIOHistory entity) {
		long id = entity.getId();

		// One call carries both FIRST and COMPLETE, so it opens and finishes the put at once. No
		// properties are written, only the ID, and an ID of 0 gets a new one.
		long id2 = collect004000(cursor, id,
				PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
					0, 0, 0, 0,
					0, 0, 0, 0);
		// Write the stored ID back so the next put updates this row.
		entity.setId(id2);
		return id2;
	}
}
