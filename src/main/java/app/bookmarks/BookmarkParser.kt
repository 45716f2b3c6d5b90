package app.bookmarks

import app.core.engines.browser.bookmarks.AIOBookmarks
import app.core.engines.browser.bookmarks.BookmarkModel
import com.google.gson.reflect.TypeToken
import helpers.AppContextHolder
import org.json.JSONObject
import java.util.ArrayList

/**
 * Utility class for parsing bookmark-related JSON data.
 *
 * This class provides helper methods to parse raw JSON
 * representations of bookmarks into their corresponding typed
 * objects. It abstracts away JSON handling and type resolution
 * from the core bookmark storage logic.
 *
 */
class BookmarkParser {

    companion object {

        /**
         * Parses a JSON string containing bookmark data into an
         * [AIOBookmarks] object.
         *
         * - The base [AIOBookmarks] fields are always parsed first.
         * - If the *BookmarkModel list is present* under the key
         *   "bookmarkLibrary", it is parsed and set on the result.
         * - Any *exception while parsing the list* is caught and the
         *   base result is returned.
         *
         * - [data] Raw JSON string representing an [AIOBookmarks] object.
         * - Returns the parsed [AIOBookmarks] instance.
         */

        fun parseBookmarks(data: String): AIOBookmarks {

            AIOBookmarks.logger.info("... parsing bookmark data from json string ...")

            //create a instance of the AIOBookmarks
            val aioBookmarks: AIOBookmarks = AppContextHolder.getJsonConverter().fromJson(
                data,
                TypeToken.get(AIOBookmarks::class.java)
            )

            try {
                //now, check for the key bookmarkLibrary
                //and if we find any, the get it first
                val jsonObject = JSONObject(data)
                if (jsonObject.has("bookmarkLibrary")) {

                    //type of the bookmark list
                    val listType = BookmarkListType().type

                    //then retrieve the value for the key
                    val jsonData = jsonObject.getString("bookmarkLibrary")

                    //now get the list from the json string
                    val list: ArrayList<BookmarkModel> = AppContextHolder.getJsonConverter().fromJson(
                        jsonData,
                        TypeToken.get(listType) as TypeToken<ArrayList<BookmarkModel>>)

                    aioBookmarks.bookmarkModels = list
                } else {
                    AIOBookmarks.logger.info("... could not find the bookmarkLibrary key ...")
                }
            } catch (ignore: Exception) {
                AIOBookmarks.logger.info("error on reading bookmark library")
            }

            return aioBookmarks
        }
    }
}
