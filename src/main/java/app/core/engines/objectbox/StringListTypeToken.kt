/*
 * Gives Gson the generic type ArrayList<String> for decoding string lists.
 */
package app.core.engines.objectbox

import com.google.gson.reflect.TypeToken

internal class StringListTypeToken : TypeToken<ArrayList<String>>()
