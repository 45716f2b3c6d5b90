/*
 * Immutable browser snapshot: open directory, visited directories and listed rows.
 */
package app.browser

import java.io.File

data class BrowserState(
    val currentDir: File? = null,
    val history: List<File> = emptyList(),
    val items: List<BrowserItem> = emptyList()
)
