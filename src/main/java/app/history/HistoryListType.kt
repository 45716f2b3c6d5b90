package app.history

import app.core.engines.browser.history.HistoryModel

/**
 * Type token for a list of [HistoryModel].
 */
internal class HistoryListType : com.google.gson.reflect.TypeToken<ArrayList<HistoryModel>>()
