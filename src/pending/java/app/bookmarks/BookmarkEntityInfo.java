package app.bookmarks;

import app.core.engines.browser.bookmarks.AIOBookmarks;
import app.core.engines.browser.bookmarks.BookmarkModel;
import app.core.engines.objectbox.StringListConverter;

import bg.CursorProvider;
import bg.EntityIdGetter;

import app.bookmarks.EntityInfo;
import io.objectbox.Property;

import java.util.ArrayList;

/**
 * Entity metadata where mode 0 describes AIOBookmarks and any other mode BookmarkModel; every
 * getter switches on the same mode, so the class, name, properties, id getter and cursor factory
 * all agree.
 */
public final class BookmarkEntityInfo implements EntityInfo {
    public final int mode;
    public static final CursorFactory bookmarksCursorFactory = new CursorFactory(0);
    public static final BookmarkIdGetter bookmarkIdGetter = new BookmarkIdGetter();
    public static final BookmarkEntityInfo bookmarksEntity = new BookmarkEntityInfo(0);
    /**
     * AIOBookmarks exposes only a single default property.
     */
    public static final Property[] bookmarkProperties = {new Property()};
    public static final CursorFactory modelCursorFactory = new CursorFactory(1);
    public static final BookmarkModelIdGetter modelIdGetter = new BookmarkModelIdGetter();
    public static final BookmarkEntityInfo modelEntity = new BookmarkEntityInfo(1);
    /**
     * After the default first property, ids run from 2 to 19 with the field name beside each;
     * bookmarkTags and bookmarkSharedWith go through StringListConverter as ArrayList. Ids must
     * stay unique within the list.
     */
    public static final Property[] modelProperties = {new Property(), new Property(2, "bookmarkUrl"), new Property(3, "bookmarkName"), new Property(4, "bookmarkCreationDate"), new Property(5, "bookmarkModifiedDate"), new Property(6, "bookmarkThumbFilePath"), new Property(7, "bookmarkDescription"), new Property(8, "bookmarkTags", "bookmarkTags", StringListConverter.class, ArrayList.class), new Property(9, "bookmarkFavorite"), new Property(10, "bookmarkFolder"), new Property(11, "bookmarkAccessCount"), new Property(12, "bookmarkLastAccessed"), new Property(13, "bookmarkRating"), new Property(14, "bookmarkPriority"), new Property(15, "bookmarkArchived"), new Property(16, "bookmarkIcon"), new Property(17, "bookmarkNotes"), new Property(18, "bookmarkOwner"), new Property(19, "bookmarkSharedWith", "bookmarkSharedWith", StringListConverter.class, ArrayList.class)};

    public BookmarkEntityInfo(int i) {
        this.mode = i;
    }

    @Override
    public final Property[] getAllProperties() {
        switch (this.mode) {
            case 0:
                return bookmarkProperties;
            default:
                return modelProperties;
        }
    }

    @Override
    public final Class getEntityClass() {
        switch (this.mode) {
            case 0:
                return AIOBookmarks.class;
            default:
                return BookmarkModel.class;
        }
    }

    @Override
    public final String getEntityName() {
        switch (this.mode) {
            case 0:
                return "AIOBookmarks";
            default:
                return "BookmarkModel";
        }
    }

    @Override
    public final EntityIdGetter getIdGetter() {
        switch (this.mode) {
            case 0:
                return bookmarkIdGetter;
            default:
                return modelIdGetter;
        }
    }

    @Override
    public final CursorProvider getCursorFactory() {
        switch (this.mode) {
            case 0:
                return bookmarksCursorFactory;
            default:
                return modelCursorFactory;
        }
    }

    @Override
    public final int getEntityId() {
        // Mode 0 reports entity id 2 and any other mode reports 3, matching the class returned by
        // getEntityClass.
        return this.mode != 0 ? 3 : 2;
    }
}
