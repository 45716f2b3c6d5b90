package app.ui.actions

/**
 * A dialog about one link whose title arrives after it opens. The title callback writes the text
 * into the dialog's title view and keeps it here, so the dialog knows what it shows.
 */
class InfoDialog {
    /** The title the dialog shows now, null until one has arrived. */
    var displayedTitle: String? = null
}
