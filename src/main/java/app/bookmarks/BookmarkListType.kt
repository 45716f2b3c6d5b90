package app.bookmarks

import app.core.engines.browser.bookmarks.BookmarkModel
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

/**
 * Type token subclass for deserializing a list of BookmarkModel.
 * Java's type erasure prevents direct use of ArrayList<BookmarkModel>::class.java.
 * The subclass preserves the generic type information at runtime,
 * so the JSON array is read as ArrayList<BookmarkModel>.
 */
class BookmarkListType : TypeToken<ArrayList<BookmarkModel>>()
