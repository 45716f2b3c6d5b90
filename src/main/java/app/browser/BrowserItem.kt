/*
 * Immutable row data for one listed file, including its selection flag.
 */
package app.browser

import java.io.File

data class BrowserItem(
    val file: File,
    val name: String,
    val path: String,
    val isDirectory: Boolean,
    val info: String,
    val isSelected: Boolean
)
