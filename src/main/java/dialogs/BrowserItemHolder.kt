package dialogs

import app.browser.BrowserItem

/** A row of the browser's item list; [onItemClick] runs with the item when the row is tapped. */
class BrowserItemHolder(val onItemClick: (BrowserItem) -> Unit)
