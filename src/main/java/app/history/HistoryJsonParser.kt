package app.history

import app.core.engines.browser.history.AIOHistory
import app.core.engines.browser.history.HistoryModel
import helpers.AppContextHolder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.ArrayList
import org.json.JSONObject

/**
 * JSON deserializer for [AIOHistory].
 *
 * Responsibilities:
 *  • Convert a raw JSON string into [AIOHistory] instance.
 *  • Handle embedded `historyLibrary` list.
 */
object HistoryJsonParser {
    /**
     * Parses the whole object first, outside the try, so malformed data throws to the caller. The
     * embedded list is read as a string and parsed again. If that parse succeeds, it replaces
     * historyModels. If it fails, the base result is kept.
     */
    fun parseHistory(data: String): AIOHistory {
        val history: AIOHistory =
            AppContextHolder.getGson().fromJson(data, TypeToken.get(AIOHistory::class.java))
        try {
            val jSONObject = JSONObject(data)
            if (jSONObject.has("historyLibrary")) {
                // The type token keeps the generic element type, so Gson builds HistoryModel items
                // instead of untyped maps.
                val type: Type = HistoryListType().type
                val classEntity = jSONObject.getString("historyLibrary")
                val historyEntityList: ArrayList<HistoryModel> =
                    AppContextHolder.getGson().fromJson(classEntity, TypeToken.get(type) as TypeToken<ArrayList<HistoryModel>>)
                history.historyModels = historyEntityList
            }
        } catch (e: Exception) {
            // Keep the base history when the embedded list cannot be parsed.
        }
        return history
    }
}
